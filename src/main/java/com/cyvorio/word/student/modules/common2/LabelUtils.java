/*
 * Maps numeric codes from question data, and grade ids, to Chinese display labels, and classifies
 * question type codes as spoken or not. Each method is a standalone lookup with a fallback for
 * codes it does not list.
 */
package com.cyvorio.word.student.modules.common2;

import com.cyvorio.word.student.base.bean.HomeworkResult.QuestionItem;

public class LabelUtils {

    /**
     * The tag field is checked first: tags "7" and "8" return the same label whatever questionType
     * holds. Otherwise questionType picks the label, and any code without a case, such as 10 or a
     * negative value, keeps the default "其他科目".
     */
    public static String getQuestionTypeName(QuestionItem questionItem) {
        int type = questionItem.questionType;
        String questionTypeName = "其他科目";
        String tag = questionItem.tag;
        if("7".equals(tag)) {
            questionTypeName = "单词挖空";
            return questionTypeName;
        } else if("8".equals(tag)) {
            questionTypeName = "单词挖空";
            return questionTypeName;
        }

        switch (type) {
            case 0:
                questionTypeName = "单选";
                break;
            case 1:
                questionTypeName = "多选";
                break;
            case 2:
                questionTypeName = "解答";
                break;
            case 3:
                questionTypeName = "填写";
                break;
            case 4:
                questionTypeName = "翻译";
                break;
            case 5:
                questionTypeName = "完形";
                break;
            case 6:
                questionTypeName = "阅读";
                break;
            case 7:
                questionTypeName = "语法";
                break;
            case 8:
                questionTypeName = "作文";
                break;
            case 9:
                questionTypeName = "填空";
                break;
            case 11:
                questionTypeName = "短对话";
                break;
            case 12:
                questionTypeName = "长对话";
                break;
            case 13:
                questionTypeName = "独白";
                break;
        }
        return questionTypeName;
    }

    /**
     * 是否是口语
     */
    public static boolean isSpokenType(int type) {
        // Returns true for exactly the codes 5, 6, 7, 12 and 13 and false for all others. The two
        // if blocks only split these codes into groups; they are checked as one set.
        if (type == 5
            || type == 6) {
            return true;
        }

        if (type == 12 /*长对话*/
                || type == 7
                || type == 13 /*独白*/) {
            return true;
        }


        return false;
    }

    /**
     * Ids come in three blocks, 1 to 6, 11 to 14 and 21 to 23, as the section comments below mark.
     * Any other id, for example 15, returns an empty string rather than null.
     */
    public static String getGradeName(int gradeId) {
        String gradeName = "";
        switch (gradeId) {
            case 1:
                gradeName = "小学一年级";
                break;
            case 2:
                gradeName = "小学二年级";
                break;
            case 3:
                gradeName = "小学三年级";
                break;
            case 4:
                gradeName = "小学四年级";
                break;
            case 5:
                gradeName = "小学五年级";
                break;
            case 6:
                gradeName = "小学六年级";
                break;
            //初中
            case 11:
                gradeName = "初中六年级";
                break;
            case 12:
                gradeName = "七年级";
                break;
            case 13:
                gradeName = "八年级";
                break;
            case 14:
                gradeName = "九年级";
                break;
            //高中
            case 21:
                gradeName = "高中一年级";
                break;
            case 22:
                gradeName = "高中二年级";
                break;
            case 23:
                gradeName = "高中三年级";
                break;
        }
        return gradeName;
    }
}
