/*
 * A lazily created, process-wide map from user id to display name and photo, filled from incoming
 * chat messages.
 */
package com.cyvorio.word.student.modules.message.chat;

import java.util.HashMap;

public class UserInfoCache {

	private static UserInfoCache instance;

	private HashMap<String, UserInfo> userInfos;

	public static UserInfoCache getInstance() {
		if (instance == null) {
			instance = new UserInfoCache();
		}
		return instance;
	}

	private UserInfoCache() {
		userInfos = new HashMap<String, UserInfo>();
	}

	public UserInfo getUserInfo(String userId) {
		return userInfos.get(userId);
	}

	/**
	 * A later put for the same id replaces the earlier entry; unknown ids return null.
	 */
	public void putUserInfo(String userId, UserInfo userInfo) {
		userInfos.put(userId, userInfo);
	}

	public static class UserInfo {
		public String userName;
		public String userPhoto;
	}
}
