/*
 * Robolectric tests render order receipts to printer bytes and search the output for expected
 * command and text sequences. print parses JSON into OrderPrintVo with JacksonEngine and asks
 * OrderPrintTemplate for its bytes at a paper size. bytes, concat, dashes and absolute build the
 * expected pieces, with all text encoded as GBK, and assertInOrder checks that they occur in
 * sequence without requiring them to be adjacent. A last test calls the GBK-width string splitting
 * helpers directly.
 */
package com.elnora.yxc.print.templates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.util.JacksonEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class OrderPrintTemplateTest {

    /**
     * In GBK a Chinese character takes two bytes and an ASCII character one, which is the width
     * unit of every column check.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Fills every section once; the parse succeeding with unknownField present shows unmapped keys
     * are tolerated.
     */
    private static final String RECEIPT = "{"
            + "\"title\":[{\"content\":[\"小店\"],\"gravity\":\"center\",\"fontSize\":2}],"
            + "\"header\":[{\"content\":[\"订单号：\",\"A001\"],\"gravity\":\"left\"}],"
            + "\"middleTitle\":[{\"item\":[\"商品\",\"数量\",\"金额\"]}],"
            + "\"middleList\":[{\"item\":[\"苹果\",\"2\",\"10.00\"],\"extraItemContent\":[]}],"
            + "\"footer\":[{\"content\":[\"合计\",\"10.00\"],\"gravity\":\"space-between\",\"fontSize\":1}],"
            + "\"tips\":[{\"content\":[\"谢谢惠顾\"],\"gravity\":\"right\"}],"
            + "\"barcode\":[{\"content\":[\"A001\"]}],"
            + "\"qrCode\":[\"扫码查看\",\"https://q.example/A001\",\"欢迎再来\"],"
            + "\"unknownField\":1}";

    private static byte[] print(String json, OrderPrintTemplate.PrintPaperSize size) {
        return new OrderPrintTemplate(JacksonEngine.fromJson(json, OrderPrintVo.class), size).getPrintBytes();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each int keeps only its low eight bits, so values above 127 become negative bytes.
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Asserts that each part appears after the previous one, and returns where the last one starts. */
    private static int assertInOrder(byte[] hay, byte[]... parts) {
        int at = 0;
        for (int i = 0; i < parts.length; i++) {
            int found = indexOf(hay, parts[i], at);
            assertTrue("part " + i + " missing or out of order", found >= 0);
            // The search resumes where this match ends, so parts must follow one another without
            // overlapping.
            at = found + parts[i].length;
        }
        return at;
    }

    private static String dashes(int n) {
        // A new char array holds only '\0', so replacing it yields n dashes; n of 0 gives an empty
        // string.
        return new String(new char[n]).replace('\0', '-');
    }

    private static short position(int cells) {
        // Each cell is 3 units, so absolute(28) places text at 84 and absolute(41) at 123.
        return (short) (cells * 3);
    }

    private static byte[] absolute(int cells) {
        short p = position(cells);
        // The position follows the two command bytes, low byte first: 84 gives 84, 0.
        return bytes(0x1B, '$', p & 0xFF, (p >> 8) & 0xFF);
    }

    @Test
    public void receiptPrintsEverySectionInOrder() {
        byte[] out = print(RECEIPT, OrderPrintTemplate.PrintPaperSize.PAGE_SIZE_80);
        // Output starts with the two-byte initialize sequence.
        assertArrayEquals(bytes(0x1B, '@'), java.util.Arrays.copyOf(out, 2));
        byte[] url = "https://q.example/A001".getBytes(GBK);
        // Worked through the column rule: 数量 is 4 cells, so 26 + (4 - 2) = 28; "2" is 1 cell, so
        // 26 + (4 - 0) = 30; 金额 ends at 46 from 42, and "10.00" from 41.
        assertInOrder(out,
                bytes(0x1D, '!', 0x11), bytes(0x1B, 'a', 1), "小店".getBytes(GBK),
                bytes(0x1B, 'a', 0), "订单号：A001".getBytes(GBK),
                dashes(48).getBytes(GBK),
                // first column at 0, middle ones at 26 + (4 - length / 2), the last right-aligned to 46
                bytes(0x1D, 'P', 43, 0), absolute(0), "商品".getBytes(GBK), absolute(28), "数量".getBytes(GBK),
                absolute(42), "金额".getBytes(GBK),
                absolute(0), "苹果".getBytes(GBK), absolute(30), "2".getBytes(GBK), absolute(41), "10.00".getBytes(GBK),
                dashes(48).getBytes(GBK),
                bytes(0x1D, '!', 0x01), "合计".getBytes(GBK), absolute(41), "10.00".getBytes(GBK),
                bytes(0x1B, 'a', 2), "谢谢惠顾".getBytes(GBK),
                bytes(0x1D, 'H', 2, 0x1D, 'h', 60, 0x1D, 'w', 1, 0x1D, 'k', 73, 6), "{BA001".getBytes(GBK),
                "扫码查看".getBytes(GBK),
                bytes(0x1D, '(', 'k', 3, 0, 49, 67, 6, 0x1D, '(', 'k', 3, 0, 49, 69, 0x31),
                concat(bytes(0x1D, '(', 'k', url.length + 3, 0, 49, 80, 48), url),
                bytes(0x1D, '(', 'k', 3, 0, 49, 81, 48),
                "欢迎再来".getBytes(GBK));
        // Both tests expect this same six-byte tail at the end of the output.
        assertArrayEquals(bytes(0x1B, 'd', 4, 0x1D, 'V', 0), java.util.Arrays.copyOfRange(out, out.length - 6, out.length));
        // No run of 49 dashes, so every divider on 80 mm paper is exactly 48 characters.
        assertEquals(-1, indexOf(out, dashes(49).getBytes(GBK), 0));
        // the divider under the QR code ends its line, so the trailing text starts its own
        int qr = indexOf(out, bytes(0x1D, '(', 'k', 3, 0, 49, 81, 48), 0);
        // The search starts at the QR command, so the divider found is the one after it, not the
        // one above the item list.
        assertEquals(0x0A, out[indexOf(out, dashes(48).getBytes(GBK), qr) + 48]);
    }

    @Test
    public void smallPaperWithoutAbsentSectionsAndWideFirstColumn() {
        String json = "{\"middleList\":[{\"item\":[\"一个名字很长很长很长的商品\",\"1\",\"9.9\"],\"showLinefeed\":true,"
                + "\"extraItemContent\":[{\"content\":[\"备注\"],\"gravity\":\"left\"}]},{\"item\":[\"梨\",\"1\",\"3\"]}]}";
        // On 58 mm paper dividers are 32 dashes; the 33-dash check confirms none is longer.
        byte[] out = print(json, OrderPrintTemplate.PrintPaperSize.PAGE_SIZE_58);
        assertTrue(indexOf(out, dashes(32).getBytes(GBK), 0) > 0);
        assertEquals(-1, indexOf(out, dashes(33).getBytes(GBK), 0));
        // 26 cells of name exceed 30 - 8 * 2 = 14, so the line is fed before the next column
        assertInOrder(out, "一个名字很长很长很长的商品".getBytes(GBK), bytes(0x0A), absolute(14 + 4), "1".getBytes(GBK),
                absolute(27), "9.9".getBytes(GBK), bytes(0x0A, 0x0A), "备注".getBytes(GBK), "梨".getBytes(GBK),
                bytes(0x1B, 'd', 4, 0x1D, 'V', 0));
        // no title, header, footer or QR section: the divider follows the initialize command directly
        assertEquals(-1, indexOf(out, bytes(0x1D, '(', 'k'), 0));
        // With no title, the sequence that precedes the centred title in the receipt test never
        // appears.
        assertEquals(-1, indexOf(out, bytes(0x1B, 'a', 1), 0));
    }

    @Test
    public void gbkWidthSplitting() throws Exception {
        // a and b take one byte each and 中 two, so five bytes fit ab中 (4) but not 文 as well, and
        // three bytes stop before 中.
        assertEquals("ab中", OrderPrintTemplate.subStr("ab中文cd", 5));
        assertEquals("ab", OrderPrintTemplate.subStr("ab中文cd", 3));
        // A null input gives an empty string rather than an exception.
        assertEquals("", OrderPrintTemplate.subStr(null, 3));
        // a Chinese character that would straddle a row starts the next one, and none is lost
        assertArrayEquals(new String[]{"a中b", "中c", "中d", "中"}, OrderPrintTemplate.getSubedStrings("a中b中c中d中", 4));
        // An empty string yields null, not an empty array.
        assertNull(OrderPrintTemplate.getSubedStrings("", 4));
        // one Chinese character and 29 letters fill 31 of 32 GBK bytes: one row, whatever the platform encoding
        String mixed = "中" + "a".repeat(29);
        // 31 bytes fit within 32, so the string stays whole.
        assertArrayEquals(new String[]{mixed}, OrderPrintTemplate.getSubedStrings(mixed, 32));
    }
}
