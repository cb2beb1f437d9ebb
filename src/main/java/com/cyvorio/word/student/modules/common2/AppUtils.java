package com.cyvorio.word.student.modules.common2;

import android.content.Context;

import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.utils.BaseApp;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.login.session.LoginService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Session and small helpers shared by the screens.
 */
public class AppUtils {

    /**
     * Appended to a captcha before hashing; the server hashes the codes it sends the same way.
     */
    private static final String CAPTCHA_SALT = "cyvorio_word_student";

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public static UserInfo getLoginInfo() {
        LoginService loginService = (LoginService) BaseApp.getAppContext()
                .getSystemService("com.knownbox.word.teacher_login_service");
        if (loginService == null) {
            return null;
        }
        return loginService.getUser();
    }

    /**
     * The session token of the logged-in user, sent with every request; null when nobody is
     * logged in.
     */
    public static String getLoginName() {
        UserInfo userInfo = getLoginInfo();
        return userInfo == null ? null : userInfo.token;
    }

    /**
     * Stores the changed user in USER_TABLE, in the row with the same userId.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        UserTable table = DataBaseManager.getInstance().getTable(UserTable.class);
        if (table != null) {
            table.updateByUserId(userInfo);
        }
    }

    /**
     * "M" is 男 and "F" is 女; anything else gives "".
     */
    public static String getGenderText(String sex) {
        if ("M".equals(sex)) {
            return "男";
        } else if ("F".equals(sex)) {
            return "女";
        }
        return "";
    }

    /**
     * Lower-case hex MD5 of the text followed by the salt.
     */
    public static String md5WithSalt(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((text + CAPTCHA_SALT).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Deletes the file; a directory is deleted with its contents when recursive is true.
     */
    public static boolean deleteFile(String path, boolean recursive) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path), recursive);
    }

    private static boolean deleteFile(File file, boolean recursive) {
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        return file.delete();
    }

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
