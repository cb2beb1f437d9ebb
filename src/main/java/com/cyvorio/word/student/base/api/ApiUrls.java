/*
 * Builds request URLs for the app's server API and, for payment calls, encrypted request bodies.
 * Most endpoint methods follow one path: getApiBaseUrl picks a host from debugMode and a stored
 * preference, then a fixed path ending in "?" is appended, then getCommonParams adds source,
 * version, channel and an optional token, and finally any endpoint-specific "&key=value" pairs.
 * buildUrl bundles the first three steps, and the exam and evaluation builders near the end use
 * it. The two payment builders use getSecureBaseUrl instead and return the URL together with an
 * RSA- and AES-wrapped JSON body and the per-call AES key and IV. The static debugMode and
 * debugEnv fields are shared by all of these, and getSocketUrl reads debugEnv as the last
 * getApiBaseUrl call left it.
 */
package com.cyvorio.word.student.base.api;

import android.text.TextUtils;

import com.hyena.framework.codec.NameEncoder;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.VersionUtils;
import com.cyvorio.word.student.App;
import com.cyvorio.word.student.base.html.ChannelHelper;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AesCipher;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.RsaUtils;
import com.mob.tools.utils.DeviceHelper;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Api接口配置
 *
 */
public class ApiUrls {

    /**
     * Read once when the class is initialised, so every query string built afterwards carries the
     * same version code until the process restarts.
     */
    public static final int appVersion = VersionUtils.getVersionCode(App.getAppContext());
    /**
     * Copied into each query string by getCommonParams and getModifyPasswordFullUrl, and into the
     * payment body as clientChannel. The field is a non-final static, so whatever value it holds
     * at call time is what gets sent.
     */
    public static String channel = ChannelHelper.getChannel(App.getAppContext());

    //////////////////////////////////可配置区域////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private static int debugEnv = 0;

    /**
     * Package-visible flag, false by default, that selects alternative hosts in getApiBaseUrl,
     * getSocketUrl and getSecureBaseUrl. While it is false, each of those three methods returns
     * one fixed host and ignores debugEnv and the preferences.
     */
    static boolean debugMode = false;

    /**
     * Takes effect on the next URL that is built. Strings built earlier keep the host that was
     * chosen when they were built, so callers that cache URLs must rebuild them after switching.
     */
    public static void setDebugMode(boolean debugMode) {
        ApiUrls.debugMode = debugMode;
    }

    /**
     * Reports only the flag. The environment index held in debugEnv is not reflected here.
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    //可配置api在开发版、游戏的api和socket路径
    public static String getApiBaseUrl() {
        // In debug mode the environment index is re-read on every call from the "debug_api"
        // preference, defaulting to 0, and indexes 0 to 6 each choose a base. Any other index
        // appends nothing, so the method returns an empty string and endpoint URLs start with the
        // bare path. Outside debug mode one fixed base is used, and debugEnv keeps its previous
        // value.
        StringBuffer sb = new StringBuffer();
        if (debugMode) {
            // Stored in the shared field and not in a local, because getSocketUrl reads this field
            // to pick a matching socket host without querying preferences itself.
            debugEnv = PrefsUtil.getInt("debug_api", 0);
            if (debugEnv == 0) {
                sb.append("http://cow.test.cyvorio.cn/");
            } else if (debugEnv == 1) {
                sb.append("http://test.api.cyvorio.cn:8080/");
            } else if (debugEnv == 2) {
                sb.append("http://beta.cow.api.cyvorio.cn/");
            } else if (debugEnv == 3) {
                sb.append("http://betapi.cyvorio.cn:9001/");
            } else if (debugEnv == 4) {
                sb.append("http://preview.api.cyvorio.cn/");
            } else if (debugEnv == 5) {
                sb.append("http://scow1.cyvorio.cn/");
            } else if (debugEnv == 6) {
                // Index 6 uses a base typed into the "api_write_content" preference. Endpoint
                // paths are appended with no separator, so the stored value needs its trailing
                // slash for the URLs to be well formed.
                sb.append(PrefsUtil.getString("api_write_content"));
            }
        } else {
            sb.append("http://scow1.cyvorio.cn/");
        }
        return sb.toString();
    }
    /**
     * Picks the socket host from debugEnv without refreshing it from preferences. The value is
     * therefore whatever the last getApiBaseUrl call stored, or the initial 0 if none has run yet.
     * Indexes 2 and 3 share one host. Index 1, or any index outside 0 to 6, falls through to the
     * final return, which is the same host as index 0.
     */
    public static String getSocketUrl() {
        if (debugMode) {
            if (debugEnv == 3 || debugEnv == 2) {
                return "ws://beta.cow.api.cyvorio.cn:6262";
            }
            if (debugEnv == 4) {
                return "ws://ws.cyvorio.cn:7272";
            }
            if (debugEnv == 5) {
                return "ws://ws.cow.cyvorio.cn:6262";
            }
            if (debugEnv == 0) {
                return "ws://test.api.cyvorio.cn:6262";
            }
            if (debugEnv == 6) {
                // Custom socket address from the "socket_write_content" preference, the
                // counterpart of index 6's custom API base. If that preference is unset, the
                // result is whatever PrefsUtil.getString returns for a missing key.
                return PrefsUtil.getString("socket_write_content");
            }
        } else {
            return "ws://ws.cow.cyvorio.cn:6262";
        }
        // Reached only in debug mode, when debugEnv is 1 or lies outside 0 to 6.
        return "ws://test.api.cyvorio.cn:6262";
    }

