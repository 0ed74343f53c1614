/*
 * Builds a divider of dashes as long as the character width given at construction.
 */
package com.elnora.yxc.print.templates;

public class PrintTemplateConfig {

    private final short lineCharacterLength;

    public PrintTemplateConfig(short lineCharacterLength) {
        this.lineCharacterLength = lineCharacterLength;
    }

    public String getDividedLineText() {
        short lineLengthTemp = lineCharacterLength;

        String dividedLine = "";
        // A width of 0 or less yields an empty string.
        while (lineLengthTemp-- > 0) {
            dividedLine += "-";
        }
        return dividedLine;
    }

}
