/*
 * Helpers for string-array overlap checks and for parsing and truncating decimal numbers. The
 * overlap helpers load the first array into a map of distinct keys and mark those found in the
 * second. The number helpers floor a value to a given scale with BigDecimal, format it with a
 * US-locale DecimalFormat and parse it back through stringToDouble.
 */
package com.elnora.yxc.util;

import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StringUtil {

    private final static String TAG = "StringUtil";

    /**
     * 两个数组 取交集
     */
    public static String[] intersect(String[] m, String[] n) {
        // Example: m {a, b, a} and n {b, c, b} give {b}. Duplicates collapse, and result order
        // follows HashMap iteration, not either input.
        Map<String, Boolean> map = new HashMap<>();
        List<String> list = new LinkedList<String>();
        for (String temp : m) {
            if (!map.containsKey(temp)) {
                map.put(temp, false);
            }
        }
        for (String temp : n) {
            if (map.containsKey(temp)) {//所有在map中存在的元素，置为true,即重复出现的元素
                map.put(temp, true);
            }
        }
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            if (entry.getValue().equals(true)) {
                list.add(entry.getKey());
            }
        }
        return list.toArray(new String[]{});
    }

    /**
     * Same marking pass as intersect but answers only whether any key was marked; an empty array
     * on either side gives false.
     */
    public static boolean hasIntersect(String[] m, String[] n) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        List<String> list = new LinkedList<String>();
        for (String temp : m) {
            if (!map.containsKey(temp)) {
                map.put(temp, false);
            }
        }
        for (String temp : n) {
            if (map.containsKey(temp)) {//所有在map中存在的元素，置为true,即重复出现的元素
                map.put(temp, true);
            }
        }
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            if (entry.getValue().equals(true)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasIntersect(String[] m, List<Integer> n) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        List<String> list = new LinkedList<String>();
        for (String temp : m) {
            if (!map.containsKey(temp)) {
                map.put(temp, false);
            }
        }
        // Each integer is compared by its decimal text and the first match returns. So m {"07"}
        // with n [7] gives false, because "7" is not "07".
        for (Integer nn : n) {
            String temp = nn + "";
            if (map.containsKey(temp)) {//所有在map中存在的元素，置为true,即重复出现的元素
                map.put(temp, true);
                return true;
            }
        }
        return false;
    }

    /**
     * 将数字的string转换成double
     *
     * @param str
     * @return
     */
    public static double stringToDouble(String str) {
        // Empty or null input gives 0, and so does unparseable text after its stack trace is
        // printed.
        if (TextUtils.isEmpty(str)) {
            return 0d;
        }
        double res = 0d;
        try {
            res = Double.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example: "12.50" parses to 12.5; stripTrailingZeros leaves the double's value unchanged.
        BigDecimal decimal = BigDecimal.valueOf(res);
        double text = decimal.stripTrailingZeros().doubleValue();
        CommonLogger.e(TAG, "stringToDouble: str=" + str + ",value=" + res + ",text=" + text);
        return text;
    }

    /**
     * 返回指定小数位的double
     *
     * @param value
     * @param count
     * @return
     */
    public static double toFormatDouble(double value, int count) {
        // The pattern keeps at least one integer digit. setMaximumFractionDigits then caps the
        // decimals at count, and a count under 2 lowers the minimum with it.
        String str = "#0.00";
        // 小数点固定为'.'，stringToDouble 才能解析；保留 count 位小数
        java.text.DecimalFormat df = new java.text.DecimalFormat(str, java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
        df.setMaximumFractionDigits(count);
        // Example: 3.14159 with count 2 floors to 3.14, formats as "3.14" and parses back to 3.14.
        // ROUND_FLOOR goes toward negative infinity, so -1.235 becomes -1.24.
        return stringToDouble(df.format(toScaleDouble(value, count, BigDecimal.ROUND_FLOOR)));
    }

    private static double toScaleDouble(double num, int scale, int type) {
        // Building from num + "" uses the double's short decimal text, so 0.1 scales as 0.1 rather
        // than as its long binary expansion.
        BigDecimal b = new BigDecimal(num + "");
        return b.setScale(scale, type).doubleValue();//注意b本身没有变化，返回了另一个新的对象
    }
}
