/*
 * Tracks a consecutive PK win streak in preferences and tells a listener whether the new streak
 * hits a reward milestone.
 */
package com.cyvorio.word.student.modules.common2;

import com.cyvorio.word.student.base.html.PrefsUtil;

public class PkWinTimesHelper {
	private final static String PREFS_KEY_PK_WIN_TIMES = "prefs_key_pk_win_times";

	// 记录连胜次数，输了则清零
	public static void recordPkResult(boolean win, PkWinListener listener) {
		int winTimes = 0;
		int savedWinTimes = PrefsUtil.getInt(PREFS_KEY_PK_WIN_TIMES, 0);
		if (win) {
			winTimes = savedWinTimes + 1;
		}
		PrefsUtil.putInt(PREFS_KEY_PK_WIN_TIMES, winTimes);
		if (listener != null) {
			// Only streaks of exactly 3, 5 and 10 reward; a fourth win or a loss calls onNoReward.
			// The count is saved even with no listener.
			if (winTimes == 3 || winTimes == 5 || winTimes == 10) {
				listener.onWinMilestone(winTimes);
			} else {
				listener.onNoReward();
			}
		}
	}

	public interface PkWinListener {
		void onWinMilestone(int winTimes);

		void onNoReward();
	}

}
