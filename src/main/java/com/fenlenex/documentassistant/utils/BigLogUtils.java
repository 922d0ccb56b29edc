/*
 * Writes a message to the error log. When the message is long, it is split into numbered pieces of
 * under 4000 bytes, each cut at a character boundary by cutStr.
 */
package com.fenlenex.documentassistant.utils;

import android.util.Log;

import java.util.Arrays;

public class BigLogUtils {
    /**
     * 信息太长时按 4000 字节分段打印
     */
    public static void e(String tag, String msg) {
        // Short messages skip byte conversion. A message of 1000 or more characters still prints
        // whole if it encodes to at most 4000 bytes.
        if (msg.length() < 1000) {
            Log.println(Log.ERROR, tag,
                    msg
            );
        } else {
            byte[] result = msg.getBytes();
            int i = 4000;
            if (i >= result.length) {
                Log.println(Log.ERROR, tag,
                        msg);
            } else {
                int rep = 1;
                // Example: 9000 ASCII bytes print as piece 1 with 3999 bytes, piece 2 with 3999
                // and piece 3 with the last 1002. Trimming by the re-encoded length of the printed
                // text makes each piece start where the previous one ended.
                while (i < result.length) {
                    String s = cutStr(result, i);
                    Log.println(Log.ERROR, tag, String.format("分段打印(%s):%s", rep, s));
                    byte[] temp = Arrays.copyOfRange(result, s.getBytes().length, result.length);
                    result = temp;
                    rep++;
                }
                Log.println(Log.ERROR, tag, String.format("分段打印(%s):%s", rep, new String(result)));
            }
        }
    }

    /**
     * 切割字符，截断时去掉最后一个可能不完整的字符
     *
     * @param i     截取长度
     */
    public static String cutStr(byte[] bytes, int i) {
        if (bytes == null || i < 1) {
            return null;
        }
        if (i >= bytes.length) {
            return new String(bytes);
        }
        // The first i bytes may end partway through a multibyte character, so the last decoded
        // character is always dropped, even when it was complete.
        String str = new String(Arrays.copyOf(bytes, i));
        i = str.length() - 1;
        str = str.substring(0, i);
        return str;
    }
}
