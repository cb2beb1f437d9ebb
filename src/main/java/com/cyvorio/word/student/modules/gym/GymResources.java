/*
 * Maps small integer codes used by the gym screens to Android drawable and color resource ids,
 * label strings, theme objects and music file paths, all through stateless static lookups. Most
 * methods set a fallback value first, overwrite it in a switch for the codes they recognise, and
 * return it, so an unknown code gets the fallback rather than an exception. The type icons, unlock
 * icons, battle theme and music path each handle the type codes 0–8. The box, skill, level and
 * blank-count tables are separate and do not depend on one another. The only shared state is the
 * four theme color strings that getPkThemeStyle copies into each style it builds.
 */
package com.cyvorio.word.student.modules.gym;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.battle2.PkThemeStyle;

public class GymResources {

    /**
     * Shared by the styles for types 0, 1, 4 and 8. It is public and not final, so assigning a new
     * string here changes themeColor in every style built after that.
     */
    public static String colorOrange = "#66fedda9";

    /**
     * Theme color for types 2 and 3 in getPkThemeStyle.
     */
    private static String colorBlue = "#66a5effb";

    /**
     * Theme color for types 6 and 7 in getPkThemeStyle.
     */
    private static String colorGreen = "#66c3f78a";

    /**
     * Theme color for type 5 only in getPkThemeStyle.
     */
    private static String colorPink = "#66ffbbc8";

