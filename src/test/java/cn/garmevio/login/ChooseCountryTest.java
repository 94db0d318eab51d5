package cn.garmevio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import app.login.site.LoginSite2;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import my.zaldeZo.Views;

/** Choosing the country: the list the country site shows, and the dial code it hands back. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCountryTest {

    public static class Host extends BaseFwActivity<BaseActivitySite> {
    }

    /** The form that opens the country list (as the login pages do). */
    public static class FormSite extends BaseSite {
        static HashMap<String, Object> result;
        static int from;

        public FormSite() {
            super(14);
        }

        @Override
        public ModalPage createPage(Context context) {
            return new ModalPage(context, this) {
                @Override
                public void onPageData(HashMap<String, Object> params) {
                }

                @Override
                public void onPageShown(int id, HashMap<String, Object> params) {
                    from = id;
                    result = params;
                }

                @Override
                public void onBackPressed() {
                }
            };
        }
    }

    @Test
    public void pickedCountryHandsItsDialCodeBack() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PageNavigator.openPage(host, true, FormSite.class, null, 0);
        PageNavigator.open(host, LoginSite2.class, null, 0);
        ListView listView = Views.find(host.GetTopPage(), ListView.class);
        CountryListAdapter adapter = (CountryListAdapter) listView.getAdapter();
        assertEquals("86", ((CountryItem) adapter.getItem(0)).getPhone());
        int france = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("France".equals(((CountryItem) adapter.getItem(i)).getName())) france = i;
        }
        assertTrue(france > 3);
        listView.performItemClick(adapter.getView(france, null, listView), france, france);

        assertEquals(46, FormSite.from);
        assertEquals("33", ((LoginSnapshot) FormSite.result.get("info")).lastPhone);
    }
}
