/*
 * Reads three learning counts, daily, total and longest, from "data". It does so only when
 * isAvailable() is true and the key exists; otherwise all three stay 0.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;
import org.json.JSONObject;

public class LearnStatistics extends TaskResult{

    public int dailyCount;
	public int totalCount;
	public int longestCount;

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		if(isAvailable() && jsonObject.has("data")){
			JSONObject dataObj = jsonObject.optJSONObject("data");
			dailyCount = dataObj.optInt("daily");
			totalCount = dataObj.optInt("total");
			longestCount = dataObj.optInt("long");
		}
	}
}
