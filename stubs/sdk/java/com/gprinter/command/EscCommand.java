/*
 * Stand-in for the receipt printer SDK's ESC/POS command builder (no registry serves it). Each
 * method appends the standard ESC/POS bytes of its command; text is encoded in GBK.
 */
package com.gprinter.command;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EscCommand {

    public enum ENABLE {
        OFF, ON
    }

    public enum FONT {
        FONTA
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);

        private final byte value;

        JUSTIFICATION(int value) {
            this.value = (byte) value;
        }
    }

    public enum HRI_POSITION {
        BELOW(2);

        private final byte value;

        HRI_POSITION(int value) {
            this.value = (byte) value;
        }
    }

    /** Character width multiplier, in the high nibble of GS !. */
    public enum WIDTH_ZOOM {
        MUL_1(0x00), MUL_2(0x10);

        private final byte value;

        WIDTH_ZOOM(int value) {
            this.value = (byte) value;
        }
    }

    /** Character height multiplier, in the low nibble of GS !. */
    public enum HEIGHT_ZOOM {
        MUL_1(0x00), MUL_2(0x01);

        private final byte value;

        HEIGHT_ZOOM(int value) {
            this.value = (byte) value;
        }
    }

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    private final Vector<Byte> command = new Vector<>();

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(int... values) {
        for (int value : values) {
            command.add((byte) value);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(ESC, '@');
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(LF);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte lines) {
        add(ESC, 'd', lines);
    }

    /** GS V 0: full cut */
    public void addCutPaper() {
        add(GS, 'V', 0);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(ESC, 'a', justification.value);
    }

    /** ESC ! n: font, emphasis, double height, double width and underline bits */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int mode = 0;
        if (emphasized == ENABLE.ON) {
            mode |= 0x08;
        }
        if (doubleHeight == ENABLE.ON) {
            mode |= 0x10;
        }
        if (doubleWidth == ENABLE.ON) {
            mode |= 0x20;
        }
        if (underline == ENABLE.ON) {
            mode |= 0x80;
        }
        add(ESC, '!', mode);
    }

    /** GS ! n */
    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(GS, '!', width.value | height.value);
    }

    /** GS P x y */
    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add(GS, 'P', x, y);
    }

    /** ESC $ nL nH */
    public void addSetAbsolutePrintPosition(short position) {
        add(ESC, '$', position & 0xFF, (position >> 8) & 0xFF);
    }

    public void addText(String text) {
        add(gbk(text));
    }

    /** GS H n */
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        add(GS, 'H', position.value);
    }

    /** GS h n */
    public void addSetBarcodeHeight(byte height) {
        add(GS, 'h', height);
    }

    /** GS w n */
    public void addSetBarcodeWidth(byte width) {
        add(GS, 'w', width);
    }

    /** Prefixes the data with CODE128's "{B" code set selection. */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    /** GS k 73 n d1...dn */
    public void addCODE128(String data) {
        byte[] bytes = gbk(data);
        add(GS, 'k', 73, bytes.length);
        add(bytes);
    }

    /** GS ( k 3 0 49 67 n */
    public void addSelectSizeOfModuleForQRCode(byte size) {
        add(GS, '(', 'k', 3, 0, 49, 67, size);
    }

    /** GS ( k 3 0 49 69 n */
    public void addSelectErrorCorrectionLevelForQRCode(byte level) {
        add(GS, '(', 'k', 3, 0, 49, 69, level);
    }

    /** GS ( k pL pH 49 80 48 d1...dk */
    public void addStoreQRCodeData(String content) {
        byte[] bytes = gbk(content);
        int length = bytes.length + 3;
        add(GS, '(', 'k', length & 0xFF, (length >> 8) & 0xFF, 49, 80, 48);
        add(bytes);
    }

    /** GS ( k 3 0 49 81 48 */
    public void addPrintQRCode() {
        add(GS, '(', 'k', 3, 0, 49, 81, 48);
    }

    private static byte[] gbk(String text) {
        try {
            return text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
