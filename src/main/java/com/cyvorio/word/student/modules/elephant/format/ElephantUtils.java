/*
 * Static helpers for the exam screens. One marks every question in a list as answered. The other
 * turns a ratio into a percent string with exactly two decimals.
 */
package com.cyvorio.word.student.modules.elephant.format;

import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import java.text.NumberFormat;
import java.util.List;

public class ElephantUtils {

    public static void markAllDone(List<ExamQuestion> examQuestions) {
        if (examQuestions != null && examQuestions.size() > 0) {
            for (ExamQuestion examQuestion : examQuestions) {
                examQuestion.isAnswered = 1;
            }
        }
    }

    /**
     * The ratio is multiplied by 100, so 0.8567 gives "85.67%" and 0.5 gives "50.00%". The
     * separators follow the default locale.
     */
    public static String formatPercent(double rate) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        return nf.format(rate * 100) + "%";
    }
}