    /**
     * Both branches append the same text, so this base does not depend on debugMode. It carries no
     * common parameters, and callers must add any query string themselves.
     */
    public static String getCodeBaseUrl() {
        StringBuffer sb = new StringBuffer();
        if (debugMode) {
            sb.append("http://napi.cyvorio.cn/code/2.2.1/");
        } else {
            sb.append("http://napi.cyvorio.cn/code/2.2.1/");
        }
        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static String buildUrl(String url) {
        // The path must end with "?" because getCommonParams starts with "source=" and writes no
        // separator of its own. Callers then add their own parameters starting with "&". For
        // example, buildUrl("exam/student/unit-list?") yields base +
        // "exam/student/unit-list?source=androidStudent&version=…&channel=…".
        url = getApiBaseUrl() + url + getCommonParams();
        return url;
    }

    /**
     * Produces the shared query tail with no leading "?" or "&", and values are appended as given.
     * The token is added only when AppUtils.getLoginName returns a non-empty string, since
     * TextUtils.isEmpty treats null and "" alike, so requests made before login simply lack it.
     * For example, version 120, channel "c" and no login give
     * "source=androidStudent&version=120&channel=c".
     */
    public static String getCommonParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("source=").append("androidStudent");
        sb.append("&version=").append(appVersion);
        sb.append("&channel=").append(channel);
        String loginName = AppUtils.getLoginName();
        if (!TextUtils.isEmpty(loginName)) {
            sb.append("&token=").append(loginName);
        }
        return sb.toString();
    }

    /**
     * app统计日志触发
     */
    public static String getLogTriggerUrl() {
        // Adds device brand, OS release, model and SDK level from android.os.Build after the
        // common parameters. If anything in the try block throws, the stack trace is printed and
        // the URL is still returned with whatever parameters were appended before the failure.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("common/app/log-triger?");
        sb.append(getCommonParams());
        try {
            sb.append("&mobileBrand="+ android.os.Build.BRAND);
            sb.append("&mobileVersion="+ android.os.Build.VERSION.RELEASE);
            sb.append("&mobileModel="+ android.os.Build.MODEL);
            sb.append("&mobileSDK="+ android.os.Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 检测版本更新
     */
    public static String getCheckVersionUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("common/app/check-version?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 登录
     */
    public static String getLoginUrl() {
        StringBuffer sb = new StringBuffer();
        // Shape shared by most builders in this class: base, a path ending in "?", then the common
        // parameters. Any extra "&key=value" pairs follow after those.
        sb.append(getApiBaseUrl());
        sb.append("user/student/login?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 退出登录
     */
    public static String getLogoutUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/login-out?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 注册
     */
    public static String getRegisterUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/register?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 获取学生信息
     */
    public static String getStudentInfoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/get-info?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 创建班级
     */
    public static String getCreateTribeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class/create-tribe?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 推荐班群
     */
    public static String getRecommendListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class/recommend-list?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 验证班级编码
     */
    public static String getCheckClassCodeUrl(String classCode, String studentId) {
        // The class code and student id are appended verbatim. A null argument is written by
        // StringBuffer.append as the text "null", so callers should pass real values.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class/check-class-code?");
        sb.append(getCommonParams());
        sb.append("&class_code=").append(classCode);
        sb.append("&student_id=").append(studentId);
        return sb.toString();
    }

    /**
     * 通过邀请码加入部落
     */
    public static String getStudentJoinClassUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class/student-join-class?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 获取注册验证码
     * @param mobile    手机号
     * @param smsType   验证码类型
     */
    public static String getRegisterCodeUrl(String mobile,int smsType) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/get-register-code?");
        sb.append(getCommonParams());
        // The mobile number and sms_type are added after the common parameters. smsType is an int
        // and is written in decimal.
        sb.append("&mobile=").append(mobile);
        sb.append("&sms_type=").append(smsType);
        return sb.toString();
    }

    /**
     * 获取重置密码验证码
     */
    public static String getResetPasswordCodeUrl(String mobile,int smsType) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/get-reset-passwd-code?");
        sb.append(getCommonParams());
        sb.append("&mobile=").append(mobile);
        sb.append("&sms_type=").append(smsType);
        return sb.toString();
    }

    /**
     * 验证重置密码验证码
     * @param mobile    手机号
     * @param code  验证码
     */
    public static String getVerifyResetPasswordCodeUrl(String mobile,String code) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/verify-reset-passwd-code?");
        sb.append(getCommonParams());
        // Sends the mobile number and the entered code together as query parameters, so both
        // values must be present before this is called.
        sb.append("&mobile=").append(mobile);
        sb.append("&code=").append(code);
        return sb.toString();
    }

    /**
     * 验证手机号
     */
    public static String getVerifyMobileUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/verify-mobile?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 重置密码 modify-password
     */
    public static String getModifyPasswordUrl(String token) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/modify-password?");
        sb.append(getCommonParams());
        // The caller-supplied token is appended after the common parameters, separately from the
        // login name that getCommonParams may have written.
        sb.append("&token=").append(token);
        return sb.toString();
    }

    /**
     * 获取班级信息
     *
     * @param classCode 班级编码
     */
    public static String getClassInfoUrl(String classCode) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class/get-class-info?");
        sb.append(getCommonParams());
        sb.append("&class_code=").append(classCode);
        return sb.toString();
    }

    /**
     * 更新学生个人信息
     */
    public static String getUpdateInfoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/update-info?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * Writes the common parameters inline instead of calling getCommonParams. The token is
     * appended unconditionally, so with no login the value is whatever getLoginName returns,
     * rendered as text: empty for "", and "null" for null.
     */
    public static String getModifyPasswordFullUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/modify-password?");
        sb.append("source=").append("androidStudent");
        sb.append("&version=").append(appVersion);
        sb.append("&channel=").append(channel);
        sb.append("&token=").append(AppUtils.getLoginName());
        return sb.toString();
    }

