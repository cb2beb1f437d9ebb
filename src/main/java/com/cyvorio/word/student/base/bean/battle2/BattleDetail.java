/*
 * Describes a battle at its start, once a match is made: mode and match ids, three question lists,
 * both players' profiles and the gym id, all taken from the params object. parseDesc builds each
 * list or player only when its key is present, so an absent section leaves that field null, while
 * ints read with optInt fall back to 0.
 */
package com.cyvorio.word.student.base.bean.battle2;

import com.cyvorio.word.student.base.net.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开始对战，匹配成功
 *
 */
public class BattleDetail extends BattleCommand implements Serializable {

    //闯关类型
    public int gymType;
    //出题ID
    public int questionSetId;
    //匹配ID
    public int matchId;
    //题目列表
    public List<QuestionInfo> questions ;
    //对手的题目
    public List<QuestionInfo> opponentQuestions;
    //自己的题目
    public List<QuestionInfo> selfQuestions;
    public BattlePlayer opponent ;
    public BattlePlayer self ;
    //关卡ID
    public int gymId;

    @Override
    public void parse(JSONObject jsonObject) {
        // Adds nothing to BattleCommand.parse; the battle fields come from the parseDesc override
        // that it triggers.
        super.parse(jsonObject);
    }

    @Override
    public void parseDesc(JSONObject jsonObject) {
        super.parseDesc(jsonObject);
        gymType = jsonObject.optInt("gymType");
        // The wire key uses an upper-case ID, as do studentID, gymID and questionSetID below.
        matchId = jsonObject.optInt("matchID");
        if (jsonObject.has("questionList")) {
            // A fresh list replaces any earlier one, so reparsing the same instance does not
            // append to it.
            questions = new ArrayList<QuestionInfo>();
            JSONArray jsonArray = jsonObject.optJSONArray("questionList");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // Plain questions are parsed with the same fixed extra arguments as the other two
                // lists, but they are not flagged.
                QuestionInfo questionInfo = QuestionInfo.parseQuestion(jsonArray.optJSONObject(i), "", 1, "");
                questions.add(questionInfo);
            }
        }
        if (jsonObject.has("opponentQuestions")) {
            opponentQuestions = new ArrayList<QuestionInfo>();
            JSONArray jsonArray = jsonObject.optJSONArray("opponentQuestions");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                QuestionInfo questionInfo = QuestionInfo.parseQuestion(jsonArray.optJSONObject(i), "", 1, "");
                // Opponent and self questions are marked flagged, which sets them apart from
                // entries in the plain questions list.
                questionInfo.flagged = true;
                opponentQuestions.add(questionInfo);
            }
        }
        if (jsonObject.has("selfQuestions")) {
            selfQuestions = new ArrayList<QuestionInfo>();
            JSONArray jsonArray = jsonObject.optJSONArray("selfQuestions");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                QuestionInfo questionInfo = QuestionInfo.parseQuestion(jsonArray.optJSONObject(i), "", 1, "");
                questionInfo.flagged = true;
                selfQuestions.add(questionInfo);
            }
        }
        if (jsonObject.has("opponent")) {
            opponent = new BattlePlayer();
            JSONObject oppJson = jsonObject.optJSONObject("opponent");
            // cupLevel feeds level and cup feeds cupCount; health is the only numeric field, and
            // the rest stay strings.
            opponent.level = oppJson.optString("cupLevel");
            opponent.headPhoto = oppJson.optString("headPhoto");
            opponent.school = oppJson.optString("school");
            opponent.studentId = oppJson.optString("studentID");
            opponent.userName = oppJson.optString("userName");
            opponent.cupCount = oppJson.optString("cup");
            opponent.score = oppJson.optString("score");
            opponent.health = oppJson.optInt("healthPoint");
        }
        if (jsonObject.has("self")) {
            // Filled field by field like opponent, but from the self object.
            self = new BattlePlayer();
            JSONObject oppJson = jsonObject.optJSONObject("self");
            self.level = oppJson.optString("cupLevel");
            self.headPhoto = oppJson.optString("headPhoto");
            self.school = oppJson.optString("school");
            self.studentId = oppJson.optString("studentID");
            self.userName = oppJson.optString("userName");
            self.cupCount = oppJson.optString("cup");
            self.score = oppJson.optString("score");
            self.health = oppJson.optInt("healthPoint");
        }
        if (jsonObject.has("gym")) {
            JSONObject jsonObject1 = jsonObject.optJSONObject("gym");
            // gymId keeps its previous value (0 on a new object) when gym is missing or is not an
            // object.
            if (jsonObject1 != null) {
                gymId = jsonObject1.optInt("gymID");
            }
        }
        questionSetId = jsonObject.optInt("questionSetID");
    }

}
