/*
 * Parses a message list reply. From "data" it first reads a greeting with its image, jump link and
 * timestamp, then builds one MessageInfo per entry of the "info" array, each carrying a memo of
 * text fields. All four nested classes are inner classes, so they are created through an enclosing
 * instance, as in greeting.new GreetingImages().
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表数据
 */
public class MessageListResult extends TaskResult{

	/**
	 * Null if the reply has no "data". An empty list when "data" has no "info" array or an empty
	 * one.
	 */
	public List<MessageInfo> infoList;

	public class MessageInfo extends TaskResult{
		public String infoId;
		public int infoType;
		public MessageMemo memo;

		public class MessageMemo{
			public String text;//txt
			public String toTeacherId;//toTeacherID
			public String schoolName;//schoolName
			public String classId;//classID
			public String fromUserName;//fromUserName
			public String toUserName;//toUserName
			public String mobile;//mobile
			public String addTime;//addTime
			public String className;//className
			public String grade;//grade
			public String headPhoto;//headPhoto
			public String url;//url
			public String imgUrl;//img
			public String title;//title
		}
	}

	public GreetingData greeting;

	public class GreetingData extends TaskResult{
		public GreetingImages images;

		public class GreetingImages{
			public String imageUrl;
			public String jumpUrl;
			/**
			 * A boxed Long. parse assigns the result of optLong, which is 0 when "timestamp" is
			 * absent.
			 */
			public Long timestamp;
		}
	}

	@Override
	public void parse(JSONObject object) {
		super.parse(object);

		// Without "data", both infoList and greeting stay null.
		if(object.has("data")){
			infoList = new ArrayList<>();
			JSONObject dataObj = object.optJSONObject("data");
			JSONArray infoArr = dataObj.optJSONArray("info");
			// The greeting is read before the info array, and its "images" object is used without
			// a null check. "data" is therefore expected to carry "greeting" with "images".
			JSONObject greetingObj = dataObj.optJSONObject("greeting");
			JSONObject imageObj = greetingObj.optJSONObject("images");
			greeting = new GreetingData();
			greeting.images = greeting.new GreetingImages();
			greeting.images.imageUrl = imageObj.optString("imageUrl");
			greeting.images.jumpUrl = imageObj.optString("jumpUrl");
			greeting.images.timestamp = imageObj.optLong("timestamp");
			if(infoArr != null && infoArr.length()>0){
				for(int i=0;i<infoArr.length();i++){
					JSONObject optObj = infoArr.optJSONObject(i);

					MessageInfo info = new MessageInfo();
					info.infoId = optObj.optString("infoID");
					info.infoType = optObj.optInt("infoType");

					// Each memo field maps to the key noted beside it, for example text from "txt"
					// and imgUrl from "img". Missing keys become empty strings.
					JSONObject memoObj = optObj.optJSONObject("memo");
					info.memo = info.new MessageMemo();
					info.memo.text = memoObj.optString("txt");
					info.memo.toTeacherId = memoObj.optString("toTeacherID");
					info.memo.schoolName = memoObj.optString("schoolName");
					info.memo.classId = memoObj.optString("classID");
					info.memo.fromUserName = memoObj.optString("fromUserName");
					info.memo.toUserName = memoObj.optString("toUserName");
					info.memo.mobile = memoObj.optString("mobile");
					info.memo.addTime = memoObj.optString("addTime");
					info.memo.className = memoObj.optString("className");
					info.memo.grade = memoObj.optString("grade");
					info.memo.headPhoto = memoObj.optString("headPhoto");
					info.memo.url = memoObj.optString("url");
					info.memo.imgUrl = memoObj.optString("img");
					info.memo.title = memoObj.optString("title");

					infoList.add(info);
				}
			}
		}
	}
}
