package com.cyvorio.word.student.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.hyena.framework.error.ErrorManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;

import org.junit.Test;

/** Replies of the server stand-in parsed into the app's results; failures pass App's ErrorCodeHelper. */
public class LoginResultTest extends AppTest {

    private static LoginResult loginReply(String mobile, String password) {
        return new HttpRequest<LoginResult>().post(ApiUrls.getLoginUrl(),
                "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\"}", new LoginResult());
    }

    @Test
    public void loginReplyGivesTheStudent() {
        LoginResult result = loginReply(MOBILE, PASSWORD);

        assertTrue(result.isAvailable());
        assertEquals("小明", result.student.userName);
        assertEquals("501", result.student.classId);
        assertEquals(server.getState().studentByMobile(MOBILE).optString("studentID"),
                result.student.studentId);
        assertFalse(result.student.token.isEmpty());
    }

    /** The hint a caller shows, asked of ErrorManager as LoginServiceImpl asks it. */
    private static String hint(TaskResult result) {
        return ErrorManager.getInstance().getErrorHint(result.getErrorCode(), result.getErrorDescription());
    }

    @Test
    public void failuresKeepTheServerCodeAndGetTheirHint() {
        LoginResult wrong = loginReply(MOBILE, "abc124");
        assertFalse(wrong.isAvailable());
        assertNull(wrong.student);
        assertEquals("170005", wrong.getErrorCode());
        assertEquals("密码错误，请重新输入", hint(wrong));

        // A session code with nobody logged in keeps the server's text.
        TaskResult noUser = new HttpRequest<>().get(ApiUrls.getStudentInfoUrl(), new TaskResult());
        assertEquals("20001", noUser.getErrorCode());
        assertEquals("用户权限错误，请重新登录", hint(noUser));

        // No reply at all: the network hint.
        TaskResult none = new HttpRequest<>().get("http://127.0.0.1:9/", new TaskResult());
        assertNull(none.getErrorCode());
        assertEquals("网络连接异常，请稍候再试!", hint(none));
    }
}
