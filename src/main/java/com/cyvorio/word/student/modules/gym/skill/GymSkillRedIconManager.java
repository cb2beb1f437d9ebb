/*
 * Holds the skill red-icon flag for the whole process, created lazily with double-checked locking
 * on a volatile field. The constructor loads the flag from preferences, defaulting to false. The
 * setter writes memory and preferences together, so the value survives restarts.
 */
package com.cyvorio.word.student.modules.gym.skill;

import com.cyvorio.word.student.base.html.PrefsUtil;

public class GymSkillRedIconManager {
    private volatile static GymSkillRedIconManager instance = null;
    private boolean redIconShown = false;

    public static GymSkillRedIconManager getInstance() {
        if (instance == null) {
            synchronized (GymSkillRedIconManager.class) {
                if (instance == null) {
                    instance = new GymSkillRedIconManager();
                }
            }
        }
        return instance;
    }

    private GymSkillRedIconManager() {
        redIconShown = PrefsUtil.getBoolean("GYM_SKILL_RED_ICON_SHOW", false);
    }

    public boolean isRedIconShown() {
        return redIconShown;
    }

    public void setRedIconShown(boolean redIconShown) {
        this.redIconShown = redIconShown;
        PrefsUtil.putBoolean("GYM_SKILL_RED_ICON_SHOW", redIconShown);
    }
}
