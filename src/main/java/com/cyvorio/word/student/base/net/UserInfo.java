/*
 * A plain serializable holder of the account, profile and class fields of one user;
 * AppUtils.getLoginInfo hands it out and AppUtils.saveUserInfo writes changes back to the row with
 * the same userId.
 */
package com.cyvorio.word.student.base.net;

import java.io.Serializable;

/**
 * The logged-in user. Filled by LoginResult and UserStats, stored in USER_TABLE.
 */
public class UserInfo implements Serializable {

    public String userId;

    public String studentId;

    public String loginName;

    /**
     * AppUtils.getLoginName returns this token, not loginName, as the session value sent with
     * requests.
     */
    public String token;

    public String password;

    public String userName;

    public String headPhoto;

    public String sex;

    public String birthday;

    public String mobile;

    public String schoolName;

    public String classId;

    public String className;

    public String classCode;

    public String classExtra;

    public String teacherName;

    public String groupId;

    public int gradePart;

    public String role;

    public int isSound;

    public String hpTip;

    public String inviteEnabled;

    public String remark;
}
