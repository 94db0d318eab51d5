package theme;

import app.makeup.store.SizeConfig;

/**
 * Sizes of the makeup page's theme list (Makeup1ExAdapter): the theme store's cells.
 */
public class ThemeListConfig extends SizeConfig
{
}
