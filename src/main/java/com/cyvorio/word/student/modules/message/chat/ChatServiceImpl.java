/*
 * Bridges the chat SDK and the app: the constructor configures the SDK once per process, registers
 * an SDK event listener and ordered-broadcast receivers, and prepares notifications. connect logs
 * in with the stored user id and token unless a session already exists, after which initAfterLogin
 * loads groups and conversations and attaches connection, contact and group listeners. logout
 * detaches those listeners, and releaseAll undoes the constructor's registrations. SDK events are
 * translated into ChatEventDispatcher calls. Command messages that arrive while no message
 * listener is registered are parked in pendingMessages, where a newer one replaces a parked one of
 * the same type.
 */
package com.cyvorio.word.student.modules.message.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMNotifierEvent.Event;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.GroupChangeListener;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.net.SyncItem;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.message.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatServiceImpl implements ChatService {
	/**
	 * Static, so the SDK init and options in initChatOptions run at most once per process, however
	 * many instances are constructed.
	 */
	private static boolean optionsInitialized = false;
	
	private String currentUserId;
	
	/**
	 * Holds command messages while no MessageListener is registered; getMessages hands out this
	 * same list, and releaseAll empties it.
	 */
	private List<EMMessage> pendingMessages = new ArrayList<EMMessage>();
	public List<SyncItem> listeners = new ArrayList<SyncItem>();
	private ChatEventDispatcher dispatcher = new ChatEventDispatcher();
	
	//小米消息推送APP_ID
	private final String miAppId = "YOUR_MIPUSH_APP_ID";
	//小米消息推送APP_KEY
	private final String miAppKey = "YOUR_MIPUSH_APP_KEY";
	
	private NotificationHelper notificationHelper;
	/**
	 * SDK setup runs before registerListeners, which asks EMChatManager for the broadcast action
	 * names the receivers filter on.
	 */
	public ChatServiceImpl() {
		initChatOptions();
		
		registerListeners();
		
		notificationHelper = new NotificationHelper();
		notificationHelper.init(BaseApp.getAppContext());
	}
	
	public boolean initChatOptions() {
		// The sound preference "message_sound" (default on) is read only on this first run; later
		// calls do nothing and still return true, so the result never signals failure.
		if (!optionsInitialized) {
			EMChat.getInstance().init(BaseApp.getAppContext());
			// 关闭sdk的debug模式
			EMChat.getInstance().setDebugMode(false);
			EMChat.getInstance().setAutoLogin(false);
			
			//设置小米pushID
			EMChatManager.getInstance().setMipushConfig(miAppId, miAppKey);
			
			// 获取到EMChatOptions对象
			EMChatOptions options = EMChatManager.getInstance().getChatOptions();
			// 默认添加好友时，是不需要验证的，改成需要验证
			options.setAcceptInvitationAlways(false);
			// 不使用roster
			options.setUseRoster(false);
			// 设置preloadNumber为20
			options.setNumberOfMessagesLoaded(20);
			//设置新消息声音和震动提醒
			options.setNotifyBySoundAndVibrate(true);
			// 设置是否需要声音，到设置中取得声音是否打开了
			options.setNoticeBySound(PrefsUtil.getBoolean("message_sound", true));

			// 设置开启震动, 只在有新消息来的时候，震动
			options.setNoticedByVibrate(true);

			// 设置开启扬声器
			options.setUseSpeaker(true);

			// 需要已读回执
			options.setRequireAck(true);
			// 需要送达回执
			options.setRequireDeliveryAck(true);
			
			optionsInitialized = true;
		}
		
		
		
		return true;
	}
	public void connect() {
		try {
			// An existing session skips login and goes straight to initAfterLogin, so
			// notifyLoginSuccess is not fired on this path.
			if (EMChat.getInstance().isLoggedIn()) {
				initAfterLogin();
			} else {
				login2();
			}
		} catch (Throwable t) {
			// Any throwable raised while starting login reaches the login callbacks as error code
			// Integer.MAX_VALUE.
			getDispatcher().notifyLoginError(Integer.MAX_VALUE, "未知错误");
		}
	}
	

	/**
	 * IM登录
	 */
	private void login2() {
		// With no stored login name or no login info, no login is attempted and no login callback
		// fires.
		if (!TextUtils.isEmpty(AppUtils.getLoginName())) {
			UserInfo loginInfo = AppUtils.getLoginInfo();
			if (loginInfo != null) {
				EMChatManager.getInstance().login(loginInfo.userId, loginInfo.token,
						new EMCallBack() {
							@Override
							public void onSuccess() {
								initAfterLogin();
								getDispatcher().notifyLoginSuccess();
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(final int errCode, final String message) {
								getDispatcher().notifyLoginError(errCode, message);
							}
						});
			}
		}
	}
	
	private void initAfterLogin() {
		try {
			AppUtils.getLoginInfo();

			// 更新群组列表
			EMGroupManager.getInstance().loadAllGroups();
			// 更新聊天记录列表
			EMChatManager.getInstance().loadAllConversations();

			// A failed server group fetch is caught here so that listener registration and
			// setAppInited still run.
			try {
				EMGroupManager.getInstance().getGroupsFromServer();
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			EMChatManager.getInstance().addConnectionListener(connectionListener);
			
			EMContactManager.getInstance().setContactListener(contactListener);
			// Removing before adding keeps groupChangeListener registered only once when
			// initAfterLogin runs more than once.
			EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
			EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);

			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Detaches the listeners attached in initAfterLogin; the constructor's event listener and
	 * receivers stay registered until releaseAll.
	 */
	public void logout() {
		// 调用sdk的登出方法

		if (EMChat.getInstance().isLoggedIn()) {
			EMChatManager.getInstance().logout();
		}

		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		EMContactManager.getInstance().removeContactListener();
		EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
	}
	public ChatEventDispatcher getDispatcher() {
		return dispatcher;
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String Action = intent.getAction();
			if (EMChatManager.getInstance().getNewMessageBroadcastAction()
					.equals(Action)) {
				// 消息id
				String msgId = intent.getStringExtra("msgid");
				// 收到这个广播的时候，message已经在db和内存里了，可以通过id获取
				EMMessage message = EMChatManager.getInstance().getMessage(
						msgId);
				// A message id the SDK cannot resolve is ignored, and the broadcast is not
				// aborted.
				if (message != null) {

					UserInfoCache.UserInfo userInfo = new UserInfoCache.UserInfo();
					userInfo.userName = message.getStringAttribute("userName",
							"");
					userInfo.userPhoto = message.getStringAttribute(
							"userPhoto", "");
					// The sender's userName and userPhoto attributes (empty when absent) are
					// cached under the sender id before dispatch, so listeners can look the sender
					// up; a newer message from the same sender overwrites the entry.
					UserInfoCache.getInstance().putUserInfo(message.getFrom(),
							userInfo);

					// 中断广播
					this.abortBroadcast();
					
					// The abortBroadcast above keeps lower-priority receivers of this ordered
					// broadcast from seeing the message.
					getDispatcher().notifyNewMessage(message);
				}

			} else if (EMChatManager.getInstance()
					.getAckMessageBroadcastAction().equals(Action)) {
				// Ack broadcasts are always aborted, and then the matching message in the sender's
				// conversation is flagged isAcked; an unknown conversation or message id changes
				// nothing.
				this.abortBroadcast();
				// 通过消息id和发送方找到对应的message
				String msgId = intent.getStringExtra("msgid");
				String from = intent.getStringExtra("from");
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(from);
				if (conversation != null) {
					// 把message设为已读
					EMMessage msg = conversation.getMessage(msgId);

					if (msg != null) {
						msg.isAcked = true;
					}
				}
			} else if (EMChatManager.getInstance()
					.getCmdMessageBroadcastAction().equals(Action)) {
				// 收到透传消息
			}

		}
	};

	private void registerListeners() {
		EMChatManager.getInstance().registerEventListener(eventListener,
				new EMNotifierEvent.Event[] { Event.EventNewMessage,
						Event.EventDeliveryAck, Event.EventReadAck, Event.EventNewCMDMessage});

		IntentFilter intentFilter = new IntentFilter(
				EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 3 runs this receiver ahead of lower-priority receivers, so its abortBroadcast
		// calls can consume the broadcast.
		intentFilter.setPriority(3);
		BroadcastUtils.registerGlobalReceiver(messageReceiver, intentFilter);

		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance().getAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(3);
		BroadcastUtils.registerGlobalReceiver(messageReceiver, deliveryAckMessageIntentFilter);

		IntentFilter cmdMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance().getCmdMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(3);
		BroadcastUtils.registerGlobalReceiver(messageReceiver,
				cmdMessageIntentFilter);
	}

	private EMContactListener contactListener = new EMContactListener() {

		@Override
		public void onContactAdded(List<String> usernameList) {
		}

		@Override
		public void onContactDeleted(final List<String> usernameList) {

		}

		@Override
		public void onContactInvited(String username, String reason) {

		}

		@Override
		public void onContactAgreed(String username) {

		}

		@Override
		public void onContactRefused(String username) {
		}

	};

	private EMConnectionListener connectionListener = new EMConnectionListener() {
		@Override
		public void onDisconnected(final int error) {
			LogUtil.e("chatdev","onDisconnected"+error);
			getDispatcher().notifyDisconnected(error);
		}

		@Override
		public void onConnected() {
			getDispatcher().notifyConnected();
		}
	};

	private GroupChangeListener groupChangeListener = new GroupChangeListener() {

		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {

		}

		@Override
		public void onUserRemoved(final String groupId, String groupName) {
			// When the "exit_group_event" preference is true, the -3 broadcast for this removal is
			// suppressed; the flag is cleared after every removal, so it affects only one event.
			if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupName) 
					&& !PrefsUtil.getBoolean("exit_group_event", false)) {
				BroadcastSender.broadcastClassMemberCountChange(-3);

			} 
			PrefsUtil.putBoolean("exit_group_event", false);
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			//群组解散	
			if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupName)) {
				// Unlike onUserRemoved, no preference flag can suppress this broadcast.
				BroadcastSender.broadcastClassMemberCountChange(-4);

			}		
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {

		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {

		}
	};

	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			EMMessage message = (EMMessage) event.getData();
			LogUtil.debug("CmdMessages", "+" + event.getEvent());
			// 提示新消息
			switch (event.getEvent()) {
			case EventNewMessage:
				// handleNewMessage chooses between an in-chat alert, a push callback and a system
				// notification; listeners then get notifyNewMessage in every case.
				handleNewMessage(message);
				
				getDispatcher().notifyNewMessage(message);

				break;
			case EventDeliveryAck:
				if (message != null )
					message.isAcked = true;

				break;
			case EventReadAck:
				if (message != null)
					message.isAcked = true;
				break;
				
			case EventNewCMDMessage:
				// With no listeners (the list was never created or is now empty), the command is
				// parked via addMessage, replacing any parked message of the same type; otherwise
				// it goes out as notifyMessageAlert and is not stored.
				if ((getDispatcher().getMessageListeners()==null) || getDispatcher().getMessageListeners().size()==0) {
					//当前无消息监听对象，暂存消息
					addMessage(message);
				} else {
					getDispatcher().notifyMessageAlert(message);
				}
				break;

			default:
				break;
			}
		}

	};

	private void handleNewMessage(EMMessage message) {
		//现默认不接收群组消息
		if (message.getChatType() == ChatType.GroupChat) {
			//群消息
		} else {
			// Chat-room messages are keyed by recipient and one-to-one messages by sender; group
			// messages never reach this branch because of the check above.
			String toChatUsername = null;
			if (message.getChatType() == ChatType.GroupChat || message.getChatType() == ChatType.ChatRoom) 
				toChatUsername = message.getTo();
			else 
				toChatUsername = message.getFrom();	
			
			// A null currentUserId matches nobody, so with no chat on screen every message takes
			// the notification path.
			if (toChatUsername.equals(getCurrentUserId())) {
				//当前会话的消息
				notificationHelper.alertCurrentChat(message);
			} else {
				//个人推送
				if (EasyUtils.isAppRunningForeground(BaseApp.getAppContext())) {
					 // In the foreground, a message with a non-empty "apns" attribute and status 1
					 // goes to onMessagePushed instead of a notification; a missing status reads
					 // as -1 and never matches.
					 String apns = message.getStringAttribute("apns","");
					 if (!TextUtils.isEmpty(apns) && message.getIntAttribute("status", -1) == 1) {
						getDispatcher().notifyMessagePushed(message);
					 } else {
					 notificationHelper.showNotification(message);
					 }
				} else {
					// In the background, every message from a user other than the current one
					// produces a system notification.
					notificationHelper.showNotification(message);
				}

			}
		}
	}

	private void unregisterListeners() {
		BroadcastUtils.unregisterGlobalReceiver(messageReceiver);
		EMChatManager.getInstance().unregisterEventListener(
				eventListener);
	}

	@Override
	public void releaseAll() {
		// Undoes the constructor's registrations and drops parked commands; logout handles the
		// post-login listeners separately.
		unregisterListeners();
		this.pendingMessages.clear();
	}

	public List<EMMessage> getMessages() {
		return pendingMessages;
	}
	/**
	 * Each parked message whose "type" equals the new one's is replaced by it at the same
	 * position; if nothing matches, the new message is appended.
	 */
	public void addMessage(EMMessage message) {
		//无消息监听者时暂存cmd消息，同类型的消息替换旧消息
		if (pendingMessages.size() > 0) {
			boolean replaced = false;
			for(int i=0;i < pendingMessages.size();i++) {
				EMMessage tempMsg = pendingMessages.get(i);
				// The defaults differ (-2 for parked, -1 for new), so messages without a type
				// never replace each other: a parked untyped A compared with a new untyped B gives
				// -2 against -1, and B is appended.
				if (tempMsg.getIntAttribute("type", -2) == message.getIntAttribute("type",-1)){
					// Inserting at i shifts the old message to i+1, and removing it keeps the list
					// size and the loop index aligned.
					pendingMessages.add(i, message);
					pendingMessages.remove(tempMsg);
					replaced = true;
				}
			}
			if (!replaced) {
				pendingMessages.add(message);
			}
		} else {
			pendingMessages.add(message);
		}
		
	}
	/**
	 * handleNewMessage reads this to send messages from the open chat to alertCurrentChat instead
	 * of a notification.
	 */
	public String getCurrentUserId() {
		return currentUserId;
	}

	@Override
	public void setCurrentUserId(String userId) {
		currentUserId = userId;
	}
}
