/*
 * Integer mode constants: DEBUG is 0 and RELEASE is 1, while API_MODE and LOG_MODE copy RELEASE's
 * value and are the ones App reads.
 */
package com.cyvorio.word.student;

public enum AppMode {

    DEBUG(0),
    RELEASE(1),
    API_MODE(RELEASE.getValue()), // 接口模式
    LOG_MODE(RELEASE.getValue()); // 日志模式

    private int value;

    private AppMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
