package com.sk.ui.views.editText;

/**
 * Text checks for the edit screen.
 */
public class EditUtil {

    /**
     * True when the text is a plain decimal number: an optional minus sign, digits, and at most
     * one decimal point with digits after it ("12", "-3.5"). Null and empty text are not numbers.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        return str.matches("-?\\d+(\\.\\d+)?");
    }
}
