package com.baidu.game.util;

/**
 * 封装一些字符串操作相关的工具类
 *
 */
public class StringUtil {

    /**
     * 判断一个字符串是否为 null 或 长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断一个字符串不为 null 且长度不为 0
     */
    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

}
