/*
 * Stand-in for com.blankj.utilcode RegexUtils (see Utils): the URL test the search box uses.
 */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    private static final Pattern URL = Pattern.compile("[a-zA-Z]+://[^\\s]*");

    private RegexUtils() {
    }

    public static boolean isURL(CharSequence input) {
        return input != null && URL.matcher(input).matches();
    }
}
