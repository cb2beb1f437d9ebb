/*
 * Maps numeric question codes to four categories and answers membership checks on the code, the
 * category number, or the category as a string. toCategory sends 21 to 25 to 2; 30, 31, 33, 34 and
 * 35 to 3; 41 to 4; and every other code, such as 32 or 0, to 1. The Category methods build on
 * toCategory, while the Code methods test exact codes.
 */
package com.cyvorio.word.student.modules.exam;

public class QuestionTypeUtil {

    public static int toCategory(int type){
        int result = 1;
        switch (type) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                result = 2;
                break;
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
                result = 3;
                break;
            case 41:
                result = 4;
                break;
            default:
                result = 1;
        }

        return result;
    }

    /**
     * 是否是口语跟读类型
     */
    public static boolean isSpeakType(String type) {
        // Compares a category string, not a code, and a null type throws.
        return type.equals("3");
    }

    public static boolean isSpeakCategory(int type) {
        return QuestionTypeUtil.toCategory(type) == 3;
    }

    /**
     * 是否是听力题类型
     */
    public static boolean isListenCategory(int type) {
        return QuestionTypeUtil.toCategory(type) == 2;
    }

    /**
     * 是否是听力题类型
     */
    public static boolean isListenType(String type) {
        return type.equals("2");
    }

    public static boolean isWordCategory(int type) {
        // Categories 1 and 4 both count as word questions, just as EvaluateFragmentFactory gives
        // both ExamWordFragment.
        return QuestionTypeUtil.toCategory(type) == 1
                || QuestionTypeUtil.toCategory(type) == 4;
    }

    /**
     * 是否是听力或口语题类型
     */
    public static boolean isListenOrSpeakType(String type) {
        return type.equals("2") || type.equals("3");
    }

    public static boolean isListenOrSpeakCategory(int type) {
        // Example: code 24 becomes category 2, then the text "2", which isListenOrSpeakType
        // accepts.
        return QuestionTypeUtil.isListenOrSpeakType(QuestionTypeUtil.toCategory(type) + "");
    }

    public static boolean isReadAloudCode(int type) {
        // Each code set tested here lies inside one category. 31 and 34 are speak; 23, 24 and 25
        // are listen; 30 and 33 are speak; 35 is speak.
        return type == 34 || type == 31;
    }

    public static boolean isListenCode(int questionCode) {
        return 23 == questionCode || 24 == questionCode;
    }

    public static boolean isSentenceCode(int questionCode) {
        return 25 == questionCode;
    }

    public static boolean isSpeakWordCode(int questionCode) {
        return questionCode == 30 || questionCode == 33;
    }

    public static boolean isChoiceCode(int questionCode) {
        return questionCode == 35;
    }
}
