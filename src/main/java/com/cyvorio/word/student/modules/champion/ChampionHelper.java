/*
 * Turns match status codes, remaining seconds and scores into display values for the match
 * screens: countdown labels, button backgrounds, header icons, minute-second text and a tier from
 * 1 to 3. The four countdown builders pick a Chinese prefix by status and append the text from
 * formatRemainingTime, so they all share its coarse two-unit wording. Every method is static and
 * keeps no state of its own. getRankTier is the only one that reads app state, from a service it
 * looks up on each call.
 */
package com.cyvorio.word.student.modules.champion;

import com.hyena.framework.utils.BaseApp;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.gym.a.GymState;

/**
 * 锦标赛的辅助类
 */

public class ChampionHelper {



    /**
     * Handles statuses 1 to 5. Statuses 1 and 4 count down to the start and end of this round, 2
     * to the start of the next game and 3 to the end of the current game. Status 5 gives a fixed
     * finished label with no time, and any other status returns an empty string.
     */
    public static String buildRoundCountdown(int matchStatus,long leftTime){
        String countdownLabel = "";
        switch (matchStatus){
            case 1:
                countdownLabel = "距本轮开始还有" + formatRemainingTime(leftTime);
                break;
            case 2:
                countdownLabel="距下场开始还有" + formatRemainingTime(leftTime);
                break;
            case 3:
                countdownLabel="距本场结束还有" + formatRemainingTime(leftTime);
                break;
            case 4:
                countdownLabel="距本轮结束还有"+ formatRemainingTime(leftTime);
                break;
            case 5:
                countdownLabel = "锦标赛已结束";
                break;
            default:
                break;
        }
        return countdownLabel;
    }

    /**
     * Statuses 1–2 map to yellow, 3–4 to green and 5 to grey. Any other status returns 0 rather
     * than a drawable id.
     */
    public static int getButtonBackground(int status){
        int lDrawable = 0;
        switch (status){
            case 1:
            case 2:
                lDrawable = R.drawable.shape_button_bg_yellow;
                break;
            case 3:
            case 4:
                lDrawable = R.drawable.shape_button_bg_green;
                break;
            case 5:
                lDrawable = R.drawable.shape_button_bg_grey;
                break;
            default:
                break;
        }
        return lDrawable;
    }

    /**
     * 构建开始倒计时
     */
    public static String buildStartCountdown(int status,long leftTime){
        String countdownLabel = "";
        // Only statuses 1, 4 and 5 produce text. Statuses 2 and 3, which buildRoundCountdown
        // covers, fall through here to the empty string, as does any other value.
        switch (status){
            case 1:
                countdownLabel = "距开始还有" + formatRemainingTime(leftTime);
                break;
            case 4:
                countdownLabel="距结束还有" + formatRemainingTime(leftTime);
                break;
            case 5:
                countdownLabel = "锦标赛已结束";
                break;
        }

        return countdownLabel;
    }

    /**
     * 构建阶段测试的倒计时
     */
    public static String buildTestCountdown(int status,long leftTime){
        String countdownLabel = "";
        // Follows the same status rules as buildStartCountdown, using the stage-test wording.
        switch (status){
            case 1:
                countdownLabel = "距测验开始还有" + formatRemainingTime(leftTime);
                break;
            case 4:
                countdownLabel="距测验结束还有" + formatRemainingTime(leftTime);
                break;
            case 5:
                countdownLabel = "测验已结束";
                break;
        }

        return countdownLabel;
    }

    /**
     * 构建比赛的倒计时
     */
    public static String buildRaceCountdown(int status,long leftTime){
        String countdownLabel = "";
        // Follows the same status rules as buildStartCountdown, using the race wording.
        switch (status){
            case 1:
                countdownLabel = "距比赛开始还有" + formatRemainingTime(leftTime);
                break;
            case 4:
                countdownLabel="距比赛结束还有" + formatRemainingTime(leftTime);
                break;
            case 5:
                countdownLabel = "比赛已结束";
                break;
        }

        return countdownLabel;
    }

    /**
     * Treats time as seconds. Strings for zero units stay empty, and the seconds part never
     * reaches the result.
     */
    public static String formatRemainingTime(long time){
        String result;
        String dayLabel = "";
        String hourLabel = "";
        String minuteLabel = "";
        String secondLabel = "";
        // Each unit is what is left after the larger units are removed, so 90061 gives 1 day, 1
        // hour, 1 minute and 1 second.
        int mDay = (int)(time/86400);
        int mHour= (int) ((time-mDay*86400)/3600);
        int mMinute = (int) ((time-mDay*86400-mHour*3600)/60);
        int mSecond = (int) (time-mDay*86400-mHour*3600-mMinute*60);
        if(mDay>0){
            dayLabel = mDay+"天";
        }
        if(mHour>0){
            hourLabel=mHour+"小时";
        }

        if(mMinute>0){
            minuteLabel = mMinute+"分钟";
        }
        if(mSecond>0){
            secondLabel = mSecond+"秒";
        }
        // Shows at most two adjacent units. Days give days plus hours, so 90061 gives 1天1小时.
        // Otherwise hours give hours plus minutes, so 3725 gives 1小时2分钟 and 3600 gives 1小时.
        // Otherwise minutes appear alone. Anything under 60, including zero or negative input,
        // gets the under-one-minute label.
        if(mDay>0) {
            result = dayLabel + hourLabel;
        } else if(mHour>0){
            result = hourLabel + minuteLabel;
        } else if(mMinute>0){
            result = minuteLabel;
        } else {
            result = "不到1分钟";
        }
        return result;
    }

    /**
     * 分钟秒
     */
    public static String formatMinuteSeconds(int time){
        // Splits whole seconds into minutes and seconds and pads each value below 10 with a zero,
        // so 125 becomes 02'05''. Minutes are not capped, so 6000 gives 100'00''.
        int minute = time/60;
        int second = time-minute*60;
        String minuteStr = minute+"";
        String secondStr = second+"";
        if(minute < 10){
            minuteStr = "0"  + minuteStr;
        }
        if(second < 10){
            secondStr = "0" + secondStr;
        }
        return minuteStr+ "'" + secondStr + "''";
    }

    /**
     * The GymState service is fetched from the application context on every call and cast without
     * a null check, so it must be registered under this name.
     */
    public static int getRankTier(int score){
        GymState gymState = (GymState)BaseApp.getAppContext().getSystemService("com.knownbox.word.student_gym_service");
        int rankTier = 1;
        // The getHint() threshold is tested first, so a score that meets both thresholds always
        // gets tier 3. Meeting only getScore() gives 2, and meeting neither gives 1.
        if(score >= gymState.getHint()){
            rankTier = 3;
        } else if(score >= gymState.getScore()){
            rankTier = 2;
        } else{
            rankTier = 1;
        }
        return rankTier;
    }

    public static int getHeadIcon(int type){
        // Starts with the practice icon and replaces it only for type 6 (listen icon) and type 1
        // (cup icon). Every other type keeps the practice icon.
        int id = R.drawable.cham_practise_head_icon;
        switch (type){
            case 6:
                id=R.drawable.cham_listen_head_icon;
                break;
            case 1:
                id = R.drawable.cham_rank_cup_icon;
                break;
            default:
                break;
        }
        return id;
    }
}