    /**
     * 提交题目错误信息
     */
    public static String getSubmitErrorUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("word/question/submit-error?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 退出部落
     */
    public static String getStudentOutClassUrl(String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class/student-out-class?");
        sb.append(getCommonParams());
        sb.append("&class_id=" + classId);
        return sb.toString();
    }

    /**
     * 获取首页动态信息
     */
    public static String getGlobalInfoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("common/activity/get-global-info?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 回调首页动态信息
     */
    public static String getCallbackGlobalInfoUrl(String infoId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("common/activity/callback-global-info?");
        sb.append(getCommonParams());
        sb.append("&info_id=" + infoId);
        return sb.toString();
    }

    /**
     * 获取上传凭证
     *
     * @param resourcesType 上传类型
     */
    public static String getBucketTokenUrl(int resourcesType) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("common/app/get-bucket-token?");
        sb.append(getCommonParams());
        // resourcesType is written as a decimal int under the key resource_type, which is spelled
        // differently from the parameter name.
        sb.append("&resource_type=" + resourcesType);
        return sb.toString();
    }


    /**
     * 验证城市数据
     */
    public static String getVerifyCityDataUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/user/verify-city-data?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 搜索学校
     */
    public static String getSchoolUrl(String cityId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/get-school?");
        sb.append(getCommonParams());
        sb.append("&city_id=" + cityId);
        return sb.toString();
    }

    /**
     * 攻略获得金币记录
     */
    public static String getContributionHistoryUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("v1_coin/contribution/history?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    ///////////////////////////////// 安全区域
    static String getSecureBaseUrl(boolean useHttps) {
        // The scheme is https only when useHttps is true and debugMode is false, so debug builds
        // always use http even when https is requested. The host depends on debugMode alone, and
        // debugEnv is ignored. For example, (true, not debug) gives the https secure host, (true,
        // debug) gives the http test host, and (false, not debug) gives the http secure host.
        StringBuffer sb = new StringBuffer();
        if (useHttps && !debugMode) {
            sb.append("https");
        } else {
            sb.append("http");
        }
        if (debugMode) {
            sb.append("://testsecureapi.cyvorio.cn/");
        } else {
            sb.append("://secureapi.cyvorio.cn/");
        }
        return sb.toString();
    }

    /**
     * 获取健身房分享内容
     */
    public static String getGymShareContentUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/share/get-gym-share-content?");
        sb.append(getCommonParams());
        return sb.toString();
    }


    /**
     * 创建支付订单
     *
     * @param productId 产品ID
     */
    public static String[] getCreateBillParams(String productId, String payChannel) {

        // Uses the secure base with https requested, followed by a path with no "?" and no common
        // parameters. All request fields travel in the returned body instead of the query string.
        StringBuffer sb = new StringBuffer();
        sb.append(getSecureBaseUrl(true));
        sb.append("zy/pay/create-bill");

        try {
            // Ordered field names fed to signParams. The signature depends on this order, so
            // reordering, adding or renaming an entry changes the signature even when the JSON
            // body is unchanged. A name missing from object contributes an empty value, because
            // optString returns "" for absent keys.
            List<String> mParamsSequence = new ArrayList<String>();
            mParamsSequence.add("token");
            mParamsSequence.add("identity");
            mParamsSequence.add("userSource");
            mParamsSequence.add("productID");
            mParamsSequence.add("payChannel");
            mParamsSequence.add("bill");
            mParamsSequence.add("charge");
            mParamsSequence.add("clientChannel");
            mParamsSequence.add("clientVersion");
            mParamsSequence.add("deviceBrand");
            mParamsSequence.add("deviceModel");
            mParamsSequence.add("OSName");
            mParamsSequence.add("OSVersion");

            // Plaintext body. clientVersion is read again from VersionUtils rather than taken from
            // appVersion, and the three device fields come from DeviceHelper for the application
            // context.
            JSONObject object = new JSONObject();
            object.put("token", AppUtils.getLoginName());
            object.put("identity", "student");
            object.put("userSource", "ZY");
            object.put("productID", productId);
            object.put("payChannel", payChannel);
            object.put("bill", "1");
            object.put("charge", "1");
            object.put("clientChannel", channel);
            object.put("clientVersion", VersionUtils.getVersionCode(App.getAppContext()));
            object.put("deviceBrand", DeviceHelper.getInstance(BaseApp.getAppContext()).getManufacturer());
            object.put("deviceModel", DeviceHelper.getInstance(BaseApp.getAppContext()).getModel());
            object.put("OSName", "android");
            object.put("OSVersion", DeviceHelper.getInstance(BaseApp.getAppContext()).getOSVersionName());


            // A fresh random key of 32 bytes and IV of 16 bytes are made on each call, so two
            // bodies built from the same input differ. Both are turned into strings with UTF-8 for
            // the key JSON, the signature input and the returned array.
            byte[] aesKey = AesCipher.randomAlphaNumeric(32);
            byte[] aesIV = AesCipher.randomAlphaNumeric(16);

            // If loading fails, or the loaded key is not an RSAPublicKey, the exception is caught
            // below and the method returns null.
            RSAPublicKey publicKey =
                    (RSAPublicKey) RsaUtils.loadPublicKey();

            // The AES key and IV are wrapped in a small JSON object, which is RSA-encrypted under
            // the public key, so the server can recover them only with the matching private key.
            JSONObject keyObject = new JSONObject();
            keyObject.put("key", new String(aesKey, "utf-8"));
            keyObject.put("iv", new String(aesIV, "utf-8"));

            JSONObject keyJson = new JSONObject();
            // Three ciphertexts go into the body: "key" holds the RSA-encrypted key JSON, "data"
            // holds the body AES-encrypted, and "signature" holds the signParams result
            // AES-encrypted under the same key and IV. Each passes through ByteEncoder.encode to
            // become a string that fits in JSON.
            keyJson.put("key", com.hyena.framework.security.ByteEncoder.encode(
                    RsaUtils.rsaEncrypt(keyObject.toString().getBytes("utf-8"), publicKey)));
            keyJson.put("data", com.hyena.framework.security.ByteEncoder.encode(
                    AesCipher.aesEncrypt(aesKey, aesIV, object.toString())));
            keyJson.put("signature", com.hyena.framework.security.ByteEncoder.encode(
                    AesCipher.aesEncrypt(aesKey, aesIV,
                            signParams(mParamsSequence, object, new String(aesKey, "utf-8")).toString())));

            // Result layout: index 0 is the URL, 1 is the body JSON, 2 is the AES key and 3 is the
            // IV, so the caller holds the same key material used for this request. Any exception
            // in the try block prints a trace and makes the method return null, so callers must
            // check for null.
            return new String[]{sb.toString(), keyJson.toString()
                    , new String(aesKey, "utf-8"), new String(aesIV, "utf-8")};
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Concatenates each name with its value in sequence order, then appends the token (here the
     * AES key string), and encodes the whole with NameEncoder. For example, the sequence [token,
     * identity] with values {token:"abc", identity:"student"} and token "K" encodes
     * "tokenabcidentitystudentK". Non-string values are rendered through optString, so an int such
     * as clientVersion 120 contributes "120".
     */
    public static String signParams(List<String> mParamsSequence, JSONObject postValueit, String token) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mParamsSequence.size(); i++) {
            sb.append(mParamsSequence.get(i)).append(postValueit.optString(mParamsSequence.get(i)));
        }
        sb.append(token);
        String commitFx = NameEncoder.encode(sb.toString());
        return commitFx;
    }

    /**
     * Same encryption scheme as getCreateBillParams, with five signed fields. Here the catch block
     * is empty, so a failure returns null without printing anything.
     */
    public static String[] getPayVerifyParams(String chargeId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getSecureBaseUrl(true));
        sb.append("zy/pay/pay-verify");
        try {
            List<String> mParamsSequence = new ArrayList<String>();
            mParamsSequence.add("token");
            mParamsSequence.add("identity");
            mParamsSequence.add("chargeId");
            mParamsSequence.add("chargeContent");
            mParamsSequence.add("type");

            JSONObject object = new JSONObject();
            object.put("token", AppUtils.getLoginName());
            object.put("identity", "student");
            object.put("chargeId", chargeId);
            // The empty chargeContent still counts in the signature: its name is appended with
            // nothing after it. For example, chargeId "c1" contributes "chargeIdc1chargeContent"
            // before the type entry.
            object.put("chargeContent", "");
            object.put("type", "pingxx");


            byte[] aesKey = AesCipher.randomAlphaNumeric(32);
            byte[] aesIV = AesCipher.randomAlphaNumeric(16);

            RSAPublicKey publicKey =
                    (RSAPublicKey) RsaUtils.loadPublicKey();

            JSONObject keyObject = new JSONObject();
            keyObject.put("key", new String(aesKey, "utf-8"));
            keyObject.put("iv", new String(aesIV, "utf-8"));

            JSONObject keyJson = new JSONObject();
            keyJson.put("key", com.hyena.framework.security.ByteEncoder.encode(
                    RsaUtils.rsaEncrypt(keyObject.toString().getBytes("utf-8"), publicKey)));
            keyJson.put("data", com.hyena.framework.security.ByteEncoder.encode(
                    AesCipher.aesEncrypt(aesKey, aesIV, object.toString())));
            keyJson.put("signature", com.hyena.framework.security.ByteEncoder.encode(
                    AesCipher.aesEncrypt(aesKey, aesIV,
                            signParams(mParamsSequence, object, new String(aesKey, "utf-8")).toString())));

            return new String[]{sb.toString(), keyJson.toString()
                    , new String(aesKey, "utf-8"), new String(aesIV, "utf-8")};
        } catch (Exception e) {
        }
        return null;
    }


