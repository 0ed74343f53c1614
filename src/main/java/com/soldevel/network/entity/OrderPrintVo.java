/*
 * Describes a printable order document built from JSON sections. Title, header, footer, tips and
 * barcode are lists of TextType lines, middleTitle and middleList are lists of TableType rows, and
 * qrCode is a list of plain strings. TextType carries strings with alignment, font size and a
 * split flag. TableType carries strings, a remark, a linefeed flag and optional nested TextType
 * lines, so the two types nest. Getters hand back the stored lists and arrays themselves, so
 * changes made through them change this object.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPrintVo implements Serializable {

    /**
     * The fixed ID keeps serialized copies readable after compatible changes to the outer class
     * only. The nested classes carry their own identity.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The page size is kept as text. Any parsing or validation is up to the code that prints.
     */
    private String pageSize;

    private List<TextType> title;

    private List<TextType> header;

    /**
     * middleTitle and middleList share the TableType row shape. Both stay null when their keys are
     * absent, so readers must check before iterating.
     */
    private List<TableType> middleTitle;

    private List<TableType> middleList;
    private List<TextType> footer;
    private List<TextType> tips;
    private List<TextType> barcode;

    /**
     * QR entries are bare strings, unlike barcode, so they carry no alignment, font size or split
     * flag.
     */
    private List<String> qrCode;

    /**
     * Although deprecated, this flag is still read and written by Jackson through its deprecated
     * accessors, and it is false when absent.
     */
    @Deprecated
    private boolean showNumber;

    public List<String> getQrCode() {
        return qrCode;
    }

    public void setQrCode(List<String> qrCode) {
        this.qrCode = qrCode;
    }

    @Deprecated
    public boolean isShowNumber() {
        return showNumber;
    }

    @Deprecated
    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    public List<TextType> getTips() {
        return tips;
    }

    public void setTips(List<TextType> tips) {
        this.tips = tips;
    }

    public List<TextType> getBarcode() {
        return barcode;
    }

    public void setBarcode(List<TextType> barcode) {
        this.barcode = barcode;
    }

    public List<TextType> getTitle() {
        return title;
    }

    public void setTitle(List<TextType> title) {
        this.title = title;
    }

    public List<TextType> getHeader() {
        return header;
    }

    public void setHeader(List<TextType> header) {
        this.header = header;
    }

    public List<TableType> getMiddleTitle() {
        return middleTitle;
    }

    public void setMiddleTitle(List<TableType> middleTitle) {
        this.middleTitle = middleTitle;
    }

    public List<TableType> getMiddleList() {
        return middleList;
    }

    public void setMiddleList(List<TableType> middleList) {
        this.middleList = middleList;
    }

    public List<TextType> getFooter() {
        return footer;
    }

    public void setFooter(List<TextType> footer) {
        this.footer = footer;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TextType implements Serializable {
        /**
         * The array is stored and returned by reference. It is null when the key is absent.
         */
        private String[] content;
        private boolean showSplit;
        /**
         * gravity is free text with no checked set of values. fontSize falls back to 0 when
         * missing.
         */
        private String gravity;
        private int fontSize;

        public String[] getContent() {
            return content;
        }

        public void setContent(String[] content) {
            this.content = content;
        }

        public boolean isShowSplit() {
            return showSplit;
        }

        public void setShowSplit(boolean showSplit) {
            this.showSplit = showSplit;
        }


        public String getGravity() {
            return gravity;
        }

        public void setGravity(String gravity) {
            this.gravity = gravity;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TableType implements Serializable {
        /**
         * The row's strings are kept in the order they were received. Like content, the array is
         * shared with the caller.
         */
        private String[] item;
        private String remark;
        private boolean showLinefeed;

        /**
         * 扩展主打印项内容
         */
        private List<TextType> extraItemContent;

        public String[] getItem() {
            return item;
        }

        public void setItem(String[] item) {
            this.item = item;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isShowLinefeed() {
            return showLinefeed;
        }

        public void setShowLinefeed(boolean showLinefeed) {
            this.showLinefeed = showLinefeed;
        }

        public List<TextType> getExtraItemContent() {
            return extraItemContent;
        }

        public void setExtraItemContent(List<TextType> extraItemContent) {
            this.extraItemContent = extraItemContent;
        }
    }
}
