/*
 * Maps a boss status code to a drawable resource id in two icon sets. One is a status icon that
 * also reflects whether a team reward is waiting; the other is a boss status icon.
 */
package com.cyvorio.word.student.modules.tribe.util;

import com.cyvorio.word.student.R;

public class BossStatusIcons {

    /**
     * 得到状态icon
     *
     * status：0:睡着中, 1/3: 战斗中，2: 已被击破
     */
    public static int getStatusIcon(int status, String teamReward) {
        // Status codes other than 0 to 3 return -1, which is not a resource id.
        int resId = -1;
        switch (status) {
            case 0:
                resId = R.drawable.ic_sleeping;
                break;
            case 1:
            case 3:
                resId = R.drawable.ic_fighting;
                break;
            case 2:
                // teamReward is read only for status 2, where it must be non-null; "1" selects the
                // waiting-reward icon and any other value selects the defeated icon.
                if (teamReward.equals("1")) {
                    resId = R.drawable.ic_wait_get_reward;
                } else {
                    resId = R.drawable.ic_has_been_defeated;
                }
                break;
        }
        return resId;
    }


    /**
     * 得到怪物状态图标
     *
     * status：0:睡着中, 1/3: 战斗中，2: 已被击破
     */
    public static int getBossIcon(int status) {
        // Unknown codes fall back to the sleeping icon instead of an invalid id.
        int resId = R.drawable.icon_boss_status_sleeping;
        switch (status) {
            case 0:
                resId = R.drawable.icon_boss_status_sleeping;
                break;
            case 1:
            case 3:
                resId = R.drawable.icon_boss_status_fighting;
                break;
            case 2:
                resId = R.drawable.icon_boss_status_killed;
                break;
        }
        return resId;

    }
}
