/*
 * Builds the battle commands sent to the server as BattleCommand objects, each with a type string
 * and, where needed, a JSONObject of parameters. Every factory returns a new command and keeps no
 * state between calls. A JSONException is only printed, so the command is still returned, possibly
 * with fewer parameters than intended. Commands without parameters leave params as BattleCommand's
 * constructor set it.
 */
package com.cyvorio.word.student.modules.gym;

import com.cyvorio.word.student.modules.common2.AppUtils;

import com.cyvorio.word.student.base.bean.battle2.BattleCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建发送给服务器的消息
 */
public class GymSocketMessages {

    /**
     * 登录
     */
    public static BattleCommand loginMessage(){
        BattleCommand command = new BattleCommand();
        command.type = "login";
        JSONObject params = new JSONObject();
        try {
            // The value under "token" is whatever AppUtils.getLoginName() returns at the moment
            // this method is called.
            params.put("token", AppUtils.getLoginName());
        }catch (JSONException e){
            e.printStackTrace();
        }
        command.params = params;
        return command;
    }

    /**
     * 获取状态
     */
    public static BattleCommand getStateMessage(){
        // Carries only the type. Like ping and pong, it sets no params field.
        BattleCommand command = new BattleCommand();
        command.type = "getState";
        return command;
    }

    /**
     * 匹配对手
     * @param matchType 对局类型
     * @param matchRobot     是否发起机器人匹配请求
     * @param matchID        对局ID
     */
    public static BattleCommand findComponentMessage(String studentID,int matchType,int matchRobot,int matchID){
        BattleCommand command = new BattleCommand();
        command.type = "findComponent";
        JSONObject params = new JSONObject();
        try {
            // Here studentID is sent as the string given. timeUp, abandonFindOpponent and pkEnd
            // convert it to an int instead.
            params.put("studentID",studentID);
            params.put("matchType",matchType);
            params.put("matchRobot",matchRobot);
            params.put("matchID",matchID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        command.params = params;
        return command;
    }

    /**
     * 提交题目
     * @param questionID 题目id
     * @param studentID 学生id
     * @param answer 答案
     * @param isRight 是否正确
     * @param isWpQuestion 是否是错题题目
     * @param questionDim 对题目的评分
     * @param status 题目状态
     */
    public static BattleCommand submitQuestionMessage(String questionID, String studentID,String answer,int isRight,int isWpQuestion, int questionDim, int status){
        BattleCommand command = new BattleCommand();
        command.type = "submitQuestion";
        JSONObject params = new JSONObject();
        try {
            // All seven values go into params unchanged. The int flags isRight and isWpQuestion
            // are not checked against any range here.
            params.put("studentID",studentID);
            params.put("questionID",questionID);
            params.put("answer",answer);
            params.put("isRight",isRight);
            params.put("isWpQuestion",isWpQuestion);
            params.put("questionDim",questionDim);
            params.put("status",status);
        }catch (JSONException e){
            e.printStackTrace();
        }
        command.params = params;
        return command;
    }

    /**
     * 发送技能
     * @param skillLevel 技能等级
     */
    public static BattleCommand sendSkillMessage(int skillID, int skillLevel){
        BattleCommand command = new BattleCommand();
        command.type = "sendSkill2Oppo";
        JSONObject params = new JSONObject();
        try {
            // Sends only the skill id and level, with no student id.
            params.put("skillID",skillID);
            params.put("skillLevel",skillLevel);
        }catch (JSONException e){
            e.printStackTrace();
        }
        command.params = params;
        return command;
    }

    /**
     * 发送对话
     */
    public static BattleCommand sendMsgMessage(String msg){
        BattleCommand command = new BattleCommand();
        command.type = "sendMsg2Oppo";
        JSONObject params = new JSONObject();
        try {
            params.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        command.params = params;
        return command;
    }

    /**
     * 时间到
     */
    public static BattleCommand timeUpMessage(String studentID){
        BattleCommand command = new BattleCommand();
        command.type = "timeUp";
        JSONObject params = new JSONObject();
        try {
            // Integer.parseInt throws NumberFormatException, which this catch does not handle. A
            // null or non-numeric studentID therefore fails the whole call instead of returning a
            // command.
            params.put("studentID",Integer.parseInt(studentID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        command.params = params;
        return command;
    }

    /**
     * 放弃匹配
     */
    public static BattleCommand abandonFindOpponentMessage(String studentID){
        BattleCommand command = new BattleCommand();
        command.type = "abandonFindOpponent";
        JSONObject params = new JSONObject();
        try {
            // Same conversion as timeUpMessage, so studentID must be a decimal integer string or
            // the call throws.
            params.put("studentID", Integer.parseInt(studentID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        command.params = params;
        return command;
    }

    /**
     * pk结束
     */
    public static BattleCommand pkEndMessage(String studentID){
        BattleCommand command = new BattleCommand();
        command.type = "pkEnd";
        JSONObject params = new JSONObject();
        try {
            // Same int conversion and the same precondition on studentID as timeUpMessage.
            params.put("studentID", Integer.parseInt(studentID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        command.params = params;
        return command;
    }

    /**
     * 返回pong
     */
    public static BattleCommand pongMessage(){
        BattleCommand command = new BattleCommand();
        // Carries only the type, so the reply has no params.
        command.type = "pong";
        return command;
    }

    /**
     * 发送ping
     */
    public static BattleCommand pingMessage(){
        BattleCommand command = new BattleCommand();
        command.type = "ping";
        return command;
    }

    /**
     * 向对手发送题目序号
     */
    public static BattleCommand sendPkwdQstMessage(int index){
        BattleCommand command = new BattleCommand();
        command.type = "sendPkwdQst2Oppo";
        JSONObject params = new JSONObject();
        try {
            // The index is passed as given, with no range check.
            params.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        command.params = params;
        return command;
    }



}
