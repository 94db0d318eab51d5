/*
 * Navigation hooks for the beautify editor: it builds the EditedPaths page, leaves it through
 * open, and moves on to the share page through startPage with a timed animation. The constructor
 * creates its PageOpener through the overridable initOpener. That opener sends numeric mode codes
 * to an EditedPaths page that is already open and otherwise defers to the inherited opener. The
 * subclasses in this package change only open or startPage to send the user elsewhere.
 */
package cn.garmevio.beautify4.site;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.garmevio.beautify4.UiMode;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.share.site.SharePageSite;

import java.util.HashMap;

import editor.EditedPaths;
import app.sites.LoginPage;

public class Beautify4PageSite extends BaseSite {
    public PageOpener pageOpener;

    public Beautify4PageSite() {
        super(61);

        initOpener();
    }

    @Override
    public ModalPage createPage(Context context) {
        return new EditedPaths(context, this);
    }

    public void open(Context context) {
        PageNavigator.goBack(context, null, 0);
    }

    /**
     * Subclasses can override this to install a different opener; it runs from the constructor, so
     * an override sees its own fields not yet initialised.
     */
    protected void initOpener() {
        this.pageOpener = new PageOpener();
    }

    public void startPage(Context context, HashMap<String, Object> params) {
        PageNavigator.openPageAnimated(context, false, SharePageSite.class, params, new AnimatorHolder() {
            @Override
            public void doAnimation(View page, View clip, final AnimatorHolder.AnimationCallback cb) {
                cb.onAnimationEnd3();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cb.onAnimationStart2();
                    }
                }, 500);
            }
        });
    }

    /**
     * 打开跳转进编辑页，根据mode来调转到对应的按钮模块
     */
    public static class PageOpener extends LoginPage.CampaignSettings {

        /**
         * Looks up an open EditedPaths page; params[0], when present and numeric, becomes the
         * material id passed to openModule, and a parse failure only logs and keeps 0. For
         * example, mode 2 with params "15" opens the CAIZHUANG module with material 15.
         */
        @Override
        public void OpenPage(Context c, final int mode, final String... params) {
            ModalPage page = PageNavigator.findPage(c, EditedPaths.class);
            if (page != null && (page instanceof EditedPaths)) {
                int material = 0;
                if (params != null && params.length > 0) {
                    try {
                        material = Integer.parseInt(params[0]);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                // Each handled case returns after openModule; codes 11 to 25, any other code, or a
                // missing EditedPaths page fall through to the inherited OpenPage.
                switch (mode) {
                    case 0:
                        ((EditedPaths) page).openModule(UiMode.BEAUTIFY.GetValue(), material);
                        return;
                    case 1:
                        ((EditedPaths) page).openModule(UiMode.SHOUSHEN.GetValue(), material);
                        return;
                    case 2:
                        ((EditedPaths) page).openModule(UiMode.CAIZHUANG.GetValue(), material);
                        return;
                    case 3:
                        ((EditedPaths) page).openModule(UiMode.LVJING.GetValue(), material);
                        return;
                    case 4:
                        ((EditedPaths) page).openModule(UiMode.NORMAL.GetValue(), material);
                        return;
                    case 5:
                        ((EditedPaths) page).openModule(UiMode.CLIP.GetValue(), material);
                        return;
                    case 6:
                        ((EditedPaths) page).openModule(UiMode.XIANGKUANG.GetValue(), material);
                        return;
                    case 7:
                        ((EditedPaths) page).openModule(UiMode.TIETU.GetValue(), material);
                        return;
                    case 8:
                        ((EditedPaths) page).openModule(UiMode.MAOBOLI.GetValue(), material);
                        return;
                    case 9:
                        ((EditedPaths) page).openModule(UiMode.MASAIKE.GetValue(), material);
                        return;
                    case 10:
                        ((EditedPaths) page).openModule(UiMode.ZHIJIANMOFA.GetValue(), material);
                        return;

                    case 26:
                        ((EditedPaths) page).openModule(UiMode.QUDOU.GetValue(), material);
                        return;
                    case 27:
                        ((EditedPaths) page).openModule(UiMode.QUYANDAI.GetValue(), material);
                        return;
                    case 28:
                        ((EditedPaths) page).openModule(UiMode.LIANGYAN.GetValue(), material);
                        return;
                    case 29:
                        ((EditedPaths) page).openModule(UiMode.DAYAN.GetValue(), material);
                        return;
                    case 30:
                        ((EditedPaths) page).openModule(UiMode.GAOBILIANG.GetValue(), material);
                        return;
                    case 31:
                        ((EditedPaths) page).openModule(UiMode.WEIXIAO.GetValue(), material);
                        return;
                }
            }

            super.OpenPage(c, mode, params);
        }
    }
}
