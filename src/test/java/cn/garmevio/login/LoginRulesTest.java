package cn.garmevio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The login forms' rules: phone numbers, passwords, and the order of the country list. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void phoneAndPasswordRules() {
        assertTrue(LoginInfoCopier.isPhoneValid("86", "13800000000"));
        assertFalse(LoginInfoCopier.isPhoneValid("86", "23800000000"));
        assertFalse(LoginInfoCopier.isPhoneValid("86", ""));
        assertTrue(LoginInfoCopier.isPhoneValid("33", "612345678"));
        assertFalse(LoginInfoCopier.isPhoneValid("33", "61234a678"));

        assertEquals(-1, LoginInfoCopier.checkPassword(""));
        assertEquals(-2, LoginInfoCopier.checkPassword("abc12"));
        assertEquals(-3, LoginInfoCopier.checkPassword("abc 1234"));
        assertEquals(0, LoginInfoCopier.checkPassword("abc1234"));
    }

    @Test
    public void countriesSortByPinyinInChinese() {
        List<CountryItem> items = new ArrayList<>();
        for (String local : Arrays.asList("法国", "阿根廷", "德国")) {
            CountryItem item = new CountryItem();
            item.setLocalName(local);
            item.setPinyins(CountryDataManager.getInstance().getPinyins(local));
            items.add(item);
        }
        assertEquals(Arrays.asList("fa", "guo"), items.get(0).getWords());
        Collections.sort(items, new SortKeyComparator(true));
        assertEquals("阿根廷", items.get(0).getLocalName());
        assertEquals("德国", items.get(1).getLocalName());
    }
}
