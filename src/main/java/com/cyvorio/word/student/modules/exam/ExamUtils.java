/*
 * Static helpers for exam screens. They cover view animations that slide and fade headers and
 * footers out or pages in, and colour and background choices by correct rate. They also pick icons
 * by type and build date range text. The answer helpers compare a student's fill-in answer with
 * the accepted answers while ExamStageManager is in its analyze stage. No method holds state;
 * getDisplayAnswer builds on isAnswerMatch and getFirstSegment.
 */
package com.cyvorio.word.student.modules.exam;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

public class ExamUtils {

    /**
     * The header slides left and the bottom view slides right, each by one screen width, while
     * both fade to transparent with deceleration. A null view is skipped. Visibility is left
     * unchanged.
     */
    public static void animateViewsOut(View headerView, View bottomView, int duration, BaseUIFragment fragment) {
        if (headerView != null) {
            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                    0, -DensityUtils.getScreenWidth(fragment.getActivity()), 0, 0);
            AlphaAnimation animation1 = new AlphaAnimation(1f, 0f);
            AnimationSet set1 = new AnimationSet(true);
            set1.addAnimation(translateAnimation1);
            set1.addAnimation(animation1);
            set1.setInterpolator(new DecelerateInterpolator());
            set1.setDuration(duration);
            headerView.startAnimation(set1);
        }
        if (bottomView != null) {
            TranslateAnimation translateAnimation2 = new TranslateAnimation(
                    0, DensityUtils.getScreenWidth(fragment.getActivity()), 0, 0);
            AlphaAnimation animation2 = new AlphaAnimation(1f, 0f);
            AnimationSet set2 = new AnimationSet(true);
            set2.addAnimation(translateAnimation2);
            set2.addAnimation(animation2);
            set2.setInterpolator(new DecelerateInterpolator());
            set2.setDuration(duration);
            bottomView.startAnimation(set2);
        }
    }

    public static void animateViewsOut(View headerView, View bottomView, BaseUIFragment fragment) {
        // Uses a default duration of 400 ms.
        animateViewsOut(headerView, bottomView, 400, fragment);
    }

    public static void fadeOutLeft(View view, Activity activity){
        if (view != null) {
            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                    0, -DensityUtils.getScreenWidth(activity), 0, 0);
            // Unlike the other exits, this one fades only to half opacity.
            AlphaAnimation animation1 = new AlphaAnimation(1, 0.5f);
            AnimationSet set1 = new AnimationSet(true);
            set1.addAnimation(translateAnimation1);
            set1.addAnimation(animation1);
            set1.setInterpolator(new DecelerateInterpolator());
            set1.setDuration(400);
            view.startAnimation(set1);
        }
    }

    public static void slideOutDown(View view, BaseUIFragment fragment) {
        if (view != null) {
            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                    0, 0, 0, DensityUtils.getScreenWidth(fragment.getActivity()));
            AlphaAnimation animation1 = new AlphaAnimation(1f, 0f);
            AnimationSet set1 = new AnimationSet(true);
            set1.addAnimation(translateAnimation1);
            set1.addAnimation(animation1);
            set1.setInterpolator(new DecelerateInterpolator());
            set1.setDuration(400);
            view.startAnimation(set1);
        }
    }

    public static void slideInUp(View view, BaseUIFragment fragment) {
        if (view != null) {
            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                    0, 0, DensityUtils.getScreenWidth(fragment.getActivity()), 0);
            AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
            AnimationSet set1 = new AnimationSet(true);
            set1.addAnimation(translateAnimation1);
            set1.addAnimation(animation1);
            set1.setInterpolator(new DecelerateInterpolator());
            set1.setDuration(400);
            view.startAnimation(set1);
        }
    }

    public static int getRateColor(Context context, double rate) {
        // The thresholds are inclusive. Example: 0.95 takes the first colour, 0.75 the second and
        // 0.59 the third.
        if (rate >= 0.9)
            return context.getResources().getColor(R.color.color_8acb01);
        if (rate >= 0.6)
            return context.getResources().getColor(R.color.color_ffc039);
        return context.getResources().getColor(R.color.color_fe6461);
    }

    public static int getRateBackground(Context context, double rate) {
        // Uses the same inclusive thresholds as getRateColor, so colour and background agree for
        // any rate.
        if (rate >= 0.9)
            return R.drawable.bg_exam_right_rate_green;
        if (rate >= 0.6)
            return R.drawable.bg_exam_right_rate_yellow;
        return R.drawable.bg_exam_right_rate;
    }

    public static int getTypeIcon(String type) {
        int icon = R.drawable.ic_exam_type_word;
        // type must be a decimal integer string, or this throws NumberFormatException. Numbers
        // other than 1 to 4 keep the word icon.
        switch (Integer.valueOf(type)) {
            case 1:
                icon = R.drawable.ic_exam_type_word;
                break;
            case 2:
                icon = R.drawable.ic_exam_type_listen;
                break;
            case 3:
                icon = R.drawable.ic_exam_type_speak;
                break;
            case 4:
                icon = R.drawable.ic_exam_type_grammar;
                break;
        }

        return icon;
    }

    public static String getTypeLabel(String type){
        String label = "";
        switch (type){
            case "1":
                label = "";
                break;
            case "2":
                label = "";
                break;
            case "3":
                label = "";
                break;
        }

        return label;
    }

    public static String formatTimeRange(long beginTime, long endTime) {
        String beginDate = TimeFormatUtils.formatMonthDay(beginTime);
        // Both ends are first formatted to month and day. If those texts match, only the times of
        // day are added; otherwise both full month-day-time texts are used.
        if(beginDate.equals(TimeFormatUtils.formatMonthDay(endTime))){
            beginDate += " " + TimeFormatUtils.formatHourMinute(beginTime)
                    + "" + TimeFormatUtils.formatHourMinute(endTime);
        } else {
            beginDate = TimeFormatUtils.formatMonthDayTime(beginTime)
                    + "" + TimeFormatUtils.formatMonthDayTime(endTime);
        }

        return beginDate;
    }

    public static boolean hasQuestionText(int position, ExamData examData){
        // Positions past the end give false instead of throwing, but a negative position still
        // throws.
        if(position < examData.questions.size()) {
            return examData.questions.get(position).content != null
                    && !TextUtils.isEmpty(examData.questions.get(position).content.text);
        } else {
            return false;
        }
    }

    public static boolean isSentenceType(int questionType) {
        return questionType == 25;
    }

    public static String getDisplayAnswer(ExamQuestion question, int index){
        String textWord = "";
        // Outside analysis, the raw user answer is returned unchanged, possibly null. Both lists
        // must have an entry at index.
        if (ExamStageManager.INSTANCE.isInExamAnalyze()) {
            String correctAnswer = question.blankAnswers.get(index);
            textWord = question.userAnswer.answers.get(index);
            if (TextUtils.isEmpty(textWord))
                textWord = "";
            // In analysis, a null or empty answer becomes empty text, and an answer that does not
            // match gets the first accepted answer appended.
            if (!isAnswerMatch(textWord, correctAnswer)) {
                textWord += "" + getFirstSegment(correctAnswer) + "";
            }
        } else
            textWord = question.userAnswer.answers.get(index);

        return textWord;
    }

    public static boolean isAnswerMatch(String word, String answer) {

        // answer must not be null. A null word never matches, because equals returns false. When
        // answer contains the separator, word is compared exactly, case-sensitively, with each
        // piece of answer split on it; otherwise it is compared with the whole answer.
        if (answer.contains("")) {
            String[] answers = answer.split("");
            for (int i = 0; i < answers.length; i++) {
                if (answers[i].equals(word))
                    return true;
            }
        } else {
            if (answer.equals(word)) {
                return true;
            }
        }
        return false;
    }

    public static String getFirstSegment(String correctAnswer) {
        // Gives the piece before the first separator, or the whole answer when there is none;
        // getDisplayAnswer shows it as the correct answer.
        String firstTxt = correctAnswer;//取第一个
        if(correctAnswer.contains("")){
            firstTxt = correctAnswer.split("")[0];
        }
        return firstTxt;
    }
}
