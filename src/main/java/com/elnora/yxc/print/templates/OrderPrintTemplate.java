/*
 * Builds the printer command bytes for one order receipt from an OrderPrintVo, laid out for 58mm
 * or 80mm paper. getPrintBytes creates a fresh EscCommand and calls the section printers in a
 * fixed order: title, header, table, footer, tips, barcodes, QR block, then feed and cut. Every
 * section appends to the shared escCommand field, so the section methods work only after
 * getPrintBytes has created it. Text rows go through printRowContent, which sets size, alignment
 * and an optional divider. Table columns are placed at absolute positions using a width measure
 * that counts wide characters as two.
 */
package com.elnora.yxc.print.templates;

import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.OrderPrintVo;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class OrderPrintTemplate {

    private OrderPrintVo vo;

    private PrintTemplateConfig printTemplateConfig;

    /**
     * Supplies the line width in characters and the column gap used by table layout and
     * space-between rows.
     */
    private PrintPaperSize printPaperSize;

    public static enum PrintPaperSize {
        // 打印纸张的尺寸, 58mm 纸张宽度对于字符数为 32 个, 80mm 的纸张字符数为 48 个
        PAGE_SIZE_58(32, 8),
        PAGE_SIZE_80(48, 10);

        // 纸张对应的字符数
        int lineCharLength;

        // 中间栏目的间隔距离
        int columnSpace;

        private PrintPaperSize(int lineCharLength, int columnSpace) {
            this.lineCharLength = lineCharLength;
            this.columnSpace = columnSpace;
        }
    }

    /**
     * Command buffer for the current job; replaced on every getPrintBytes call, so repeated calls
     * do not accumulate earlier output.
     */
    private EscCommand escCommand;

    /**
     * 打印的水平移动单位
     */
    private final static short PRINT_UNIT = 43;

    public OrderPrintTemplate(OrderPrintVo vo, PrintPaperSize printPaperSize) {
        this.vo = vo;
        this.printPaperSize = printPaperSize;

        // The divider length equals the paper's character count, e.g. 32 dashes on 58mm paper.
        printTemplateConfig = new PrintTemplateConfig((short) printPaperSize.lineCharLength);
    }

    public byte[] getPrintBytes() {
        // A new buffer per call means each call yields one complete job that starts with printer
        // initialisation.
        escCommand = new EscCommand();
        // 初始化打印机
        escCommand.addInitializePrinter();
        // 打印抬头
        printTemplateTitle();
        // 打印头部
        printTemplateHeader();
        // 打印正文
        printTemplateList();
        // 打印尾部
        printTemplateFooter();
        // 小的文本
        printTemplateTips();
        // 打印条码
        printTemplateBarcode();
        // 打印二维码
        printTemplateQrCode();
        // 打印4个空行后建切纸
        escCommand.addPrintAndFeedLines((byte) 4);
        // 切纸
        escCommand.addCutPaper();

        // Converts the collected commands into the byte array that is sent to the printer.
        return GpUtils.ByteTo_byte(escCommand.getCommand());
    }

    /**
     * Maps null or empty to an empty string, so width measuring and text output never receive
     * null.
     */
    private static String getText(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * 打印抬头内容
     */
    private void printTemplateTitle() {
        List<OrderPrintVo.TextType> titleList = vo.getTitle();
        if (titleList == null) {
            return;
        }

        for (OrderPrintVo.TextType title : titleList) {
            String[] contents = title.getContent();
            // Titles without content are skipped because setGravityCommand reads content[0].
            if (contents == null || contents.length == 0) {
                continue;
            }

            printRowContent(title, false);
            // Each title is followed by two feed lines instead of one, which spaces the titles
            // apart.
            escCommand.addPrintAndFeedLines((byte) 2);
        }

        // The divider prints whenever the title list is non-null, even if every entry was skipped.
        printDividedLine();
        escCommand.addPrintAndLineFeed();
    }

    /**
     * 打印头部内容
     */
    private void printTemplateHeader() {
        List<OrderPrintVo.TextType> header = vo.getHeader();
        if (header == null) {
            return;
        }

        for (OrderPrintVo.TextType headerText : header) {
            printRowContent(headerText, false);
            escCommand.addPrintAndLineFeed();
        }

        printDividedLine();
        escCommand.addPrintAndLineFeed();
    }

    private void printTemplateList() {
        // The table is framed as heading, divider, rows, divider; both dividers print even when
        // the heading or row list is empty.
        printTemplateListHeader();
        printDividedLine();
        escCommand.addPrintAndLineFeed();
        printTemplateListContent();
        printDividedLine();
        escCommand.addPrintAndLineFeed();
    }

    /**
     * 打印正文标题
     */
    private void printTemplateListHeader() {
        // Only the first table row is used as the column heading.
        List<OrderPrintVo.TableType> middleTitleList = vo.getMiddleTitle();
        if (middleTitleList == null || middleTitleList.isEmpty()) {
            return;
        }

        String[] titles = middleTitleList.get(0).getItem();
        // The heading goes through the same column layout as the rows, so headings line up with
        // their values.
        printTemplateListItems(titles);
        escCommand.addPrintAndLineFeed();
    }

    /**
     * 打印正文的内容
     */
    private void printTemplateListContent() {
        List<OrderPrintVo.TableType> middleList = vo.getMiddleList();
        if (middleList == null || middleList.isEmpty()) {
            return;
        }

        // Each row prints its columns, then an optional blank line, then any extra text lines
        // below it, formatted like ordinary rows.
        for (int i = 0; i < middleList.size(); i++) {
            OrderPrintVo.TableType table = middleList.get(i);
            String[] items = table.getItem();
            List<OrderPrintVo.TextType> extraContentList = table.getExtraItemContent();

            printTemplateListItems(items);
            escCommand.addPrintAndLineFeed();

            if (table.isShowLinefeed()) {
                // 需要多打印一个空行
                escCommand.addPrintAndLineFeed();
            }

            if (extraContentList != null && !extraContentList.isEmpty()) {
                for (OrderPrintVo.TextType content : extraContentList) {
                    printRowContent(content, false);
                    escCommand.addPrintAndLineFeed();
                }
            }
        }
    }

    /**
     * The first column starts at the left edge, the last is right-aligned to the line end, and
     * each middle column starts after the first column's share plus one gap per earlier middle
     * column. On 58mm paper with three items, a middle item of width 2 starts at 14 + 0 + (4 - 1)
     * = 17, and a last item of width 5 starts at 30 - 5 = 25.
     */
    private void printTemplateListItems(String[] items) {
        if (items == null || items.length == 0) {
            return;
        }

        // Sets the horizontal motion unit in which the absolute positions below are measured.
        escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);
        // Layout width is the paper's character count minus 2, e.g. 32 - 2 = 30 on 58mm paper.
        int printerLength = printPaperSize.lineCharLength - 2;
        // The first column's share is what remains after one columnSpace gap per further column,
        // e.g. 30 - 8 * 2 = 14 for three columns; with one item it is the whole layout width.
        int itemTextLength = printerLength - printPaperSize.columnSpace * (items.length - 1);

        for (int i=0; i<items.length; i++) {
            String itemText = getText(items[i]);
            int textLength = getTextLength(itemText);
            int textStartPosition = 0;

            if (i == (items.length-1)) {
                // 最后一列右对齐, 由行尾反推起始位置
                textStartPosition = printerLength - textLength;
            } else if (i != 0) {
                // The offset added to middle columns shrinks as the text widens: a width-2 item
                // gets 3 extra and a width-8 item gets 0.
                textStartPosition = itemTextLength + (i-1) * printPaperSize.columnSpace + (4 - textLength / 2);
            }

            // Character positions are multiplied by 3 before being sent, so position 25 becomes
            // 75.
            escCommand.addSetAbsolutePrintPosition((short) (textStartPosition * 3));
            escCommand.addText(itemText);

            // A first column wider than its share ends the line here, so the remaining columns
            // print on the next line instead of over it.
            if (i == 0 && textLength > itemTextLength) {
                escCommand.addPrintAndLineFeed();
            }

            CommonLogger.i("OrderPrintTemplate", "itemText=" + itemText
                    + ", length=" + textLength
                    + ", position=" + textStartPosition);
        }
    }

    private void printTemplateFooter() {
        List<OrderPrintVo.TextType> footer = vo.getFooter();
        // An empty or missing footer prints nothing, not even a divider.
        if (footer == null || footer.isEmpty()) {
            return;
        }

        for (OrderPrintVo.TextType content : footer) {
            printRowContent(content, false);
            escCommand.addPrintAndLineFeed();
        }

        printDividedLine();
        escCommand.addPrintAndLineFeed();
    }

    private void printTemplateTips() {
        List<OrderPrintVo.TextType> tips = vo.getTips();
        if (tips == null || tips.isEmpty()) {
            return;
        }

        // Tips print like footer rows but get no closing divider.
        for (OrderPrintVo.TextType content : tips) {
            printRowContent(content, false);
            escCommand.addPrintAndLineFeed();
        }
    }

    private void printTemplateBarcode() {
        List<OrderPrintVo.TextType> barcode = vo.getBarcode();
        if (barcode == null || barcode.isEmpty()) {
            return;
        }

        for (OrderPrintVo.TextType content : barcode) {
            // Every string in every barcode entry becomes its own CODE128 barcode, preceded by one
            // feed line and converted by genCodeB before printing.
            for (String codeText : content.getContent()) {
                escCommand.addPrintAndFeedLines((byte) 1);
                // 设置条码可识别字符位置在条形码下方
                escCommand.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
                // 设置条码高度为60点
                escCommand.addSetBarcodeHeight((byte) 60);
                //设置条码单元宽度为1
                escCommand.addSetBarcodeWidth((byte) 1);
                // 打印Code128码
                escCommand.addCODE128(escCommand.genCodeB(codeText));
            }
        }
    }

    /**
     * 打印二维码, 二维码打印由 3 个分段构成, 第一段是二维码的标题, 第二段是二维码图片
     * 第三段是附加的文本
     */
    private void printTemplateQrCode() {
        // Entry 0 is the title, entry 1 is the QR data and entry 2 is optional trailing text;
        // missing entries skip their part.
        List<String> qrCodes = vo.getQrCode();
        if (qrCodes == null || qrCodes.isEmpty()) {
            return;
        }

        // 打印空行
        escCommand.addPrintAndFeedLines((byte) 3);

        // 打印二维码标题
        if (qrCodes.size() > 0) {
            // Built as a centered, normal-size row; "center" reaches the CENTER branch because
            // gravity is compared ignoring case.
            OrderPrintVo.TextType textType = new OrderPrintVo.TextType();
            textType.setContent(new String[]{qrCodes.get(0)});
            textType.setGravity("center");
            textType.setFontSize(0);
            printRowContent(textType, false);
            escCommand.addPrintAndLineFeed();
        }

        // 打印二维码
        if (qrCodes.size() > 1) {
            String qrCodeText = qrCodes.get(1);
            // Module size and error-correction level are set before the data is stored, and the
            // stored data prints only at addPrintQRCode.
            escCommand.addSelectSizeOfModuleForQRCode((byte) 6);
            escCommand.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
            escCommand.addStoreQRCodeData(qrCodeText);
            escCommand.addPrintQRCode();
            escCommand.addPrintAndLineFeed();
            // The divider follows the QR image only when QR data was given.
            printDividedLine();
            escCommand.addPrintAndLineFeed();
        }

        // 打印可能的文案
        if (qrCodes.size() > 2 && !TextUtils.isEmpty(qrCodes.get(2))) {
            // Printed only when a third entry exists and is non-empty, in the same centered
            // normal-size style as the title.
            OrderPrintVo.TextType textType = new OrderPrintVo.TextType();
            textType.setContent(new String[]{qrCodes.get(2)});
            textType.setGravity("center");
            textType.setFontSize(0);
            printRowContent(textType, false);
            escCommand.addPrintAndLineFeed();
        }
    }

    /**
     * 打印一行文本内容
     * @param textType
     * @param bold 是否加粗
     */
    private void printRowContent(OrderPrintVo.TextType textType, boolean bold) {
        // The bold flag is passed through unchanged; all layout work happens in
        // setPrintPreferenceCommand.
        setPrintPreferenceCommand(textType, bold);
    }

    /**
     * 设置打印文本的参数, 包括各个文本的排列方式(可能是一个文本左对齐一个右对齐)
     */
    private void setPrintPreferenceCommand(OrderPrintVo.TextType text, boolean bold) {
        String gravity = text.getGravity();
        String[] content = text.getContent();
        int fontSize = text.getFontSize();
        boolean showSplit = text.isShowSplit();
        // Size must be set before the text is added so it applies to this row; the split divider
        // comes after the text and is left without a feed, which the caller's line feed completes.
        setFontSizeCommand(fontSize, bold);
        setGravityCommand(gravity, content);
        setShowSplitCommand(showSplit);
    }

    /**
     * Content needs at least one element. LEFT, CENTER and RIGHT join both pieces into one aligned
     * string, while space-between prints the first piece at the current position and right-aligns
     * the second. Any other gravity, including null, adds no text.
     */
    private void setGravityCommand(String gravity, String[] content) {
        String contentFirst = getText(content[0]);
        String contentSecond = content.length > 1 ? getText(content[1]) : "";
        if ("LEFT".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            escCommand.addText(contentFirst + contentSecond);
        } else if ("CENTER".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            escCommand.addText(contentFirst + contentSecond);
        } else if ("RIGHT".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
            escCommand.addText(contentFirst + contentSecond);
        } else if ("space-between".equalsIgnoreCase(gravity)) {
            escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);
            escCommand.addText(contentFirst);

            // The second piece starts at layout width minus its measured width: on 58mm paper
            // "12.00" (width 5) starts at 30 - 5 = 25 and is sent as 75.
            int length = ((printPaperSize.lineCharLength - 2) - getTextLength(contentSecond));
            short lr = (short) (length * 3);

            escCommand.addSetAbsolutePrintPosition(lr);
            escCommand.addText(contentSecond);
        }
    }

    /**
     * fontSize 1 doubles height only, 2 doubles width and height, and 0 or any other value keeps
     * normal size.
     */
    private void setFontSizeCommand(int fontSize , boolean bold) {
        EscCommand.WIDTH_ZOOM widthZoom = EscCommand.WIDTH_ZOOM.MUL_1;
        EscCommand.HEIGHT_ZOOM heightZoom = EscCommand.HEIGHT_ZOOM.MUL_1;
        if (fontSize == 1) {
            widthZoom = EscCommand.WIDTH_ZOOM.MUL_1;
            heightZoom = EscCommand.HEIGHT_ZOOM.MUL_2;
        } else if (fontSize == 2) {
            widthZoom = EscCommand.WIDTH_ZOOM.MUL_2;
            heightZoom = EscCommand.HEIGHT_ZOOM.MUL_2;
        }
        // The print-mode flags mirror the chosen zoom: double height and double width turn on only
        // when the matching zoom is not MUL_1, and the last flag is always OFF.
        if (bold) {
            //加粗
            escCommand.addSelectPrintModes(EscCommand.FONT.FONTA,
                    EscCommand.ENABLE.ON, heightZoom == EscCommand.HEIGHT_ZOOM.MUL_1 ?
                            EscCommand.ENABLE.OFF : EscCommand.ENABLE.ON, widthZoom == EscCommand.WIDTH_ZOOM.MUL_1 ?
                            EscCommand.ENABLE.OFF : EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        } else {
            //关闭加粗
            escCommand.addSelectPrintModes(EscCommand.FONT.FONTA,
                    EscCommand.ENABLE.OFF, heightZoom == EscCommand.HEIGHT_ZOOM.MUL_1 ?
                            EscCommand.ENABLE.OFF : EscCommand.ENABLE.ON, widthZoom == EscCommand.WIDTH_ZOOM.MUL_1 ?
                            EscCommand.ENABLE.OFF : EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        }
        // Character size is also set explicitly with the same zoom values.
        escCommand.addSetCharcterSize(widthZoom, heightZoom);
    }

    private void setShowSplitCommand(boolean showSplit) {
        // Adds one feed line and then a divider below the row; no feed follows the divider here.
        if (showSplit) {
            escCommand.addPrintAndFeedLines((byte) 1);
            printDividedLine();
        }
    }

    private void printDividedLine() {
        // Resets to normal, non-bold size first so the dashes fill exactly one line, whatever size
        // the previous row used.
        setFontSizeCommand(0, false);
        escCommand.addText(printTemplateConfig.getDividedLineText());
    }

    /**
     * 按照指定的 GBK 字节长度截取字符串的开头部分, 中文一般占2个长度, 其余的占一个长度
     * @param str
     * @param substringLength
     * @return
     */
    public static String subStr(String str, int substringLength)
            throws UnsupportedEncodingException {
        // Starts with up to substringLength characters and drops one character at a time until the
        // GBK byte count fits. For "中文abc" with limit 3, "中文a" is 5 bytes and "中文" is 4, so "中" at
        // 2 bytes is returned.
        if (str == null) {
            return "";
        } else {
            int tempSubLength = substringLength;
            int endNum = str.length() < substringLength ? str.length() : substringLength;
            String subStr = str.substring(0, endNum);
            int subStrByetsL = subStr.getBytes("GBK").length;// 截取字串的字节长度
            // 字节数超出时逐个减少截取的字符数
            while (subStrByetsL > substringLength) {
                tempSubLength--;
                endNum = tempSubLength > str.length() ? str.length() : tempSubLength;
                subStr = str.substring(0, endNum);
                subStrByetsL = subStr.getBytes("GBK").length;
            }
            return subStr;
        }
    }

    /**
     * 将一行字符串分割为多个字符串数组，每个长度不超过指定的数值
     * @param targetStr         原始字符串
     * @param maxLenghPerRow    每行的最大长度
     * @return                  新的字符串数组
     */
    public static String[] getSubedStrings(String targetStr, int maxLenghPerRow) {
        // Null or empty input returns null rather than an empty array.
        if (TextUtils.isEmpty(targetStr)) {
            return null;
        }
        // 复制出一份将其进行分割
        String tempStr = new String(targetStr);
        List<String> strs = new ArrayList<>();
        try {
            // 逐行截取直到没有剩余（中文按 GBK 计 2 个长度, 跨行的中文留到下一行）
            String row;
            // Each pass takes the longest prefix that fits and removes exactly those characters
            // from the remainder; "中文ab" with limit 3 yields "中", "文a", "b". The loop also ends
            // when subStr returns an empty prefix, which happens when the next character alone
            // exceeds the limit; the rest is then not returned.
            while (!tempStr.isEmpty() && !(row = subStr(tempStr, maxLenghPerRow)).isEmpty()) {
                strs.add(row);
                // 将其中已经被截取了的开头部分从剩余中移除
                tempStr = tempStr.substring(row.length());
            }
        } catch (UnsupportedEncodingException e) {
            // After an encoding failure, the rows collected so far are still returned.
            e.printStackTrace();
        }
        return strs.toArray(new String[0]);
    }

    /**
     * Counts each character from U+0391 to U+FFE5 as width 2 and any other as 1, so "ab中" measures
     * 4. Every alignment calculation uses this width rather than the char count, and the text must
     * not be null.
     */
    private static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }
}
