package com.cyvorio.word.student.base.bean;

import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.gym.a.GymState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a scored speech result: the overall score, a tier derived from it, and one WordDetail per
 * scored character.
 */
public class ChiVoxResult extends TaskResult implements Serializable {

    public String audioUrl;
    public String result;
    public int overall;
    public int level;
    public List<WordDetail> details = new ArrayList<WordDetail>();


    @Override
    public String toString() {
        return "ChiVoxResultBean{" +
                "audioUrl='" + audioUrl + '\'' +
                ", result=" + result +
                ", overall=" + overall +
                '}';
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject resultJson = jsonObject.optJSONObject("result");
        if (resultJson != null) {
            overall = resultJson.optInt("overall");
            // The tier comes from the overall score, but it is replaced by 3 below when no detail
            // is poor.
            level = ChampionHelper.getRankTier(overall);

            JSONArray wordDetails = resultJson.optJSONArray("details");
            if (wordDetails != null) {
                // The threshold used for each detail's poor flag is read from the gym service
                // only when a details array is present.
                int score = ((GymState) BaseApp.getAppContext()
                        .getSystemService("com.knownbox.word.student_gym_service")).getScore();

                int passedCount = 0;

                for (int i = 0; i < wordDetails.length(); i++) {
                    WordDetail detail = new WordDetail();
                    // A JSONException skips only that entry: it is neither added to details nor
                    // counted as passed.
                    try {
                        detail.word = wordDetails.getJSONObject(i).optString("char");
                        detail.score = wordDetails.getJSONObject(i).optInt("score");
                        detail.poor = detail.score<score;
                        detail.beginIndex = wordDetails.getJSONObject(i).optInt("beginindex");
                        detail.endIndex = wordDetails.getJSONObject(i).optInt("endindex");

                        if (!detail.poor) {
                            passedCount++;
                        }

                        details.add(detail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Every parsed detail passing forces level 3. An empty details array also
                // gives 0 == 0 and level 3.
                if (passedCount == details.size()) {
                    level = 3;
                }
            }
        }
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing
     * ChiVoxResult.
     */
    public class WordDetail {
        public String word;
        public int beginIndex;
        public int endIndex;
        public int score;
        public boolean poor;
    }
}
