/*
 * Turns a server error code and message into the text shown to the user, with side effects for
 * some codes. One code starts an update check. A set of session codes logs out a signed-in user
 * and shows a toast. Any result that is still empty falls back to a generic network message. The
 * constructor also fills a table that maps codes to display texts.
 */
package com.cyvorio.word.student.modules.common2;

import android.text.TextUtils;

import com.hyena.framework.error.ErrorMessageHandler;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.base.services.update.UpdateService;
import com.cyvorio.word.student.modules.login.session.LoginService;

import java.util.HashMap;

public class ErrorCodeHelper implements ErrorMessageHandler {
    /**
     * Maps server error code strings to Chinese display texts. initMessages builds it once in the
     * constructor, so it is non-null after construction.
     */
    private HashMap<String, String> messages = null;

    public ErrorCodeHelper() {
        initMessages();
    }

    @Override
    public String getErrorMessage(String code, String message) {
        // Codes are compared by calling equals on the literal, so a null code matches no branch
        // and only the empty-message fallback applies. Code 20009 calls checkUpdate(true, null) on
        // the update service that ServiceRegistry registers under com.cyvorio.wb_update, and keeps
        // the server message.
        if ("20009".equals(code)) {
            ((UpdateService) BaseApp.getAppContext().getSystemService(
                    "com.cyvorio.wb_update")).checkUpdate(true, null);
        } else if("20014".equals(code)){//20014 为自定义错误，保留原消息

        }else if ("170003".equals(code) || "20001".equals(code)
                || "20013".equals(code) || "100001".equals(code)
                || "30003".equals(code)) {// 登录状态失效，退出登录并提示
            // Codes 170003, 20001, 20013, 100001 and 30003 are treated as a lost session. The cast
            // expects the key to resolve to a LoginService, and it is the same key ServiceRegistry
            // registers LoginServiceImpl under.
            LoginService loginService = (LoginService) BaseApp.getAppContext()
                    .getSystemService("com.knownbox.word.teacher_login_service");
            // Only a signed-in user is logged out and shown the toast. When the user is already
            // logged out, the server message passes through unchanged. Example: code 30003 with
            // message "x" while logged in returns 用户数据异常，请重新登录!, but while logged out it returns
            // "x".
            if (loginService.isLoggedIn()) {
                loginService.logout(null);
                message = "用户数据异常，请重新登录!";
                ToastUtils.showToast(BaseApp.getAppContext(),
                        "用户数据异常，请重新登录!");
            }
        }
        // Runs for every code, 20014 included, so a null or empty message becomes the generic
        // text. For example, an unknown code 12345 with a null message returns 网络连接异常，请稍候再试!.
        if (TextUtils.isEmpty(message)) {
            message = "网络连接异常，请稍候再试!";
        }
        return message;
    }

