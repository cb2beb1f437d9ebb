package com.cyvorio.word.student.modules.common2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.UiThreadHandler;
import com.hyena.framework.utils.VersionUtils;
import com.cyvorio.word.student.App;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.champion.fragment.ChamDetailFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamTestDetailFragment;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.exam.fragment.DoExamFragment;
import com.cyvorio.word.student.modules.exam.fragment.ExamResultFragment;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.TaskFragment;
import com.cyvorio.word.student.modules.gym.TribeTreasureBoxFragment;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.principle.bean.WordListResult.WordItem;
import com.cyvorio.word.student.modules.principle.fragment.PrincipleWordInfoFragment;
import com.cyvorio.word.student.modules.profile.InviteFragment;
import com.cyvorio.word.student.modules.tribe.TribeRequest;

import java.net.URLDecoder;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageRouter {
	
	/**
	 * The hosting fragment: each fragment opened here is shown through it, and its activity
	 * supplies the context, so it must be attached when actions run.
	 */
	private BaseSubFragment subFragment;
	
	public MessageRouter(BaseSubFragment subFragment) {
		this.subFragment = subFragment;
	}
	
	public void dispatchMessage(EMMessage message) {
		
		// Text messages carrying a non-empty "apns" attribute are handled only as an action URL
		// and marked read; their "type" attribute is never looked at.
		if (message.getType() == EMMessage.Type.TXT) {// 消息类型 文本
			if (!TextUtils.isEmpty(message.getStringAttribute("apns", ""))) {
				handleUrlLoading(message.getStringAttribute("apns", ""), "apns://");
				message.setUnread(false);
			} else {
				String typeString = message.getStringAttribute("type", "");
				// The type may arrive as a string or an int attribute. A missing int defaults to
				// -1, which becomes "-1", parses to -1 and falls into the default branch, doing
				// nothing.
				if (TextUtils.isEmpty(typeString)) {
					typeString = String.valueOf(message.getIntAttribute("type", -1));
				}
				if (!TextUtils.isEmpty(typeString)) {
					// A non-numeric type string makes parseInt throw; the catch below only logs
					// it, so the message is ignored.
					try {
						int type = Integer.parseInt(typeString);
						switch (type) {
						case 1:// 擂台赛
							handleChampionMessage(message);
							break;
						case 4:// 我的体育场
							refreshGymService();
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (message.getType() == EMMessage.Type.CMD) {// 消息类型 命令
			// Command messages run the action URL if present and then always go through the daily
			// report check, which ignores them unless their type is "1".
			String apsn = message.getStringAttribute("apns", "");
			if (!TextUtils.isEmpty(apsn)) {
				handleUrlLoading(apsn, "apns://");
			}

			handleDailyReport(message);
		}

	}

	/**
	 * 日报更新
	 */
	private void handleDailyReport(EMMessage message) {
		// Only string type "1" with a "params" object is handled. Stored ids form one comma-joined
		// string, and searching for ",id," in it with a trailing comma added matches whole ids
		// only. Example: stored ",12,34" is searched as ",12,34,", so match id 34 is found and
		// skipped. Match id 3 is not found, so ",12,34,3" is stored and the report broadcast is
		// sent.
		String typeStr = message.getStringAttribute("type", "");
		if (!TextUtils.isEmpty(typeStr) && typeStr.equals("1")) {
			try {
				JSONObject object = message.getJSONObjectAttribute("params");
				if (object != null) {
					String matchId = object.optString("match_id");
					String preDailyReportmatchIds = PrefsUtil.getString("PRE_DAILY_REPORT_MATC_IDS");
					if (!(preDailyReportmatchIds + ",").contains("," + matchId + ",")) {
						String newPreIds = preDailyReportmatchIds + "," + matchId;
						PrefsUtil.putString("PRE_DAILY_REPORT_MATC_IDS", newPreIds);
						BroadcastSender.broadcastChampDailyReport();
					}
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
	}

    
    /**
     * 解析url调用native操作
     */
    public void handleUrlLoading(final String url, final String prefix) {
    	try {
			LogUtil.debug("BaseWebViewFragment", "handleUrlLoading:" + url);
			String action = url.replace(prefix, "");
			if (action.indexOf("?") != -1) {
				final String callAction = action.substring(0, action.indexOf("?"));
				// The action is cut at the first "?" only; everything after it is treated as the
				// query.
				String param = action.replace(callAction + "?", "");
				String parms[] = param.split("&");
				final Hashtable<String, String> params = new Hashtable<String, String>();
				for (int i = 0; i < parms.length; i++) {
					// Keys and values are URL-decoded as UTF-8. A pair without "=" is stored with
					// an empty value, since a Hashtable accepts no null values.
					String arr[] = parms[i].split("=");
					String key = URLDecoder.decode(arr[0], "UTF-8");
					if (arr.length > 1) {
						params.put(key, URLDecoder.decode(arr[1], "UTF-8"));
					} else {
						params.put(key, "");
					}
				}
				// Actions run on the UI thread after 200 ms, so handleUrlLoading returns before
				// any screen opens. Exceptions thrown by handleAction are only logged inside the
				// runnable.
				UiThreadHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try {
							handleAction(callAction, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 200L);
			} else {
				UiThreadHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Without a query, params is null. Actions that read parameters then
							// throw and end in this catch, while actions that need none, such as
							// addClass or inviteFriend, still run.
							handleAction(url.replace(prefix, ""), (Hashtable<String, String>)null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 200L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    
    /**
     * 执行每个action
     * 
     * @param action 动作
     * @param params 参数
     */
	public boolean handleAction(String action, Hashtable<String, String> params) {
		// The action name selects one branch. True is returned only by openNewWindow, addClass,
		// playVideo, openBrowser and toAddClassVC; every other branch, including an unknown
		// action, ends at the final return false. handleUrlLoading does not use the result.
		if ("openNewWindow".equals(action)) {
			String title = params.get("title");
			String url = params.get("url");
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append(url);
			// The separator depends on whether the URL already has a "?": a URL with a query gets
			// "&source=androidStudent", one without gets "?source=androidStudent". The version is
			// then always joined with "&".
			if (url.indexOf("?") != -1) {
				urlBuffer.append("&source=").append("androidStudent");
			} else {
				urlBuffer.append("?source=").append("androidStudent");
			}
			urlBuffer.append("&version=").append(VersionUtils.getVersionName(App.getAppContext()));
			// The login token goes only to the app's own server, not to an outside site.
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ApiUrls.getApiBaseUrl()).getHost())) {
				urlBuffer.append("&token=").append(AppUtils.getLoginName());
			}

			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("url", urlBuffer.toString());
			// Fragment.instantiate creates the fragment with args as its arguments; the cast holds
			// because the class name passed is WebFragment's.
			WebFragment fragment = (WebFragment) Fragment.instantiate(subFragment.getActivity(),
					WebFragment.class.getName(), args);
			subFragment.showFragment(fragment);
			return true;
		} else if ("openView".equals(action)) {
			BroadcastSender.broadcastOpenView(params.get("view"));
			return false;
		} else if ("addClass".equals(action)) {
			BroadcastSender.broadcastOpenView("root_clan");
			return true;
		} else if ("inviteFriend".equals(action)) {
			BaseUIFragment fragment = BaseUIFragment.newFragment(subFragment.getActivity(),
					InviteFragment.class, null);
			subFragment.showFragment(fragment);
			return false;
		} else if ("playVideo".equals(action)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A missing videoUrl makes Uri.parse throw, and a device with no video player
				// makes startActivity throw; both are only logged, and true is returned either
				// way.
				Uri uri = Uri.parse(params.get("videoUrl"));
				intent.setDataAndType(uri, "video/*");
				subFragment.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else if ("teacherEncourage".equals(action)) {
			BroadcastSender.broadcastTeacherEncourage(params.get("coin"));
			return false;
		} else if ("teacherCreateMatch".equals(action) || "classMatchStart".equals(action)) {
			BroadcastSender.broadcastTeacherNewMatch();
			return false;
		} else if ("openBrowser".equals(action)) {
			String url = params.get("url");
			// An empty or missing url opens nothing but still returns true.
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				subFragment.getActivity().startActivity(intent);
			}
			return true;
		} else if("toAddClassVC".equals(action)) {
			BroadcastSender.broadcastOpenView("root_clan");
			return true;
		} else if("championDetail".equals(action)) {
			String championId = params.get("match_id");
			String championType = params.get("match_type");
			String from = params.get("from");
			String title = params.get("name");
			String matchStudentId = params.get("matchStudentId");

			// All four numeric parameters must be present and numeric, or parseInt throws. When
			// called through handleUrlLoading, that exception is caught in the runnable.
			openChampionDetail(title, Integer.parseInt(championId), Integer.parseInt(championType), Integer.parseInt(matchStudentId), Integer.parseInt(from));

		} else if("ugcWordDetail".equals(action)) {
			WordItem wordItem = new WordItem();
			wordItem.wordId = params.get("word_id");
			Bundle bundle = new Bundle();
			// Only wordId is filled in; the word info screen receives this partial item under the
			// key "principle_word_info".
			bundle.putSerializable("principle_word_info", wordItem);
			PrincipleWordInfoFragment wordInfoFragment = (PrincipleWordInfoFragment) PrincipleWordInfoFragment.newFragment(subFragment.getActivity()
					, PrincipleWordInfoFragment.class, bundle);
			subFragment.showFragment(wordInfoFragment);

		} else if("showRedBadge".equals(action)) {
			String tabType = params.get("tabType");
			// tabType must be present. "2" and "1" send the unread update for that tab with a
			// count of 0, and any other value does nothing.
			if(tabType.equals("2")) {//擂台赛
				BroadcastSender.broadcastTabUnreadMsg(2, 0);
			} else if(tabType.equals("1")) {
				BroadcastSender.broadcastTabUnreadMsg(1, 0);
			}
		} else if("taskClanbox".equals(action)) {
			if(!TextUtils.isEmpty(params.get("task_id"))) {
				Bundle bundle = new Bundle();
				bundle.putString("task_id", params.get("task_id"));
				TribeTreasureBoxFragment fragment = (TribeTreasureBoxFragment) TribeTreasureBoxFragment.newFragment(subFragment.getActivity(),
						TribeTreasureBoxFragment.class, bundle);
				// The open callback casts the hosting fragment to TaskFragment and reloads it, so
				// this action needs a router built with a TaskFragment. Nothing is shown when
				// task_id is empty.
				fragment.setOnOpenListener(new TribeTreasureBoxFragment.BoxOpenListener() {

					@Override
					public void onBoxOpened() {
						((TaskFragment) subFragment).reload();
					}
				});
				subFragment.showFragment(fragment);
			}
		} else if ("toExam".equals(action)) {
			openDoExam(params.get("examID"), params.get("examName"), params.get("examType"));
		} else if ("toExamResult".equals(action)) {
			openExamResult(params.get("examName"), params.get("examStudentID"));
		}
		return false;
	}

	/**
	 * 答题
	 */
	private void openDoExam(String examID, String examName, String examType) {
		// Parameters missing from the URL arrive here as null and are put into the bundle as they
		// are.
		Bundle bundle = new Bundle();
		bundle.putString("intent_exam_id", examID);
		bundle.putString("intent_exam_type", examType);
		bundle.putString("intent_exam_name", examName);
		BaseUIFragment fragment = DoExamFragment.newFragment(subFragment.getActivity(),
				DoExamFragment.class, bundle);
		subFragment.showFragment(fragment);
	}

	/**
	 * 测试结果
	 */
	private void openExamResult(String examName, String examStudentId) {
		Bundle bundle = new Bundle();
		bundle.putString("intent_exam_student_id", examStudentId);
		bundle.putString("intent_exam_name", examName);
		BaseUIFragment fragment = ExamResultFragment.newFragment(subFragment.getActivity(),
				ExamResultFragment.class, bundle);
		subFragment.showFragment(fragment);
	}

	/**
	 * 刷新我的体育场
	 */
	private void refreshGymService() {
		// Both services are looked up by name through the hosting fragment. The gym state is
		// paused before the socket sends a tribe request built from the logged-in user's id.
		GymState gymState = (GymState) subFragment.getSystemService("com.knownbox.word.student_gym_service");
		gymState.setPaused(true);
		SocketClient socketClent = (SocketClient) subFragment.getSystemService("com.knownbox.word.student_gym_websocket_service");
		socketClent.send(TribeRequest.create(AppUtils.getLoginInfo().userId).toJsonString());
	}

	/*
	 * 打开擂台赛详情
	 */
	private void handleChampionMessage(EMMessage message) {
		String strContent = message.getStringAttribute("content", "");
		if (!TextUtils.isEmpty(strContent)) {
			try {
				// The content must be a JSON array with the championship object at index 1. If
				// that entry is missing or is not an object, championObject is null and the
				// resulting exception is only logged. Missing fields fall back to "" and 0 through
				// the opt calls.
				JSONArray array = new JSONArray(strContent);
				JSONObject championObject = array.optJSONObject(1);
				String title = championObject.optString("matchName");
				int championId = championObject.optInt("matchId");
				int championType = championObject.optInt("matchType");
				int matchStudentId = championObject.optInt("matchStudentId");
				int from = championObject.optInt("from");


				openChampionDetail(title, championId, championType, matchStudentId, from);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开擂台赛详情
	 */
	public void openChampionDetail(String title, int championId, int championType, int matchStudentId, int from) {
		Bundle bundle = new Bundle();
		bundle.putInt("intent_cham_id", championId);
		bundle.putString("intent_cham_title", title);
		bundle.putInt("cham_type", championType);
		bundle.putInt("intent_cham_detail_source", from);
		bundle.putInt("intent_cham_match_student_id", matchStudentId);
		BaseUIFragment champFragment;
		// Types 4, 7 and 6 open the test detail screen with a play mode code added to the bundle.
		// Every other type, including 0 from a missing field, opens the regular detail screen
		// without one.
		if (championType == 4) {
			bundle.putInt("intent_current_home_work_mode"
					, PlayMode.WORD_TEST.getCode());
			champFragment = ChamTestDetailFragment.newFragment(subFragment.getActivity(), ChamTestDetailFragment.class, bundle);
		} else if (championType == 7) {
			bundle.putInt("intent_current_home_work_mode"
					, PlayMode.COUNTRY_TEST.getCode());
			champFragment = ChamTestDetailFragment.newFragment(subFragment.getActivity(), ChamTestDetailFragment.class, bundle);
		} else if (championType == 6) {
			bundle.putInt("intent_current_home_work_mode"
					, PlayMode.LISTEN_SPEAK.getCode());
			champFragment = ChamTestDetailFragment.newFragment(subFragment.getActivity(), ChamTestDetailFragment.class, bundle);
		} else {
			champFragment = ChamDetailFragment.newFragment(subFragment.getActivity(), ChamDetailFragment.class, bundle);
		}
		subFragment.showFragment(champFragment);
	}

}
