package ui.settings;

import static org.junit.Assert.assertEquals;
import static my.zaldeZo.Views.find;
import static org.junit.Assert.assertTrue;
import static my.zaldeZo.Views.withText;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import com.elnenor.beautyaccount.BeautyAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sites.MainSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.setting.SettingPage;

/** Home → settings → language (site 119): a row switches the app's language, leaving tells the account library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class LanguageSettingTest {
    public static class Host extends BaseFwActivity<BaseActivitySite> {
    }

    @Test
    public void pickedLanguageIsKeptShownAndHandedToTheAccountLibraryOnBack() throws Exception {
        Field info = AccountManager.class.getDeclaredField("userInfo"); // one for the process: an earlier test's keeps its app's preferences
        info.setAccessible(true);
        info.set(AccountManager.getInstance(), null);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        if (BeautyAccount.getInstance().getConfig() == null) BeautyAccount.getInstance().setConfig(new BeautyAccount.Config());
        PageNavigator.openPage(host, true, MainSite.class, null, 0);
        withText(host.GetTopPage(), "Settings").performClick();          // home → settings (site 5)
        ((View) withText(host.GetTopPage(), "Language").getParent()).performClick();  // → language (site 119)
        LanguageSettingPage page = (LanguageSettingPage) host.GetTopPage();
        RecyclerView list = find(page, RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        TextView title = LanguageSettingPage.getTitleView(page);
        assertEquals("Language", title.getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());

        list.getChildAt(2).performClick();   // 繁體中文
        assertEquals(2, AccountManager.getUserInfo(host).getLanguage());
        assertEquals("語言", title.getText().toString());
        list.getChildAt(1).performClick();   // 简体中文
        assertEquals("语言", title.getText().toString());
        list.getChildAt(3).performClick();   // English
        assertEquals("Language", title.getText().toString());

        page.onBackPressed();
        assertEquals(BeautyAccount.LanguageMode.EN, BeautyAccount.getInstance().getConfig().getLanguageMode());
        assertEquals(3, new UserInfo2(host).getLanguage());
        assertTrue(host.GetTopPage() instanceof SettingPage);
    }
}
