/*
 * Holds one selection entry tied to a theme and a resource type, with flags for checked, loaded
 * and hidden state and paging-style fields set to fixed defaults. The two-argument constructor
 * also picks from the theme the id array that matches the given type.
 */
package app.dalvatra;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeRes;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class ThemeSelection {

    public int offset;
    public int sizeLimit;
    public int position;
    public ArrayList<BaseRes> resources;
    public boolean checked;
    public String name;
    public int[] ids;
    public int startIndex;
    public ThemeRes theme;
    public boolean loaded;
    public ResType type;
    public boolean hidden;

    public ThemeSelection() {
        this.offset = -16;
        this.type = ResType.THEME;
        this.sizeLimit = 201;
        this.position = 0;
        this.checked = false;
        this.loaded = false;
        this.hidden = false;
    }

    /**
     * Repeats the no-arg defaults, then derives ids from the theme.
     */
    public ThemeSelection(ThemeRes theme, ResType type) {
        this.offset = -16;
        this.type = ResType.THEME;
        this.sizeLimit = 201;
        this.position = 0;
        this.checked = false;
        this.loaded = false;
        this.hidden = false;
        // ids stays null when theme or type is null, or when the type is not one of the eight
        // listed cases. When set, it refers to the theme's own array, not a copy.
        if (theme != null && type != null) {
            switch (type) {
                case FRAME:
                    this.ids = theme.m_frameIDArr;
                    break;
                case DECORATE:
                    this.ids = theme.m_decorateIDArr;
                    break;
                case MAKEUP_GROUP:
                    this.ids = theme.m_makeupIDArr;
                    break;
                case MOSAIC:
                    this.ids = theme.m_mosaicIDArr;
                    break;
                case GLASS:
                    this.ids = theme.m_glassIDArr;
                    break;
                case BRUSH:
                    this.ids = theme.m_brushIDArr;
                    break;
                case FRAME2:
                    this.ids = theme.m_sFrameIDArr;
                    break;
                case FILTER:
                    this.ids = theme.m_filterIDArr;
                    break;
            }
        }

        this.theme = theme;
        // Overrides the THEME default even when type is null, so that default only survives in the
        // no-arg constructor.
        this.type = type;
    }
}
