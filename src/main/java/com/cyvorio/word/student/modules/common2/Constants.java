/*
 * Shared values: the character code of 'a' (97) and a mutable mode flag that starts at 1.
 */
package com.cyvorio.word.student.modules.common2;

public class Constants {
    /**
     * 常量"a"的ascii码值
     */
    public static final Integer codeA = 97;

    public static int mode = 1;
}
