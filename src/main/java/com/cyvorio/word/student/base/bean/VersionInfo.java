/*
 * Reads version data from the response into public fields, and copies description from newFeature
 * instead of reading a key of its own. toString turns the fields back into a JSON string with the
 * parse keys, plus description.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import org.json.JSONObject;

/**
 * 版本信息
 */

public class VersionInfo extends TaskResult {
	/**
	 * 版本号
	 */
	public String version;
	/**
	 * 版本code
	 */
	public String code;
	/**
	 * 升级类型
	 */

	public int type;
	/**
	 * 发布时间
	 */
	public String pubDate;

	/**
	 * 版本新功能简介
	 */
	public String newFeature;
	/**
	 * 更新描述
	 */

	public String description;
	/**
	 * 移动端app下载地址
	 */
	public String downloadUrl;

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		JSONObject dataObject = jsonObject.optJSONObject("data");
		// code is kept as a string, while type is read as an integer.
		code = dataObject.optString("code");
		type = dataObject.optInt("type");
		version = dataObject.optString("version");
		pubDate = dataObject.optString("pubDate");
		newFeature = dataObject.optString("newFeature");
		// description always equals newFeature after parse.
		description = newFeature;
		downloadUrl = dataObject.optString("downloadUrl");
	}

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			// JSONObject.put with a null value drops the key, so null fields are absent from the
			// output string.
			obj.put("code", code);
			obj.put("type", type);
			obj.put("version", version);
			obj.put("pubDate", pubDate);
			obj.put("newFeature", newFeature);
			obj.put("description", description);
			obj.put("downloadUrl", downloadUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
