package app.materialdetail;

/**
 * The filter album of CameraMaterialEditSite (opened from the editor's material links); routes as
 * MaterialEditActivity.
 */
public class CameraMaterialEditActivity extends MaterialEditActivity {
}
