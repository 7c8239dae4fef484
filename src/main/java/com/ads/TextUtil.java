/*
 * Blank checks where whitespace-only strings, such as " ", count as empty.
 */
package com.ads;

public class TextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
