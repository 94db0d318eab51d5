/*
 * Builds the emoji panel data for comment input: one leading page that carries only the emoji tab
 * icon, followed by twelve item groups taken from one SmileyParser. Each group goes through the
 * same steps. It fetches its items, sets one tab icon on both of its pages, puts indices 0 to 7 on
 * the first page and the rest on the second, and then appends both pages in that order. The order
 * of the blocks therefore fixes the tab order, and the result holds 25 pages in all.
 */
package app.smiley;

import android.content.Context;

import emojipanel.EmojiPage;
import emojipanel.EmojiPanelData;
import cn.garmevio.communitylib.R;

import java.util.ArrayList;

public class CommentPanelFactory {     
    /**
     * One SmileyParser is created and reused for every group. Nothing is cached between calls, so
     * each call builds a new page list and new pages.
     */
    public static EmojiPanelData buildPanels(Context context){
        EmojiPanelData ret = new EmojiPanelData();
        ret.pages = new ArrayList<>();
        SmileyParser sp = new SmileyParser(context);
        EmojiPage t;

        // Only the icon is set on this leading page; no items are added to it in this method.
        t = new EmojiPage();
        t.iconRes = (R.drawable.chat_page_emoji_choose_btn);
        ret.pages.add(t);

        // 每组表情分两页: 前8个放第一页, 其余放第二页
        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            ArrayList<EmojiItem> items = sp.getCustom12Items();
            p.iconRes  =  R.drawable.comment_page_fd_choose_btn;
            p2.iconRes = R.drawable.comment_page_fd_choose_btn;

            // This split rule is shared by all groups. With 20 items, indices 0 to 7 (8 items) go
            // to p and indices 8 to 19 (12 items) go to p2. With 8 or fewer items, p2 receives
            // nothing from this loop but is still appended, so every group contributes exactly two
            // pages.
            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            // Adding p before p2 keeps the first eight items on the earlier page of this tab. The
            // two adds must stay adjacent so that group pairs do not interleave.
            ret.pages.add(p);
            ret.pages.add(p2);
        }

        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            ArrayList<EmojiItem> items = sp.getCustom13Items();
            p.iconRes = R.drawable.comment_page_cat_choose_btn;
            p2.iconRes = R.drawable.comment_page_cat_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            ArrayList<EmojiItem> items = sp.getBmItems();
            // Before the split, the entry whose text equals this bracketed string is dropped, so
            // it appears on neither page. Every later item shifts down one index, which can move
            // an item from the second page onto the first.
            for(int i = 0; i < items.size();++i){
                if("[\u55b5\u4f1a\u73a9]".equals(items.get(i).text)){
                    items.remove(i);
                }
            }
            p.iconRes = R.drawable.comment_page_bm_choose_btn;
            p2.iconRes = R.drawable.comment_page_bm_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            // Tab order follows block order. To move a group, move its whole block so that its
            // icon, split and paired adds stay together.
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            ArrayList<EmojiItem> items = sp.getCustom9Items();
            p.iconRes = R.drawable.comment_page_qt_choose_btn;
            p2.iconRes = R.drawable.comment_page_qt_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            ArrayList<EmojiItem> items = sp.getCustom8Items();
            p.iconRes = R.drawable.comment_page_qr_choose_btn;
            p2.iconRes = R.drawable.comment_page_qr_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            ArrayList<EmojiItem> items = sp.getCustom6Items();
            p.iconRes = R.drawable.comment_page_rb_choose_btn;
            p2.iconRes = R.drawable.comment_page_rb_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            ArrayList<EmojiItem> items = sp.getRen2Items();
            p.iconRes = R.drawable.comment_page_ren2_choose_btn;
            p2.iconRes = R.drawable.comment_page_ren2_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            // Here the list is fetched before the pages are created. The order makes no
            // difference, because the pages are untouched until their icons are set and the loop
            // runs.
            ArrayList<EmojiItem> items = sp.getRen1Items();
            EmojiPage p = new EmojiPage();
            p.iconRes = R.drawable.comment_page_ren1_choose_btn;
            EmojiPage p2 = new EmojiPage();
            p2.iconRes = R.drawable.comment_page_ren1_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            ArrayList<EmojiItem> items = sp.getCustom5Items();
            p.iconRes = R.drawable.comment_page_nd_choose_btn;
            p2.iconRes = R.drawable.comment_page_nd_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            ArrayList<EmojiItem> items = sp.getCustom11Items();
            p.iconRes = R.drawable.comment_page_pz_choose_btn;
            p2.iconRes = R.drawable.comment_page_pz_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            // This source returns an array, so it is copied element by element into a new
            // ArrayList and then split by the same size/get loop. With 10 elements, the pages get
            // 8 and 2.
            EmojiItem[] array = sp.getCustomArray();
            ArrayList<EmojiItem> items = new ArrayList<EmojiItem>();
            for(int i = 0; i < array.length;++i){
                items.add(array[i]);
            }
            p.iconRes = R.drawable.comment_page_tm_choose_btn;
            p2.iconRes = R.drawable.comment_page_tm_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }
        {
            EmojiPage p = new EmojiPage();
            EmojiPage p2 = new EmojiPage();
            // This is the last group, so its two pages end the list at indices 23 and 24, after
            // the emoji page at index 0.
            ArrayList<EmojiItem> items = sp.getCustom10Items();
            p.iconRes = R.drawable.comment_page_xm_choose_btn;
            p2.iconRes = R.drawable.comment_page_xm_choose_btn;

            for(int i = 0; i < items.size();++i){
                if(i<8){
                    p.items.add(items.get(i));
                }else{
                    p2.items.add(items.get(i));
                }
            }

            ret.pages.add(p);
            ret.pages.add(p2);
        }

        // Index 0 is the emoji tab. Group k, counted from 1, sits at indices 2k-1 and 2k, so every
        // group's first page is at an odd index.
        return ret;
    }
}