    /**
     * Codes 1–8 get their own icon. Code 0, negative values and values above 8 all keep the
     * icon_gym_type_0 default, so a bad type code still shows an icon.
     */
    public static int getGymTypeIcon(int type) {
        int resId = R.drawable.icon_gym_type_0;
        switch (type) {
            case 1:
                resId = R.drawable.icon_gym_type_1;
                break;
            case 2:
                resId = R.drawable.icon_gym_type_2;
                break;
            case 3:
                resId = R.drawable.icon_gym_type_3;
                break;
            case 4:
                resId = R.drawable.icon_gym_type_4;
                break;
            case 5:
                resId = R.drawable.icon_gym_type_5;
                break;
            case 6:
                resId = R.drawable.icon_gym_type_6;
                break;
            case 7:
                resId = R.drawable.icon_gym_type_7;
                break;
            case 8:
                resId = R.drawable.icon_gym_type_8;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Level is zero-based and the label number is level + 1. For example, level 3 yields "4阶 ".
     * Each label ends with a trailing space, so callers can append text directly. Out-of-range
     * levels, including negative values and values above 8, fall back to the same label as level
     * 0.
     */
    public static String getLevelLabel(int level) {
        String levelLabel = "1阶 ";
        switch (level) {
            case 0:
                levelLabel = "1阶 ";
                break;
            case 1:
                levelLabel = "2阶 ";
                break;
            case 2:
                levelLabel = "3阶 ";
                break;
            case 3:
                levelLabel = "4阶 ";
                break;
            case 4:
                levelLabel = "5阶 ";
                break;
            case 5:
                levelLabel = "6阶 ";
                break;
            case 6:
                levelLabel = "7阶 ";
                break;
            case 7:
                levelLabel = "8阶 ";
                break;
            case 8:
                levelLabel = "9阶 ";
                break;
            default:
                break;
        }
        return levelLabel;
    }

    /**
     * Uses the same code-to-suffix rule as getGymTypeIcon, drawing on the unlock drawable set. If
     * a type is added, both switches must change together, or one screen will show the type-0
     * fallback.
     */
    public static int getGymTypeUnlockIcon(int type) {
        int resId = R.drawable.icon_gym_type_unlock_0;
        switch (type) {
            case 1:
                resId = R.drawable.icon_gym_type_unlock_1;
                break;
            case 2:
                resId = R.drawable.icon_gym_type_unlock_2;
                break;
            case 3:
                resId = R.drawable.icon_gym_type_unlock_3;
                break;
            case 4:
                resId = R.drawable.icon_gym_type_unlock_4;
                break;
            case 5:
                resId = R.drawable.icon_gym_type_unlock_5;
                break;
            case 6:
                resId = R.drawable.icon_gym_type_unlock_6;
                break;
            case 7:
                resId = R.drawable.icon_gym_type_unlock_7;
                break;
            case 8:
                resId = R.drawable.icon_gym_type_unlock_8;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * The numbered resource set is not the same as the type code. Types 0→2, 1→7, 2→0, 3→1, 4→5,
     * 5→6, 6→4, 7→3 and 8→8. For example, type 3 reads every bg_gym_pk_*_1 resource.
     */
    public static PkThemeStyle getPkThemeStyle(int type) {
        // A new style is built on each call, so a caller can change its fields without affecting
        // other callers. An unknown type returns this object with every field left as
        // PkThemeStyle's constructor set it.
        PkThemeStyle style = new PkThemeStyle();
        switch (type) {
            case 0:
                style.bottomBg = R.drawable.bg_gym_pk_bottom_2;
                style.leftBg = R.drawable.bg_gym_pk_left_2;
                style.midBg = R.drawable.bg_gym_pk_mid_2;
                style.rightBg = R.drawable.bg_gym_pk_right_2;
                style.topBg = R.drawable.bg_gym_health_pk_top_2;
                style.blankCardBg = R.drawable.gym_pk_card_blank_2;
                style.messageBg = R.drawable.bg_gym_pk_message_2;
                // bottomBgColor, energyValueColor, dividerColor and mainBgColor hold R.color ids,
                // while the other fields hold R.drawable ids. Resolve each one with the matching
                // resource call.
                style.bottomBgColor = R.color.gym_pk_bottom_bg_2;
                style.midOverlayBg = R.drawable.gym_pk_mid_bg_2;
                style.energyValueColor = R.color.gym_pk_energy_value_2;
                style.dividerColor = R.color.gym_pk_divider_2;
                // themeColor is the color string itself, not a resource id. It comes from the
                // shared static fields, so several types can end up with the same value.
                style.themeColor = colorOrange;
                style.mainBgColor = R.color.gym_pk_main_bg_2;
                break;
            case 1:
                style.bottomBg = R.drawable.bg_gym_pk_bottom_7;
                style.leftBg = R.drawable.bg_gym_pk_left_7;
                style.midBg = R.drawable.bg_gym_pk_mid_7;
                style.rightBg = R.drawable.bg_gym_pk_right_7;
                style.topBg = R.drawable.bg_gym_health_pk_top_7;
                style.blankCardBg = R.drawable.gym_pk_card_blank_7;
                style.messageBg = R.drawable.bg_gym_pk_message_7;
                style.bottomBgColor = R.color.gym_pk_bottom_bg_7;
                style.midOverlayBg = R.drawable.gym_pk_mid_bg_7;
                style.energyValueColor = R.color.gym_pk_energy_value_7;
                style.dividerColor = R.color.gym_pk_divider_7;
                style.themeColor = colorOrange;
                style.mainBgColor = R.color.gym_pk_main_bg_7;
                break;
            case 2:
                style.bottomBg = R.drawable.bg_gym_pk_bottom_0;
                style.leftBg = R.drawable.bg_gym_pk_left_0;
                style.midBg = R.drawable.bg_gym_pk_mid_0;
                style.rightBg = R.drawable.bg_gym_pk_right_0;
                style.topBg = R.drawable.bg_gym_health_pk_top_0;
                style.blankCardBg = R.drawable.gym_pk_card_blank_0;
                style.messageBg = R.drawable.bg_gym_pk_message_0;
                style.bottomBgColor = R.color.gym_pk_bottom_bg_0;
                style.midOverlayBg = R.drawable.gym_pk_mid_bg_0;
                style.energyValueColor = R.color.gym_pk_energy_value_0;
                style.dividerColor = R.color.gym_pk_divider_0;
                style.themeColor = colorBlue;
                style.mainBgColor = R.color.gym_pk_main_bg_0;
                break;
            case 3:
                style.bottomBg = R.drawable.bg_gym_pk_bottom_1;
                style.leftBg = R.drawable.bg_gym_pk_left_1;
                style.midBg = R.drawable.bg_gym_pk_mid_1;
                style.rightBg = R.drawable.bg_gym_pk_right_1;
                style.topBg = R.drawable.bg_gym_health_pk_top_1;
                style.blankCardBg = R.drawable.gym_pk_card_blank_1;
                style.messageBg = R.drawable.bg_gym_pk_message_1;
                style.bottomBgColor = R.color.gym_pk_bottom_bg_1;
                style.midOverlayBg = R.drawable.gym_pk_mid_bg_1;
                style.energyValueColor = R.color.gym_pk_energy_value_1;
                style.dividerColor = R.color.gym_pk_divider_1;
                style.themeColor = colorBlue;
                style.mainBgColor = R.color.gym_pk_main_bg_1;
                break;
            case 4:
                style.bottomBg = R.drawable.bg_gym_pk_bottom_5;
                style.leftBg = R.drawable.bg_gym_pk_left_5;
                style.midBg = R.drawable.bg_gym_pk_mid_5;
                style.rightBg = R.drawable.bg_gym_pk_right_5;
                style.topBg = R.drawable.bg_gym_health_pk_top_5;
                style.blankCardBg = R.drawable.gym_pk_card_blank_5;
                style.messageBg = R.drawable.bg_gym_pk_message_5;
                style.bottomBgColor = R.color.gym_pk_bottom_bg_5;
                style.midOverlayBg = R.drawable.gym_pk_mid_bg_5;
                style.energyValueColor = R.color.gym_pk_energy_value_5;
                style.dividerColor = R.color.gym_pk_divider_5;
                style.themeColor = colorOrange;
                style.mainBgColor = R.color.gym_pk_main_bg_5;
                break;
            case 5:
                style.bottomBg = R.drawable.bg_gym_pk_bottom_6;
                style.leftBg = R.drawable.bg_gym_pk_left_6;
                style.midBg = R.drawable.bg_gym_pk_mid_6;
                style.rightBg = R.drawable.bg_gym_pk_right_6;
                style.topBg = R.drawable.bg_gym_health_pk_top_6;
                style.blankCardBg = R.drawable.gym_pk_card_blank_6;
                style.messageBg = R.drawable.bg_gym_pk_message_6;
                style.bottomBgColor = R.color.gym_pk_bottom_bg_6;
                style.midOverlayBg = R.drawable.gym_pk_mid_bg_6;
                style.energyValueColor = R.color.gym_pk_energy_value_6;
                style.dividerColor = R.color.gym_pk_divider_6;
                style.themeColor = colorPink;
                style.mainBgColor = R.color.gym_pk_main_bg_6;
                break;
            case 6:
                style.bottomBg = R.drawable.bg_gym_pk_bottom_4;
                style.leftBg = R.drawable.bg_gym_pk_left_4;
                style.midBg = R.drawable.bg_gym_pk_mid_4;
                style.rightBg = R.drawable.bg_gym_pk_right_4;
                style.topBg = R.drawable.bg_gym_health_pk_top_4;
                style.blankCardBg = R.drawable.gym_pk_card_blank_4;
                style.messageBg = R.drawable.bg_gym_pk_message_4;
                style.bottomBgColor = R.color.gym_pk_bottom_bg_4;
                style.midOverlayBg = R.drawable.gym_pk_mid_bg_4;
                style.energyValueColor = R.color.gym_pk_energy_value_4;
                style.dividerColor = R.color.gym_pk_divider_4;
                style.themeColor = colorGreen;
                style.mainBgColor = R.color.gym_pk_main_bg_4;
                break;
            case 7:
                style.bottomBg = R.drawable.bg_gym_pk_bottom_3;
                style.leftBg = R.drawable.bg_gym_pk_left_3;
                style.midBg = R.drawable.bg_gym_pk_mid_3;
                style.rightBg = R.drawable.bg_gym_pk_right_3;
                style.topBg = R.drawable.bg_gym_health_pk_top_3;
                style.blankCardBg = R.drawable.gym_pk_card_blank_3;
                style.messageBg = R.drawable.bg_gym_pk_message_3;
                style.bottomBgColor = R.color.gym_pk_bottom_bg_3;
                style.midOverlayBg = R.drawable.gym_pk_mid_bg_3;
                style.energyValueColor = R.color.gym_pk_energy_value_3;
                style.dividerColor = R.color.gym_pk_divider_3;
                style.themeColor = colorGreen;
                style.mainBgColor = R.color.gym_pk_main_bg_3;
                break;
            case 8:
                style.bottomBg = R.drawable.bg_gym_pk_bottom_8;
                style.leftBg = R.drawable.bg_gym_pk_left_8;
                style.midBg = R.drawable.bg_gym_pk_mid_8;
                style.rightBg = R.drawable.bg_gym_pk_right_8;
                style.topBg = R.drawable.bg_gym_health_pk_top_8;
                style.blankCardBg = R.drawable.gym_pk_card_blank_8;
                style.messageBg = R.drawable.bg_gym_pk_message_8;
                style.bottomBgColor = R.color.gym_pk_bottom_bg_8;
                style.midOverlayBg = R.drawable.gym_pk_mid_bg_8;
                style.energyValueColor = R.color.gym_pk_energy_value_8;
                style.dividerColor = R.color.gym_pk_divider_8;
                style.themeColor = colorOrange;
                style.mainBgColor = R.color.gym_pk_main_bg_8;
                break;
            default:
                break;
        }
        return style;
    }

    /**
     * Only codes 2, 3, 4 and 6 have their own icon. Code 1, code 5 and any other value show the
     * bronze default.
     */
    public static int getBoxIcon(int type) {
        int resId = R.drawable.icon_gym_box_bronze;
        switch (type) {
            case 2:
                resId = R.drawable.icon_gym_box_silver;
                break;
            case 3:
                resId = R.drawable.icon_gym_box_golden;
                break;
            case 4://紫金
                resId = R.drawable.icon_gym_box_violetgoledn;
                break;
            case 6://全新的宝箱
                resId = R.drawable.icon_gym_box_new;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Uses the same code set as getBoxIcon, drawing on the locked variants. Codes 1, 5 and any
     * unlisted value get the bronze locked icon.
     */
    public static int getLockedBoxIcon(int type) {
        int resId = R.drawable.icon_gym_box_bronze_locked;
        switch (type) {
            case 2:
                resId = R.drawable.icon_gym_box_silver_locked;
                break;
            case 3:
                resId = R.drawable.icon_gym_box_golden_locked;
                break;
            case 4://紫金
                resId = R.drawable.icon_gym_box_violetgoledn_locked;
                break;
            case 6://全新的宝箱
                resId = R.drawable.icon_gym_box_new_locked;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * This table has more codes than getBoxIcon. Code 9 shares the golden open icon with 3, and
     * codes 7, 8 and 10 share cham_detail_box. Anything else, including 1 and 5, gets the bronze
     * open icon.
     */
    public static int getOpenBoxIcon(int type) {
        int resId = R.drawable.icon_open_box_bronze;
        switch (type) {
            case 2:
                resId = R.drawable.icon_open_box_silver;
                break;
            case 3:
            case 9:
                resId = R.drawable.icon_open_box_golden;
                break;
            case 4://紫金
                resId = R.drawable.icon_open_box_violetgolden;
                break;
            case 6:
                resId = R.drawable.icon_open_box_new;
                break;
            case 7:
            case 8:
            case 10:
                resId = R.drawable.cham_detail_box;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Codes 7, 8 and 10 share one image here, as in getOpenBoxIcon. Code 9 is not listed, so it
     * gets the bronze opening image, whereas getOpenBoxIcon gives it the golden one.
     */
    public static int getOpeningBoxIcon(int type) {
        int resId = R.drawable.icon_open_box_bronze_opening;
        switch (type) {
            case 2:
                resId = R.drawable.icon_open_box_silver_opening;
                break;
            case 3:
                resId = R.drawable.icon_open_box_golden_opening;
                break;
            case 4://紫金
                resId = R.drawable.icon_open_box_violetgolden_opening;
                break;
            case 6:
                resId = R.drawable.icon_open_box_new_opening;
                break;
            case 7:
            case 8:
            case 10:
                resId = R.drawable.cham_detail_dialog_open_box;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Only codes 2, 3, 4 and 6 are mapped. Codes 7–10, which getOpenBoxIcon recognises, fall back
     * to the bronze info icon.
     */
    public static int getBoxInfoIcon(int type) {
        int resId = R.drawable.icon_box_info_bronze;
        switch (type) {
            case 2:
                resId = R.drawable.icon_box_info_silver;
                break;
            case 3:
                resId = R.drawable.icon_box_info_golden;
                break;
            case 4://紫金
                resId = R.drawable.icon_box_info_violetgolden;
                break;
            case 6:
                resId = R.drawable.icon_box_info_new;
                break;
            default:
                break;
        }
        return resId;
    }

    public static int getBoxInfoDialogIcon(int type) {
        // The fallback comes from the box-info set, not the dialog set. Code 1 gets
        // icon_gym_info_dialog_bronze, but codes 0, 5, 6 and above get icon_box_info_bronze.
        int resId = R.drawable.icon_box_info_bronze;
        switch (type) {
            case 1:
                resId = R.drawable.icon_gym_info_dialog_bronze;
                break;
            case 2:
                resId = R.drawable.icon_gym_info_dialog_silver;
                break;
            case 3:
                resId = R.drawable.icon_gym_info_dialog_golden;
                break;
            case 4://紫金
                resId = R.drawable.icon_gym_info_dialog_vg;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * For skill ids 1–4, isUnlock picks the unlock or lock variant. Any other id returns
     * default_img_for_offline_skill whatever isUnlock is.
     */
    public static int getSkillIcon(int skillID, boolean isUnlock) {
        int resId = R.drawable.default_img_for_offline_skill;
        switch (skillID) {
            case 1:
                resId = isUnlock ? R.drawable.ic_gym_skill_online_gravity_unlock :
                        R.drawable.ic_gym_skill_online_gravity_lock;
                break;
            case 2:
                resId = isUnlock ? R.drawable.ic_gym_skill_online_silence_unlock :
                        R.drawable.ic_gym_skill_online_silence_lock;
                break;
            case 3:
                resId = isUnlock ? R.drawable.ic_gym_skill_online_elephant_unlock :
                        R.drawable.ic_gym_skill_online_elephant_lock;
                break;
            case 4:
                resId = isUnlock ? R.drawable.ic_gym_skill_online_frozen_unlock :
                        R.drawable.ic_gym_skill_online_frozen_lock;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Uses the same skill ids 1–4 as getSkillIcon. Any other id returns the same offline default
     * image.
     */
    public static int getSkillDescIcon(int skillID) {
        int resId = R.drawable.default_img_for_offline_skill;
        switch (skillID) {
            case 1:
                resId = R.drawable.ic_gym_skill_online_gravity_desc;
                break;
            case 2:
                resId = R.drawable.ic_gym_skill_online_silence_desc;
                break;
            case 3:
                resId = R.drawable.ic_gym_skill_online_elephant_desc;
                break;
            case 4:
                resId = R.drawable.ic_gym_skill_online_frozen_desc;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Uses the same id set and default as getSkillDescIcon. A new skill must be added to all three
     * skill tables.
     */
    public static int getSkillUpdateIcon(int skillID) {
        int resId = R.drawable.default_img_for_offline_skill;
        switch (skillID) {
            case 1:
                resId = R.drawable.ic_gym_skill_update_gravity;
                break;
            case 2:
                resId = R.drawable.ic_gym_skill_update_silence;
                break;
            case 3:
                resId = R.drawable.ic_gym_skill_update_elephant;
                break;
            case 4:
                resId = R.drawable.ic_gym_skill_update_frozen;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Levels 1–3 map to primary, middle and high. Any other level returns 0.
     */
    public static int getRectangleWpIcon(int level) {
        if (3 == level) {
            return R.drawable.ic_rectangle_high_wp;
        } else if (2 == level) {
            return R.drawable.ic_rectangle_middle_wp;
        } else if (1 == level) {
            return R.drawable.ic_rectangle_primary_wp;
        } else {
            // 0 is not a valid Android resource id, so a caller must check for it before passing
            // the result to a view.
            return 0;
        }
    }

    /**
     * Unlike the rectangle variant, this never returns 0. Levels 0, 1, negative values and
     * anything above 3 all get the primary icon.
     */
    public static int getCircleWpIcon(int level) {
        if (3 == level) {
            return R.drawable.ic_circle_high_wp;
        } else if (2 == level) {
            return R.drawable.ic_circle_middle_wp;
        } else {
            return R.drawable.ic_circle_primary_wp;
        }
    }

    /**
     * Uses the same thresholds as getCircleWpIcon: 3 and 2 get their own text, and every other
     * level gets the third label. The circle icon and the text therefore always agree for the same
     * level.
     */
    public static String getWpLevelText(int level) {
        if (3 == level) {
            return "高";
        } else if (2 == level) {
            return "中";
        } else {
            return "初";
        }
    }

    /**
     * 获取道馆pk背景音乐路径
     */
    public static String getPkMusicPath(int gymType) {
        // The result is a relative path built from this prefix plus a per-type file name. For
        // example, type 4 gives "music/gym/gym_pk_04_jzzz.mp3".
        String bgMusic = "music/gym/";
        // There is no default branch. A type outside 0–8 returns just the "music/gym/" prefix with
        // no file name.
        switch (gymType) {
            case 0:
                bgMusic += "gym_pk_00_xlcc.mp3";
                break;
            case 1:
                bgMusic += "gym_pk_01_tszc.mp3";
                break;
            case 2:
                bgMusic += "gym_pk_02_ylxg.mp3";
                break;
            case 3:
                bgMusic += "gym_pk_03_mwsd.mp3";
                break;
            case 4:
                bgMusic += "gym_pk_04_jzzz.mp3";
                break;
            case 5:
                bgMusic += "gym_pk_05_mjzl.mp3";
                break;
            case 6:
                bgMusic += "gym_pk_06_mxcy.mp3";
                break;
            case 7:
                bgMusic += "gym_pk_07_wjgy.mp3";
                break;
            case 8:
                bgMusic += "gym_pk_08_cqzg.mp3";
                break;
        }
        return bgMusic;
    }

    /**
     * Blank counts are grouped into four buckets: 2–3 → _2, 5 → _3, 6–7 → _4, and everything else,
     * including 1 and 4, → _1. For example, 4 blanks give the _1 icon. The same bucketing is
     * repeated in the next three methods.
     */
    public static int getSubmitDisabledIcon(int blankCount) {
        int icon = R.drawable.icon_gym_blank_sumbit_disenable_1;
        switch (blankCount) {
            case 2:
            case 3:
                icon = R.drawable.icon_gym_blank_sumbit_disenable_2;
                break;
            case 5:
                icon = R.drawable.icon_gym_blank_sumbit_disenable_3;
                break;
            case 6:
            case 7:
                icon = R.drawable.icon_gym_blank_sumbit_disenable_4;
                break;
        }
        return icon;
    }

    /**
     * Uses the same buckets as getSubmitDisabledIcon, so the enabled and disabled submit images
     * for a given count always come from the same numbered set.
     */
    public static int getSubmitEnabledIcon(int blankCount) {
        int icon = R.drawable.icon_gym_blank_sumbit_enable_1;
        switch (blankCount) {
            case 2:
            case 3:
                icon = R.drawable.icon_gym_blank_sumbit_enable_2;
                break;
            case 5:
                icon = R.drawable.icon_gym_blank_sumbit_enable_3;
                break;
            case 6:
            case 7:
                icon = R.drawable.icon_gym_blank_sumbit_enable_4;
                break;
        }
        return icon;
    }

    /**
     * Takes rightNum but uses the same count buckets as the submit icons. For example, 6 or 7 both
     * give icon_gym_blank_bg_4.
     */
    public static int getBlankBgIcon(int rightNum) {
        int icon = R.drawable.icon_gym_blank_bg_1;
        switch (rightNum) {
            case 2:
            case 3:
                icon = R.drawable.icon_gym_blank_bg_2;
                break;
            case 5:
                icon = R.drawable.icon_gym_blank_bg_3;
                break;
            case 6:
            case 7:
                icon = R.drawable.icon_gym_blank_bg_4;
                break;
        }
        return icon;
    }

    /**
     * Uses the same buckets as getBlankBgIcon, so a background and its option background always
     * share one numbered set.
     */
    public static int getBlankOptionBgIcon(int rightNum) {
        int icon = R.drawable.icon_gym_blank_option_bg_1;
        switch (rightNum) {
            case 2:
            case 3:
                icon = R.drawable.icon_gym_blank_option_bg_2;
                break;
            case 5:
                icon = R.drawable.icon_gym_blank_option_bg_3;
                break;
            case 6:
            case 7:
                icon = R.drawable.icon_gym_blank_option_bg_4;
                break;
        }
        return icon;
    }
}
