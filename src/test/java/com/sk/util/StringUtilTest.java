package com.sk.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class StringUtilTest {

    // Registration and password reset accept only 2: digits, lower and upper case and a symbol.
    @Test
    public void onlyAllFourKindsGiveTwo() {
        assertEquals(2, StringUtil.checkPassword("Abcdef1!"));
        assertNotEquals(2, StringUtil.checkPassword("Abcdefg1"));
        assertNotEquals(2, StringUtil.checkPassword("abcdef1!"));
    }
}
