/*
 * Returns whether the whole of matchText matches regex, logging both inputs and the result; a null
 * argument gives false.
 */
package com.sk.util;

import java.util.regex.Pattern;

public class RegexValidate {

    public static boolean regexValidate(String regex, String matchText){
        SKLogger.i(RegexValidate.class, "regexValidate::regex==" + regex + " matchText==" + matchText);
        boolean result = false;
        if(regex != null && matchText != null){
            String RegeX = regex;
            // Pattern.matches needs the full text to match, so "12" against the pattern \d gives
            // false.
            result = Pattern.matches(RegeX, matchText);
        }
        SKLogger.i(RegexValidate.class, "regexValidate::result==" + result);
        return result;
    }

}
