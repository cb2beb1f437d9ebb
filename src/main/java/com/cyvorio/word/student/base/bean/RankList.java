/*
 * Parses a leaderboard response: the caller's own entry goes into self and the other entries into
 * ranks, both built by the static parseRank. An empty school on self is filled from the logged-in
 * user's info. The first three ranks entries have their rank replaced by their position, "1" to
 * "3". Later entries keep the server's value.
 */
package com.cyvorio.word.student.base.bean;

import android.text.TextUtils;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜数据
 */
public class RankList extends TaskResult {

    /**
     * 代码
     */
    public int code;

    /**
     * 用户排行榜信息
     */
    public RankItem self;

    /**
     * 其他用户信息
     */
    public List<RankItem> ranks;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray jsonArray = null;
        // Returning here leaves self and ranks null.
        if (!isAvailable() || !jsonObject.has("data")) {
            return;
        }
        // code is read from the top level of the response, not from data.
        code = jsonObject.optInt("code");
        JSONObject data = jsonObject.optJSONObject("data");
        self = parseRank(data.optJSONObject("self"));
        UserInfo info = AppUtils.getLoginInfo();
        // The login fallback applies only when the server's school is empty and login info exists.
        if(TextUtils.isEmpty(self.school)&&info!=null){
            self.school= info.schoolName;
        }
        jsonArray = data.optJSONArray("ranks");
        ranks = new ArrayList<>();
        // From here on, ranks is non-null even without an array. Null entries are skipped, so
        // positions can shift: [a, null, b] gives a ranked "1" and b ranked "2".
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject rank = jsonArray.optJSONObject(i);
                if (rank != null) {
                    ranks.add(parseRank(rank));
                }
            }
        for (int i = 0; i < ranks.size(); i++) {
            // Only indices 0 to 2 are overwritten; the entry at index 3 keeps its server rank.
            if (i <= 2) {
                ranks.get(i).rank = String.valueOf(i + 1);
            }

        }
    }

    public static RankItem parseRank(JSONObject rank) {
        RankItem rankItem = new RankItem();
        // A non-zero integer is used as is. Otherwise the raw string is kept: "12" gives "12", a
        // non-numeric "--" gives "--", and a missing key gives "".
        rankItem.rank = String.valueOf(rank.optInt("rank")==0?rank.optString("rank"):rank.optInt("rank"));
        rankItem.headPhoto = rank.optString("headPhoto");
        rankItem.userName = rank.optString("userName");
        rankItem.level = rank.optString("level");
        // level and levelName both come from the same level key.
        rankItem.levelName = rank.optString("level");
        rankItem.gradeIcon = rank.optString("gradeIcon");
        // score keeps its -1 default when the key is absent, which tells a missing score apart
        // from 0.
        if(rank.has("score")){
            rankItem.score = rank.optInt("score");
        }
        rankItem.school = rank.optString("school");
        // A missing rightRate becomes NaN, because optDouble defaults to NaN.
        rankItem.rightRate = (float) rank.optDouble("rightRate");
        rankItem.sectionId = rank.optString("sectionID");
        // Read as an integer, so a missing or non-numeric studentID becomes "0".
        rankItem.studentId = String.valueOf(rank.optInt("studentID"));
        rankItem.pkAddIntegral = rank.optInt("pkAddIntegral");
        rankItem.winTimes = rank.optInt("winTimes");
        rankItem.className = rank.optString("className");
        rankItem.teacherName = rank.optString("teacherName");
        rankItem.spendTime = rank.optInt("spendTime");
        // wins and losses come from the win and lose keys, separate from winTimes.
        rankItem.wins = rank.optInt("win");
        rankItem.losses = rank.optInt("lose");
        rankItem.cup = rank.optString("cup");
        return rankItem;
    }

    public static class RankItem implements Serializable {
        /**
         * 排名
         */
        public String rank;
        /**
         * 头像
         */
        public String headPhoto;
        /**
         * 用户名
         */
        public String userName;
        /**
         * 等级
          */
        public String level;

        /**
         * 等级名称
         */
        public String levelName;

        /**
         * 等级图标
         */
        public String gradeIcon;
        /**
         * 经验
         */
        public int score = -1;

        /**
         * 所在学校
         */
        public String school;
        /**
         * 正确率
         */
        public float rightRate;

        /**
         * sectionID
         */
        public String sectionId;

        /**
         * 学生ID
         */
        public String studentId;

        /**
         * 积分
         */
        public int pkAddIntegral;

        /**
         * pk胜利次数
         */
        public int winTimes;

        /**
         * 班级名字
         */
        public String className;

        /**
         * 老师名字
         */
        public String teacherName;

        /**
         * 花费时间
         */
        public int spendTime;


        /**
         * 胜利次数
         */
        public int wins;

        /**
         * 失败次数
         */
        public int losses;

        /**
         * 获得的杯数
         */
        public String cup;
    }
}
