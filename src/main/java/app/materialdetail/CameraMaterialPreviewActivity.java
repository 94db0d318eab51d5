package app.materialdetail;

/**
 * The filter album of CameraMaterialPreviewSite; routes as MaterialEditActivity.
 */
public class CameraMaterialPreviewActivity extends MaterialEditActivity {
}