    public static String getDiamondPageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/diamond/diamond-page?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /*同班同学排名*/
    public static String getClassmateRankUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/gym/classmate-rank?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /*同校排名*/
    public static String getSchoolRankUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/gym/school-rank?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /*全国排名*/
    public static String getCountryRankUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/gym/country-rank?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 健身房主页入口数据
     *
     * @param lastViewTaskTime 上次查看任务时间戳
     * @param lastActivityId   上次查看活动的 id
     * @param lastSharkTime    上次查看摇一摇的时间戳
     */
    public static String getMainEntranceUrl(String lastViewTaskTime, String lastActivityId, String lastSharkTime) {
        // The query order differs from the argument order (shark time before activity id). Each
        // value is matched by its key, so only the key spelling matters.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/gym/main-entrance?");
        sb.append(getCommonParams());
        sb.append("&last_view_task_time=" + lastViewTaskTime);
        sb.append("&last_shark_time=" + lastSharkTime);
        sb.append("&last_activity_id=" + lastActivityId);
        return sb.toString();
    }

    /**
     * 健身房PK榜
     */
    public static String getPkHistoryUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/gym/pk-history?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 获取每日必备 题目详情
     */
    public static String getTrainQuestionListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/word-package/get-train-question-list?");
        sb.append(getCommonParams());
        return sb.toString();
    }


    /***
     *获取活动列表
     */
    public static String getActivityListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("activity/activity/list?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /***
     *获取词库列表
     */
    public static String getWordPackageListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/word-package/get-list351?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 修改PK词包
     */
    public static String getModifyPkWordPackageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/word-package/modify-pkwdpkg?");
        sb.append(getCommonParams());
        return sb.toString();
    }


    /**
     * 使用钻石解锁词库
     */
    public static String getUnlockByDiamondUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/word-package/unlock-by-diamond?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 使用钻石增加词包训练时间
     */
    public static String getIncreTrainTimeByDiamondUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/word-package/incre-train-time-by-diamond?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 获取战力加成
     */
    public static String getSkillListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/skill/get-list?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 使用钻石开宝箱
     *
     * @param boxId       宝箱的id
     * @param withDiamond 是否使用钻石解锁
     */
    public static String getUnlockChestUrl(String boxId, int withDiamond) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/chest/unlock-chest?");
        sb.append(getCommonParams());
        // withDiamond is an int written in decimal. boxId is appended verbatim, and a null boxId
        // becomes the text "null".
        sb.append("&box_id=" + boxId);
        sb.append("&with_diamond=" + withDiamond);
        return sb.toString();
    }

    /**
     * 开始宝箱解锁
     */
    public static String getStartChestUrl(String boxId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/chest/start-chest?");
        sb.append(getCommonParams());
        sb.append("&box_id=" + boxId);
        return sb.toString();
    }

    /**
     * 提交每日任务结果
     */
    public static String getSubmitTrainResultUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/word-package/submit-train-result?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 提交每日任务错误词
     */
    public static String getSubmitWrongWordAnswerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/word-package/submit-wrong-word-answer?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /***
     * 词库详情
     */
    public static String getWordPackageDetailUrl(int wpId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/word-package/get-detail351?");
        sb.append(getCommonParams());
        // wpId is an int written in decimal under the key wp_id.
        sb.append("&wp_id=" + wpId);
        return sb.toString();
    }

    /**
     * 获取健身房通用配置
     */
    public static String getGymConfigUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/system/get-config?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 纠正错词
     */
    public static String getFixWrongWordUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("gym/word-package/fix-wrong-word?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 获取课堂竞技列表
     */
    public static String getClassMatchListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-match/list?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 获取课堂竞技详情
     *
     * @param matchId 课堂竞技 id
     */
    public static String getClassMatchDetailUrl(int matchId, int from) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-match/detail?");
        sb.append(getCommonParams());
        // Both ids are plain ints added after the common parameters. from is sent under the key
        // "from" exactly as given.
        sb.append("&match_id=" + matchId);
        sb.append("&from=" + from);
        return sb.toString();
    }

    /**
     * 获取课堂竞技本班学生单词量排行
     *
     * @param matchId  课堂竞技 id
     * @param page     页码
     * @param pageSize pageSize
     */
    public static String getClassWordListUrl(int matchId, int page, int pageSize) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-word/list?");
        sb.append(getCommonParams());
        // This endpoint uses the camel-case key matchId and sends the page size as "size", while
        // neighbouring match builders use match_id. Keys must be copied exactly per endpoint.
        sb.append("&matchId=" + matchId);
        sb.append("&page=" + page);
        sb.append("&size=" + pageSize);
        return sb.toString();
    }

    /**
     * 获取报名统计名单
     *
     * @param matchId 课堂竞技统计ID
     * @param date    日期，为0时不传
     * @param type    标识位
     */
    public static String getReportStudentListUrl(int matchId, long date, int type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/student-match/get-report-student-list?");
        sb.append(getCommonParams());
        sb.append("&match_id=").append(matchId);
        // A date of 0 means "not given", so the date parameter is left out entirely. For example,
        // (7, 0, 1) gives "&match_id=7&type=1", while (7, 1700, 1) gives
        // "&match_id=7&date=1700&type=1".
        if (date != 0) {
            sb.append("&date=").append(date);
        }
        sb.append("&type=").append(type);
        return sb.toString();
    }

    /**
     * 获取以往报名记录
     *
     * @param matchId 课堂竞技 id
     */
    public static String getReportHistoryListUrl(int matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/student-match/get-report-history-list?");
        sb.append(getCommonParams());
        sb.append("&match_id=").append(matchId);
        return sb.toString();
    }

    /**
     * 获取课堂竞技训练题目
     */
    public static String getMatchTrainQuestionUrl(int matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/train/get-question-list?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        return sb.toString();
    }

    /**
     * 获取奖励信息
     */
    public static String getClassMatchRewardUrl(int matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-match/reward?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        return sb.toString();
    }

    /**
     * 获取国家队列表
     */
    public static String getNationMatchMainListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-match/main-list?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 获取图文列表
     */
    public static String getUgcWordListUrl(String sortType, String page,
                                           int pageSize, String pageFlag) {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl());
        sb.append("ugc/word/get-list?");
        sb.append(getCommonParams());
        // Each optional string is added only when it is non-empty, and a null or "" argument drops
        // the key. A page size of 0 or below is replaced with 9, so for example (null, "2", 0,
        // null) adds "&page=2&page_size=9".
        if (!TextUtils.isEmpty(sortType)) {
            sb.append("&sort_type=").append(sortType);
        }
        if (!TextUtils.isEmpty(page)) {
            sb.append("&page=").append(page);
        }
        if (!TextUtils.isEmpty(pageFlag)) {
            sb.append("&page_flag=").append(pageFlag);
        }
        if (pageSize <= 0) {
            pageSize = 9;
        }
        sb.append("&page_size=").append(pageSize);
        return sb.toString();
    }

    /**
     * 消息列表
     */
    public static String getUgcMessageListUrl(String page, String pageSize) {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl());
        sb.append("message/ugc/get-list?");
        sb.append(getCommonParams());
        // An empty or null page becomes "0" and an empty or null page size becomes "10", so both
        // keys are always present. For example, (null, "") adds "&page=0&page_size=10".
        if (TextUtils.isEmpty(page)) {
            page = "0";
        }
        sb.append("&page=").append(page);
        if (TextUtils.isEmpty(pageSize)) {
            pageSize = "10";
        }
        sb.append("&page_size=").append(pageSize);
        return sb.toString();
    }

    /**
     * 未读消息
     */
    public static String getUnreadCountUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl());
        sb.append("message/ugc/not-read-count?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 消息详情
     */
    public static String getUgcMessageDetailUrl(String messageId) {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl());
        sb.append("message/ugc/get-detail?");
        sb.append(getCommonParams());
        sb.append("&message_id=").append(messageId);
        return sb.toString();
    }

    /**
     * 提交UGC
     */
    public static String getUgcSubmitUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl());
        sb.append("ugc/ugc/submit?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 图文详情
     *
     * @param wordId 图文id
     */
    public static String getUgcWordDetailUrl(String wordId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("ugc/word/get-detail?");
        sb.append(getCommonParams());
        sb.append("&word_id=" + wordId);
        return sb.toString();
    }

    //获取UGCList
    public static String getUgcListUrl(String wordId, int ugcType, String page, String pageFlag, int pageSize) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("ugc/ugc/get-list?");
        sb.append(getCommonParams());
        // Unlike getUgcWordListUrl, every parameter is appended unconditionally. A null page or
        // pageFlag is written as the text "null", and pageSize is sent even when it is 0.
        sb.append("&word_id=" + wordId);
        sb.append("&type=" + ugcType);
        sb.append("&page=" + page);
        sb.append("&page_flag=" + pageFlag);
        sb.append("&page_size=" + pageSize);
        return sb.toString();
    }

    //点赞、取消赞
    public static String getUgcLikeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("ugc/ugc/do-like?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //分享内容
    public static String getUgcShareBriefUrl(String wordId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("ugc/word/get-share-brief?");
        sb.append(getCommonParams());
        sb.append("&word_id=" + wordId);

        return sb.toString();
    }

    //课堂竞技分享内容
    public static String getMatchShareUrl(String matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/student-match/share?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        return sb.toString();
    }

    //获取闯关宝箱分享内容
    public static String getTribeBoxShareUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("task/tribe-box/do-share?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //活动列表
    public static String getNationSubListUrl(int matchTplId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-match/sub-list?");
        sb.append(getCommonParams());
        // The template id is written as a decimal int under match_tpl_id.
        sb.append("&match_tpl_id=" + matchTplId);
        return sb.toString();
    }

    //获取排行
    public static String getNationRankDetailUrl(int matchId, int matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-match/rank-detail?");
        sb.append(getCommonParams());
        // The rank, victory and test-detail builders that follow all send the pair match_id and
        // match_student_id as decimal ints in this order.
        sb.append("&match_id=" + matchId);
        sb.append("&match_student_id=" + matchStudentId);
        return sb.toString();
    }

    //国家队分享内容
    public static String getNationShareUrl(int matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-match/share?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        return sb.toString();
    }

    //获取国家队的奖励信息
    public static String getNationRewardUrl(int matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-match/reward?");
        sb.append(getCommonParams());
        sb.append("&match_student_id=" + matchStudentId);
        return sb.toString();
    }

    //国家队战胜列表
    public static String getNationVictoryDetailUrl(int matchId, int matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-match/victory-detail?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        sb.append("&match_student_id=" + matchStudentId);
        return sb.toString();
    }

    //课堂测试详情
    public static String getClassTestDetailUrl(int matchId, int matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-test/detail?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        sb.append("&match_student_id=" + matchStudentId);
        return sb.toString();
    }

    //国家队测试详情
    public static String getNationTestDetailUrl(int matchId, int matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-test/detail?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        sb.append("&match_student_id=" + matchStudentId);
        return sb.toString();
    }

    //课堂vls详情
    public static String getClassVlsDetailUrl(int matchId, int matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-vls/detail?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        sb.append("&match_student_id=" + matchStudentId);
        return sb.toString();
    }

    //课堂测试获取试题列表
    public static String getClassTestQuestionsUrl(int matchId, int isSupply) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-test/get-test-questions?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        // isSupply is written as a decimal int under is_supply. The nation-test variant below uses
        // the same key with a different path.
        sb.append("&is_supply=" + isSupply);
        return sb.toString();
    }

    //国家队测试获取试题列表
    public static String getNationTestQuestionsUrl(int matchId, int isSupply) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-test/get-test-questions?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        sb.append("&is_supply=" + isSupply);
        return sb.toString();
    }

    //提交课堂测试的试题
    public static String getClassTestSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-test/submit-test?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //提交国家队测试的试题
    public static String getNationTestSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-test/submit-test?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //课堂测试结果列表
    public static String getClassTestResultUrl(int matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-test/result?");
        sb.append(getCommonParams());
        sb.append("&match_student_id=" + matchStudentId);
        return sb.toString();
    }

    //国家队测试结果列表
    public static String getNationTestResultUrl(int matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-test/result?");
        sb.append(getCommonParams());
        sb.append("&match_student_id=" + matchStudentId);
        return sb.toString();
    }

    //提交课堂测试订正
    public static String getClassTestReviseUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-test/submit-revise?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //提交国家队测试订正
    public static String getNationTestReviseUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/nation-test/submit-revise?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //闯关宝箱详情
    public static String getTribeBoxDetailUrl(String taskId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("task/tribe-box/get-detail?");
        sb.append(getCommonParams());
        sb.append("&task_id=" + taskId);
        return sb.toString();
    }

    //任务列表
    public static String getTaskListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("task/task/get-list?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //领取任务奖励
    public static String getGainAwardUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("task/task/gain-award?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //vls训练获取试题
    public static String getVlsTrainQuestionsUrl(int matchId, int vlsRecordId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/vls-train/questions?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        // vlsRecordId goes out as vls_record_id alongside match_id. The class-vls question builder
        // below uses the same two keys.
        sb.append("&vls_record_id=" + vlsRecordId);
        return sb.toString();
    }

    //提交vls训练试题
    public static String getVlsTrainSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/vls-train/submit-questions?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //课堂vls获取试题
    public static String getClassVlsQuestionsUrl(int matchId, int vlsRecordId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-vls/questions?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        sb.append("&vls_record_id=" + vlsRecordId);
        return sb.toString();
    }

    //提交课堂vls试题
    public static String getClassVlsSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/class-vls/submit-questions?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    //是否为vls训练
    public static String getIsVlsTrainUrl(int matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("match/vls-train/is-vls-train?");
        sb.append(getCommonParams());
        sb.append("&match_id=" + matchId);
        return sb.toString();
    }

    /**
     * The class and student ids are appended verbatim, and role is written as a decimal int.
     */
    public static String getUpdateRoleUrl(String classId,
                                          String studentId,
                                          int role) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class-authority/update-role?");
        sb.append(getCommonParams());
        sb.append("&class_id=" + classId);
        sb.append("&student_id=" + studentId);
        sb.append("&role=" + role);
        return sb.toString();
    }

    public static String getKickUrl(String classId,
                                    String studentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class-authority/kick?");
        sb.append(getCommonParams());
        sb.append("&class_id=" + classId);
        sb.append("&student_id=" + studentId);
        return sb.toString();
    }

    public static String getUpdateTribeInfoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class/update-tribe-info?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * 删除班级
     *
     * @param classId 班级id
     */
    public static String getDeleteTribeUrl(String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class/delete-tribe?");
        sb.append(getCommonParams());
        sb.append("&class_id=").append(classId);
        return sb.toString();
    }

    /**
     * 点击分享
     */
    public static String getClassShareUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/class/share?");
        sb.append(getCommonParams());
        return sb.toString();
    }

    public static String getMonsterRewardUrl(int prizeId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("battle/monster-battle/reward?");
        sb.append(getCommonParams());
        // This endpoint uses the camel-case key prizeId and writes the int in decimal.
        sb.append("&prizeId=").append(prizeId);
        return sb.toString();
    }

    public static String getIncreBattleTimeByDiamondUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("battle/monster-battle/incre-battle-time-by-diamond?");
        sb.append(getCommonParams());
        return sb.toString();
    }


    /**
     * 获取学生单个怪物的某场班级战斗的分享内容
     *
     * @param classMonsterId 班级怪物id
     */
    public static String getStudentShareContentUrl(String classMonsterId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("battle/monster-battle/student-share-content?");
        sb.append(getCommonParams());
        // classMonsterId is appended verbatim under class_monster_id.
        sb.append("&class_monster_id=").append(classMonsterId);
        return sb.toString();
    }

    /**
     * 获取背包的内容
     */
    public static String getBagContentUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        sb.append("user/student/get-bag-content?");
        sb.append(getCommonParams());
        return sb.toString();
    }


    /**
     * 结束测试
     *
     * @param examStudentId 表主键
     */
    public static String getFinishTestUrl(String examStudentId) {
        StringBuffer sb = new StringBuffer();
        // buildUrl already ends with the common parameters, so the extra keys here start with "&".
        // This endpoint expects the camel-case key examStudentId.
        sb.append(buildUrl("exam/student/finish-test?"));
        sb.append("&examStudentId=" + examStudentId);
        return sb.toString();
    }

    /**
     * 提交答案
     */
    public static String getCommitAnswerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/student/commit-answer?"));
        return sb.toString();
    }

    /**
     * 测试列表
     *
     * @param page 页数
     * @param size 每页多少条数据
     */
    public static String getTestListUrl(int page, int size) {
        StringBuffer sb = new StringBuffer();
        // page and size are written as decimal ints. No default is applied, so 0 is sent as 0.
        sb.append(buildUrl("exam/student/test-list?"));
        sb.append("&page=" + page);
        sb.append("&size=" + size);
        return sb.toString();
    }

    /**
     * 测试结果、我要纠错
     */
    public static String getTestResultUrl(int examStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/student/test-result?"));
        sb.append("&examStudentId=" + examStudentId);
        return sb.toString();
    }

    public static String getStartTestUrl(String examId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/student/start-test?"));
        // Start and preview send exam_id in snake case, while finish and listen-time send
        // examStudentId. The key spelling must follow each endpoint.
        sb.append("&exam_id=" + examId);
        return sb.toString();
    }

    /**
     * 听力次数记录
     *
     * @param examStudentId 主键
     * @param questionId    试题id
     * @param times         听力次数
     */
    public static String getListenTimeUrl(String examStudentId, String questionId, int times) {
        StringBuffer sb = new StringBuffer();
        // The three values are added in the order examStudentId, questionId, times, and times is
        // written in decimal.
        sb.append(buildUrl("exam/student/listen-time?"));
        sb.append("&examStudentId=" + examStudentId);
        sb.append("&questionId=" + questionId);
        sb.append("&times=" + times);
        return sb.toString();
    }

    /**
     * 测试，练习预览
     */
    public static String getPreviewUrl(String examId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/student/preview?"));
        sb.append("&exam_id=" + examId);
        return sb.toString();
    }

    /**
     * 单元列表
     */
    public static String getUnitListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/student/unit-list?"));
        return sb.toString();
    }

    /**
     * 获取练习动画接口
     *
     * @param type   训练类型
     * @param unitId 单元id
     */
    public static String getExerciseBufferUrl(String type, String unitId) {
        StringBuffer sb = new StringBuffer();
        // type and unitId are appended verbatim, and a null argument becomes the text "null".
        sb.append(buildUrl("exam/exercise/buffer?"));
        sb.append("&type=" + type);
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * 开始训练
     */
    public static String getExerciseStartUrl(String recordId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/exercise/start?"));
        // The start endpoint sends record_id, while finish and result below send recordId for the
        // same kind of value.
        sb.append("&record_id=" + recordId);
        return sb.toString();
    }

    /**
     * 训练提交
     */
    public static String getExerciseCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/exercise/commit-answer?"));
        return sb.toString();
    }

    /**
     * 训练结束
     */
    public static String getExerciseFinishUrl(String recordId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/exercise/finish?"));
        sb.append("&recordId=" + recordId);
        return sb.toString();
    }

    /**
     * 训练结果
     */
    public static String getExerciseResultUrl(String recordId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/exercise/result?"));
        sb.append("&recordId=" + recordId);
        return sb.toString();
    }

    /**
     * 测试根据单元列表获取列表
     *
     * @param unitId  单元id
     */
    public static String getExerciseListUrl(int unitId, String classId, int type) {
        StringBuffer sb = new StringBuffer();
        // unitId and type are ints written in decimal. classId is appended verbatim.
        sb.append(buildUrl("exam/student/exercise-list?"));
        sb.append("&unit_id=" + unitId);
        sb.append("&class_id=" + classId);
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * 考试首页
     */
    public static String getMainListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/list/main-list?"));
        return sb.toString();
    }

    /**
     * 考试金币界面
     */
    public static String getGoldRushListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/list/gold-rush-list?"));
        return sb.toString();
    }

    /**
     * 考试金币历史记录
     */
    public static String getGoldRushHistoryUrl(int page, int pageSize) {
        StringBuffer sb = new StringBuffer();
        // The history builders that follow all send the page size under the key "size", not
        // page_size.
        sb.append(buildUrl("exam/list/gold-rush-history?"));
        sb.append("&page=" + page);
        sb.append("&size=" + pageSize);
        return sb.toString();
    }

    /**
     * 考试国家队历史记录
     */
    public static String getNationHistoryUrl(int page, int pageSize) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/list/nation-history?"));
        sb.append("&page=" + page);
        sb.append("&size=" + pageSize);
        return sb.toString();
    }

    /**
     * 考试测试历史记录
     */
    public static String getExamHistoryUrl(int page, int pageSize) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/list/exam-history?"));
        sb.append("&page=" + page);
        sb.append("&size=" + pageSize);
        return sb.toString();
    }

    /**
     * 考试课堂竞技历史记录
     */
    public static String getClassMatchHistoryUrl(int page, int pageSize) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("exam/list/class-match-history?"));
        sb.append("&page=" + page);
        sb.append("&size=" + pageSize);
        return sb.toString();
    }

    /**
     * 水平测试首页
     */
    public static String getEvaluationPreviewUrl(String matchId) {
        StringBuffer sb = new StringBuffer();
        // Preview takes match_id, while start, finish and result take match_student_id, so the
        // caller needs the match-student id from an earlier step before starting.
        sb.append(buildUrl("match/student-evaluation/preview?"));
        sb.append("&match_id=" + matchId);
        return sb.toString();
    }

    /**
     * 开始测试
     */
    public static String getEvaluationStartUrl(String matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("match/student-evaluation/start?"));
        sb.append("&match_student_id=" + matchStudentId);
        return sb.toString();
    }

    /**
     * 提交答案
     */
    public static String getEvaluationCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("match/student-evaluation/commit-answer?"));
        return sb.toString();
    }

    /**
     * 结束测试
     */
    public static String getEvaluationFinishUrl(String matchStudentId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildUrl("match/student-evaluation/finish?"));
        sb.append("&match_student_id=" +matchStudentId);
        return sb.toString();
    }

    /**
     * 测试结果
     */
    public static String getEvaluationResultUrl(int matchStudentId) {
        StringBuffer sb = new StringBuffer();
        // Here matchStudentId is an int, while start and finish take it as a string. All three are
        // written under the same key match_student_id.
        sb.append(buildUrl("match/student-evaluation/result?"));
        sb.append("&match_student_id=" +matchStudentId);
        return sb.toString();
    }

}
