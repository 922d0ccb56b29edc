/*
 * Counts how many chars in a string equal a given char. An empty string gives 0, and a null string
 * throws NullPointerException.
 */
package com.fenlenex.documentassistant.utils;

public class StringUtils {
    /**
     * 计算字符出现次数
     */
    public static int countStr(String str, char c) {
        char[] array = str.toCharArray();
        int num = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == c)
                num++;
        }
        return num;
    }
}
