package com.cyvorio.word.student.modules.tribe.type;

import android.text.TextUtils;

import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;

/**
 * Single instance. The type is computed once when the enum is first loaded, from whatever login
 * info exists then.
 */
public enum TribeType {
    INSTANCE;

    private int tribeType = -1;

    TribeType() {
        tribeType = detectType();
    }

    /**
     * Values: 1 class and school, 2 class only, 3 school only, 4 neither. A school equal to the
     * literal below counts as none. Null login info keeps the previous value, -1 initially.
     */
    public int detectType() {
        UserInfo userinfo = AppUtils.getLoginInfo();
        if (null != userinfo) {
            if (!TextUtils.isEmpty(userinfo.classId)) {
                if (!TextUtils.isEmpty(userinfo.schoolName) && !userinfo.schoolName.equals("神秘学校")) {
                    tribeType = 1;
                } else {
                    tribeType = 2;
                }
            } else if (!TextUtils.isEmpty(userinfo.schoolName) && !userinfo.schoolName.equals("神秘学校")) {
                tribeType = 3;
            } else {
                tribeType = 4;
            }
        }

        return tribeType;
    }

}
