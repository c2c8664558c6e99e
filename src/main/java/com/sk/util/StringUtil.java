package com.sk.util;

/**
 * String checks shared by the account screens and the device id code.
 */
public class StringUtil {

    /**
     * True for null or "". A string of spaces is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Password strength by the kinds of characters it holds: digits, lower case letters, upper
     * case letters and symbols (anything else). Returns 2 when all four kinds are present, 1 for
     * two or three kinds and 0 for one kind or an empty password. Length is checked by the
     * callers. For example "Abc123!x" gives 2 and "abc123" gives 1.
     */
    public static int checkPassword(String password) {
        boolean hasDigit = false, hasLower = false, hasUpper = false, hasSymbol = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if (c >= 'a' && c <= 'z') {
                hasLower = true;
            } else if (c >= 'A' && c <= 'Z') {
                hasUpper = true;
            } else {
                hasSymbol = true;
            }
        }
        int kinds = (hasDigit ? 1 : 0) + (hasLower ? 1 : 0) + (hasUpper ? 1 : 0) + (hasSymbol ? 1 : 0);
        if (kinds == 4) {
            return 2;
        } else if (kinds >= 2) {
            return 1;
        }
        return 0;
    }
}
