/*
 * Exercises small helpers one by one: StringUtil's array intersection and number parsing and
 * formatting, the install event gated on the privacy flag, LoginResult's order-service rule and
 * UrlHelper's URL builders. Results are read directly or from ShadowLog.
 */
package com.elnora.yxc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void intersections() {
        // Duplicates collapse: "b" occurs twice in the first array but only once in the result.
        // The order of the result is not fixed, hence the sort.
        String[] common = StringUtil.intersect(new String[]{"a", "b", "c", "b"}, new String[]{"c", "b", "d"});
        Arrays.sort(common);
        assertArrayEquals(new String[]{"b", "c"}, common);
        assertTrue(StringUtil.hasIntersect(new String[]{"a"}, new String[]{"b", "a"}));
        assertFalse(StringUtil.hasIntersect(new String[]{"a"}, new String[]{"b"}));
        // List items are compared by their string form, so "7" matches 7 but "07" does not.
        assertTrue(StringUtil.hasIntersect(new String[]{"7"}, List.of(3, 7)));
        assertFalse(StringUtil.hasIntersect(new String[]{"07"}, List.of(7)));
    }

    @Test
    public void numberFormatting() {
        assertEquals(1.5, StringUtil.stringToDouble("1.50"), 0);
        // Text that cannot be parsed, and null, give 0 rather than throwing.
        assertEquals(0, StringUtil.stringToDouble("abc"), 0);
        assertEquals(0, StringUtil.stringToDouble(null), 0);
        assertEquals(3.14, StringUtil.toFormatDouble(3.14159, 2), 0);
        // 2.999 at two places gives 2.99, not 3.0, so extra digits are cut off rather than
        // rounded.
        assertEquals(2.99, StringUtil.toFormatDouble(2.999, 2), 0);
        assertEquals(3.141, StringUtil.toFormatDouble(3.14159, 3), 0);
        Locale locale = Locale.getDefault();
        // Under a default locale that writes a decimal comma, the result must still be 3.14. The
        // finally block restores the locale for the tests that follow.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.14, StringUtil.toFormatDouble(3.14159, 2), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void installIsReportedOnlyAfterThePrivacyFlag() {
        // Before isReadPrivacy is set, nothing mentioning FirstInstall is logged. After it is set,
        // the event carries channel_s_code "official".
        SensorsDataUtil.trackInstallEvent();
        assertFalse(ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(l -> l.msg.contains("FirstInstall")));
        MMKVHelper.putBoolean("isReadPrivacy", true);
        SensorsDataUtil.trackInstallEvent();
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").stream()
                .anyMatch(l -> l.msg.contains("FirstInstall") && l.msg.contains("\"channel_s_code\":\"official\"")));
    }

    @Test
    public void orderServiceRoleAndUrls() {
        LoginResult login = new LoginResult();
        assertFalse(login.isOrderService());
        login.setRolePermission("DH");
        assertTrue(login.isOrderService());
        // Lower-case "dh" combined with userType 2 also counts as order service.
        login.setRolePermission("dh");
        login.setUserType(2);
        assertTrue(login.isOrderService());
        // Both URLs share one host: getRightUrl inserts /manage and getApiUrl inserts /api before
        // the path.
        assertEquals("https://api-backend-one.example/manage/a", UrlHelper.getRightUrl("/a"));
        assertEquals("https://api-backend-one.example/api/b", UrlHelper.getApiUrl("/b"));
    }
}
