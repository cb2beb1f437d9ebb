package com.cyvorio.word.student.modules.gym;

/**
 * Each mode carries a fixed integer code from 1 to 15, always one more than its ordinal.
 */
public enum PlayMode {


    NORMAL(1),
    //是游戏模式，有倒计时
    NORMAL_WITH_TIMER(2),
    //解析
    ANALYZE(3),
    //作业重做
    ERROR_REDO_HOMEWORK(4),
    //温故知新
    ERROR_REDO_ERROR_NOTE_NEW(5),
    //错题本所有错题重做
    ERROR_REDO_ERROR_NOTE_ALL(6),
    //闯关模式
    BLOCKADE(7),
    //宠物大战
    PK(8),
    //专项训练
    TRAINING(9),
    //单词默写
    WORD_TEST(10),
    //国情测试
    COUNTRY_TEST(11),
    //听说测试
    LISTEN_SPEAK(12),
    //怪兽pk
    MONSTER_PK(13),

    //真实考试
    DO_EXAM(14),

    //考后解析
    EXAM_ANALYZE(15),

    ;

    private int code;

    PlayMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


}