    /**
     * Keys are codes kept as strings, so they must match the server's text exactly. Several codes
     * share one text, such as 30001, 30002, 30009 and 30021.
     */
    private void initMessages() {
        messages = new HashMap<String, String>();
        messages.put("20014", "自定义错误");
        messages.put("20501", "手机号已存在");
        messages.put("20505", "手机号不存在");
        messages.put("20506", "验证码错误");
        messages.put("20507", "验证码过期");
        messages.put("20601", "作业已被老师撤销");
        messages.put("20404", "作业未提交");
        messages.put("20001", "用户权限错误，请重新登录");
        messages.put("20013", "未找到该名学生");
        messages.put("30000", "系统出了点小问题");
        messages.put("30001", "参数校验失败");
        messages.put("30002", "参数校验失败");
        messages.put("30003", "用户权限错误，请重新登录");
        messages.put("30004", "未找到该名老师");
        messages.put("30005", "密码错误，请重新输入");
        messages.put("30009", "参数校验失败");
        messages.put("30021", "参数校验失败");
        messages.put("40000", "系统出了点小问题");
        messages.put("40101", "宝箱正在解锁");
        messages.put("40102", "其他宝箱正在解锁");
        messages.put("40103", "宝箱不存在");
        messages.put("40104", "宝箱权限错误");
        messages.put("40105", "免费宝箱不能被钻石解锁");
        messages.put("40106", "宝箱位已满");
        messages.put("40107", "宝箱生成失败");
        messages.put("40171", "词包不存在");
        messages.put("40173", "词包已全部解锁");
        messages.put("40174", "训练次数不足");
        messages.put("40175", "商品已下架");
        messages.put("40176", "可训练的单词不足，快去解锁新的单词吧");
        messages.put("40177", "训练记录错误");
        messages.put("40178", "题目记录错误");
        messages.put("40179", "PK记录错误");
        messages.put("40180", "PK题目生成失败");
        messages.put("40181", "你不能解锁更高场阶的单词哦");
        messages.put("40182", "损坏的单词卡牌不足");
        messages.put("40183", "损坏的单词卡牌修复失败");
        messages.put("40201", "钻石不足，赶紧去购买吧");
        messages.put("40301", "你的技能已经是最高等级了");
        messages.put("40302", "没有可用的技能点");
        messages.put("40303", "等级记录错误");
        messages.put("40401", "没有找到合适的对手");
        messages.put("40402", "匹配系统错误");
        messages.put("40403", "取消匹配成功");
        messages.put("40404", "匹配成功");
        messages.put("40405", "匹配失败");
        messages.put("40501", "金币不足");
        messages.put("40502", "没有找到记录");
        messages.put("40031", "内容错误");
        messages.put("40032", "类型错误");
        messages.put("40033", "邮件发送失败");
        messages.put("40051", "商品不存在");
        messages.put("40052", "商品价格有误");
        messages.put("40053", "商品价格有误");
        messages.put("40054", "支付错误");
        messages.put("40071", "订单异常");
        messages.put("40072", "没有找到该商品哦");
        messages.put("40085", "系统出了点小问题");
        messages.put("40086", "已经领取过金币啦");
        messages.put("40087", "当前场阶太低啦");
        messages.put("40092", "已经填写过问卷啦");
        messages.put("40094", "身份信息错误，请确认学校或班级信息");
        messages.put("40098", "创建班级失败，请重新创建");
        messages.put("40100", "已经创建过班级啦");
        messages.put("99998", "系统出了点小问题");
        messages.put("110500", "参数错误");
        messages.put("110505", "服务器错误");

        messages.put("170001", "请求过于频繁");
        messages.put("170002", "手机号已注册");
        messages.put("170003", "手机号未注册");
        messages.put("170004", "验证码错误");
        messages.put("170005", "密码错误，请重新输入");
        messages.put("170006", "验证码发送失败");
        messages.put("170007", "验证码过期");
        messages.put("170101", "您的班级数量太多啦");
        messages.put("170102", "创建班级失败");
        messages.put("170103", "您没有权限查看该班级");
        messages.put("170104", "您没有权限查看该学生");
        messages.put("170105", "班级信息更新失败");
        messages.put("170106", "班级信息不存在");
        messages.put("170107", "该班级已不允许其他学生加入了");
        messages.put("170108", "班级人数已满");
        messages.put("170109", "班级解散失败");
        messages.put("170110", "班级已解散");
        messages.put("170111", "已成功加入班级");
        messages.put("170112", "加入班级失败");
        messages.put("170113", "未加入该班级");
        messages.put("170114", "退出班级失败");
        messages.put("170115", "你只可以加入一个班级哦");
        messages.put("170117", "您的班级没有学生哦");
        messages.put("170118", "不允许解散该班级");
        messages.put("170119", "您的学生不在该班级");
        messages.put("170201", "学校不存在");
        messages.put("170302", "你已经领过金币啦");
        messages.put("170303", "没找到领金币的人");

        messages.put("180001", "比赛不存在");
        messages.put("180003", "你还没有加入班级");
        messages.put("180006", "比赛日期至少持续7天");
        messages.put("180007", "您已经布置了一场比赛");

        messages.put("200001", "账号不存在");
        messages.put("200008", "您还没有完成新手任务哦");
        messages.put("200010", "你不是单词班级的用户哦");
    }
}
