package app.pagesite;

/**
 * The album that CameraMaterialPreviewSite pops up for a material (material_type, material_id,
 * from_camera); routes as MaterialBeautifySite.
 */
public class CameraMaterialShowActivity extends MaterialBeautifySite {
}
