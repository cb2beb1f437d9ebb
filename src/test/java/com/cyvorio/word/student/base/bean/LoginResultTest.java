package com.cyvorio.word.student.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvorio.word.student.base.api.ApiUrls;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stub.server.StubServer;

/** Replies of the server stand-in parsed into the app's results; failures pass App's ErrorCodeHelper. */
@RunWith(RobolectricTestRunner.class)
public class LoginResultTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/seed.json"));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static LoginResult login(String mobile, String password) {
        return new HttpRequest<LoginResult>().post(ApiUrls.getLoginUrl(),
                "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\"}", new LoginResult());
    }

    @Test
    public void loginReplyGivesTheStudent() {
        LoginResult result = login("13800000001", "abc123");

        assertTrue(result.isAvailable());
        assertEquals("小明", result.student.userName);
        assertEquals("501", result.student.classId);
        assertEquals(server.getState().studentByMobile("13800000001").optString("studentID"),
                result.student.studentId);
        assertFalse(result.student.token.isEmpty());
    }

    @Test
    public void failuresKeepTheServerCodeAndGetTheirHint() {
        LoginResult wrong = login("13800000001", "abc124");
        assertFalse(wrong.isAvailable());
        assertNull(wrong.student);
        assertEquals("170005", wrong.getErrorCode());
        assertEquals("密码错误，请重新输入", wrong.getErrorDescription());

        // A session code with nobody logged in keeps the server's text.
        TaskResult noUser = new HttpRequest<>().get(ApiUrls.getLogoutUrl(), new TaskResult());
        assertEquals("20001", noUser.getErrorCode());
        assertEquals("用户权限错误，请重新登录", noUser.getErrorDescription());

        // No reply at all: the network hint.
        TaskResult none = new HttpRequest<>().get("http://127.0.0.1:9/", new TaskResult());
        assertNull(none.getErrorCode());
        assertEquals("网络连接异常，请稍候再试!", none.getErrorDescription());
    }
}
