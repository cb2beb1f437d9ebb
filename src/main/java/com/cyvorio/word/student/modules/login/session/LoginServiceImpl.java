/*
 * Keeps the current user in memory and falls back to the first row of UserTable when nothing is
 * cached. login and logout each start a new thread that calls the server. Each one then invokes
 * its callback and the shared LoginListeners on that same thread, not the UI thread. On success,
 * login fills the cache; logout clears the database and then the cache. releaseAll empties only
 * the in-memory cache.
 */
package com.cyvorio.word.student.modules.login.session;

import android.text.TextUtils;

import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.error.ErrorManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BaseApp;
import com.cyvorio.word.student.App;
import com.cyvorio.word.student.base.bean.LoginResult;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.api.ApiUrls;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServiceImpl implements LoginService {

    /**
     * Null means either not loaded yet or logged out. It is filled lazily by getUser or set
     * directly by a successful login.
     */
    private UserInfo currentUser;
    private LoginListeners listeners = new LoginListeners();

    private Placeholder placeholder = new Placeholder();

    public static class Placeholder {

    }

    @Override
    public void releaseAll() {
        // Only the memory cache is cleared, so the next getUser loads the user from the table
        // again.
        currentUser = null;
    }

    @Override
    public boolean isLoggedIn() {
        // The call fills the cache from the database, so a stored user counts as logged in even
        // right after startup.
        getUser();
        return null != currentUser;
    }

    @Override
    public UserInfo getUser() {
        if (currentUser != null) {
            return currentUser;
        }
        UserTable dbTable = DataBaseManager.getInstance().getTable(UserTable.class);
        if (dbTable != null) {
            // The first row wins. If the table is missing or empty, the method returns null and
            // leaves the cache null, so the next call queries again.
            List<UserInfo> users = dbTable.queryAll();
            if (users != null && users.size() > 0) {
                currentUser = users.get(0);
                return currentUser;
            }
        }
        return null;
    }

    @Override
    public void login(final String phone, final String password, final LoginCallback callback) {

        // onStart, onSuccess, onFailure and the listeners all run on this new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onStart();
                LoginResult loginDataTmp = null;
                String url = ApiUrls.getLoginUrl();
                try {
                    JSONObject jParams = new JSONObject();
                    jParams.put("mobile", phone);
                    jParams.put("password", password);
                    HttpRequest<LoginResult> request = new HttpRequest<>();
                    loginDataTmp = request.post(url, jParams.toString(),new LoginResult());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success needs both a parsed result and isAvailable returning true.
                if (loginDataTmp != null && loginDataTmp.isAvailable()) {
                    try {
                        // The entered phone overwrites the mobile field on the returned student.
                        loginDataTmp.student.mobile = phone;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cache is set before the callback and listeners run, so isLoggedIn
                    // already returns true inside them.
                    currentUser = loginDataTmp.student;
                    if (null != callback) {
                        callback.onSuccess(loginDataTmp);
                    }
                    getListeners().notifyLogin(currentUser);
                } else {
                    // The generic message is used when the result has no error code; otherwise
                    // ErrorManager gives a hint, with the server's description as the fallback.
                    String errorMsg = "网络连接异常，请稍候再试";
                    if (!TextUtils.isEmpty(loginDataTmp.getErrorCode())) {
                        errorMsg = ErrorManager.getInstance().getErrorHint(loginDataTmp.getErrorCode(), loginDataTmp.getErrorDescription());
                    }
                    if (callback != null) {
                        callback.onFailure(errorMsg);
                    }
                }
            }
        }).start();
    }

    @Override
    public void logout(final LogoutCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
                String url = ApiUrls.getLogoutUrl();
                HttpRequest<TaskResult> request = new HttpRequest<>();
                TaskResult result = request.get(url, new TaskResult());
                // On success, all tables are cleared, the database is closed and the App is told.
                // Errors here are caught, so the callback and listeners still run.
                if (result.isAvailable()) {
                    try {
                        DataBaseManager.getInstance().getDbHelper().clearAllTables();
                        DataBaseManager.getInstance().getDbHelper().getWritableDatabase().close();
                        ((App) BaseApp.getAppContext()).onUserLogout();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (null != callback) {
                        callback.onSuccess();
                    }
                    // Listeners are notified only if a user was cached, and they get that user
                    // before the cache is cleared.
                    if (null != currentUser) {
                        getListeners().notifyLogout(currentUser);
                        currentUser = null;
                    }
                } else {
                    if (null != callback) {
                        // On failure, the tables and the cached user are left unchanged.
                        callback.onFailure();
                    }
                }
            }
        }).start();
    }


    @Override
    public LoginListeners getListeners() {
        return listeners;
    }

}
