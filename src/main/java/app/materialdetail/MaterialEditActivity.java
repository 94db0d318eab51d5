package app.materialdetail;

import android.content.Context;

import app.pagesite.MaterialBeautifySite;
import cn.garmevio.beautify4.UiMode;
import cn.garmevio.resource.ThemeRes;

import java.util.Map;

/**
 * The album that a theme's filter opens (CameraMaterialSite.openEditPage, "theme_res" = the theme
 * of the page's last filter entry); routes as MaterialBeautifySite, with the filter module and the
 * theme's id as the material. With no theme the editor opens at its default page.
 */
public class MaterialEditActivity extends MaterialBeautifySite {
    private void takeTheme() {
        Object theme = params2 != null ? params2.get("theme_res") : null;
        if (theme instanceof ThemeRes) {
            params2.put("material_type", UiMode.LVJING.GetValue());
            params2.put("material_id", ((ThemeRes) theme).m_id);
        }
    }

    @Override
    public void openWithStartMode(Context context) {
        takeTheme();
        super.openWithStartMode(context);
    }

    @Override
    public void openWithImages(Context context, Map<String, Object> params) {
        takeTheme();
        super.openWithImages(context, params);
    }
}
