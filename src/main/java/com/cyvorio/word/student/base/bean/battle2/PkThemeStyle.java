/*
 * Plain holder of int background and colour values plus a themeColor string; it has no logic and,
 * unlike BattlePlayer, is not Serializable.
 */
package com.cyvorio.word.student.base.bean.battle2;

/**
 * 对战界面的主题（按关卡类型），由GymResources.getPkThemeStyle填写
 *
 */
public class PkThemeStyle {

    public int topBg;
    public int bottomBg;
    public int leftBg;
    public int midBg;
    public int rightBg;
    public int midOverlayBg;
    public int blankCardBg;
    public int messageBg;
    public int bottomBgColor;
    public int mainBgColor;
    public int energyValueColor;
    public int dividerColor;
    public String themeColor;
}
