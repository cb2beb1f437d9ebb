/*
 * Turns a server reply into a list of box entries. parse takes the array under "box", or under
 * "data" when "box" is absent, and passes each element to BoxInfo.parseJson. The other result
 * classes here also call BoxInfo.parseJson to read single boxes, so any change to its key mapping
 * affects all of them.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宝箱列表
 */
public class BoxListResult extends TaskResult{

	/**
	 * Null unless the chosen array has at least one element, so callers must check for null rather
	 * than for an empty list.
	 */
	public List<BoxInfo> boxes;

	public static class BoxInfo{
		public String boxId;
		public int boxType;
		public int boxStatus;
		public long unlockSecsNeed;
		public int unlockDiamondNeed;
		public int diamondNum;
		public int maxWordPackageNum;
		public int extraCount;
		public int boxDiamondMax;
		public int boxDiamondMin;
		public int boxCoinMax;
		public int boxCoinMin;
		public int boxLimitTime;
		public int boxNeedDiamond;
		public int[] boxWords;
		public int stage;
		public String boxName;
		public int coinNumSpan;
		//奖励数量（对战结果页"+N"）
		public int rewardCount;

		public void parseJson(JSONObject jsonObj){
			boxId = jsonObj.optString("boxID");
			unlockSecsNeed = jsonObj.optInt("unlockSecsNeed");
			boxType = jsonObj.optInt("boxType");
			boxStatus = jsonObj.optInt("boxStatus");
			unlockDiamondNeed = jsonObj.optInt("unlockDimondNeed");

			// diamondNum, maxWordPackageNum and coinNumSpan sit in a nested "content" object.
			// Without that object they keep their default of 0.
			JSONObject contObj = jsonObj.optJSONObject("content");
			if(contObj!=null){
				diamondNum = contObj.optInt("diamondNum");
				maxWordPackageNum = contObj.optInt("maxWordPackageNum");
				coinNumSpan = contObj.optInt("coinNumSpan");
			}
			boxDiamondMax = jsonObj.optInt("boxDiamondMax");
			boxDiamondMin = jsonObj.optInt("boxDiamondMin");
			boxCoinMax = jsonObj.optInt("boxCoinMax");
			boxCoinMin = jsonObj.optInt("boxCoinMin");
			boxLimitTime = jsonObj.optInt("boxLimitTime");
			boxNeedDiamond = jsonObj.optInt("boxNeedDiamond");
			boxName = jsonObj.optString("boxName");
			stage = jsonObj.optInt("stage");
			rewardCount = jsonObj.optInt("rewardCount");

			// boxWords stays null when "boxWord" is absent. optInt turns any non-numeric element
			// into 0.
			JSONArray jsonArr = jsonObj.optJSONArray("boxWord");
			if(jsonArr != null){
				boxWords = new int[jsonArr.length()];
				for(int i=0;i<jsonArr.length();i++){
					boxWords[i] = jsonArr.optInt(i);
				}
			}
		}

		/**
		 * Two boxes count as equal when their boxId strings match, whatever their other fields
		 * hold. List lookups such as indexOf, contains or remove rely on this.
		 */
		@Override
		public boolean equals(Object o) {
			return boxId.equals(((BoxInfo) o).boxId);
		}
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		JSONArray jsonArr = null;
		// "box" wins when both keys exist. With neither key, boxes stays null.
		if(jsonObject.has("box")){
			jsonArr = jsonObject.optJSONArray("box");
		}else if(jsonObject.has("data")){
			jsonArr = jsonObject.optJSONArray("data");
		}

		if(jsonArr != null && jsonArr.length() > 0){
			boxes = new ArrayList<>();
			for(int i=0;i<jsonArr.length();i++){
				JSONObject optObj = jsonArr.optJSONObject(i);
				BoxInfo box = new BoxInfo();
				box.parseJson(optObj);
				boxes.add(box);
			}
		}
	}
}
