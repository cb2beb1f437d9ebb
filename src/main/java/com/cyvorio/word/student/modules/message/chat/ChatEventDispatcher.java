/*
 * Keeps three listener lists, for login results, incoming messages and IM server connection state,
 * and passes each event to every listener in its list in registration order. ChatServiceImpl owns
 * one instance and calls the notify methods from its SDK callbacks. It also hands the instance out
 * so UI code can add and remove listeners. Each list is null until its first add, so every remove
 * and notify method treats a null list as empty.
 */
package com.cyvorio.word.student.modules.message.chat;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * IM聊天事件分发器
 * 
 *
 */
public class ChatEventDispatcher {
	
	//登录事件回调列表
	private List<EmCallbackAdapter> loginCallbacks;
	//消息回调列表
	private List<MessageListener> messageListeners;
	//连接事件回调列表
	private List<EMConnectionListener> connectionListeners;

	/**
	 * 添加登录结果回调接口
	 * @param callback
	 */
	public void addLoginCallback(EmCallbackAdapter callback) {
		// The list is created on first use, and the contains check (by equals) makes adding the
		// same callback twice a no-op, so it is notified once per event.
		if (loginCallbacks == null) {
			loginCallbacks = new ArrayList<EmCallbackAdapter>();
		}

		if (!loginCallbacks.contains(callback)) {
			loginCallbacks.add(callback);
		}
	}
	
	/**
	 * 删除登录结果回调接口
	 * @param callback
	 */
	public void removeLoginCallback(EmCallbackAdapter callback) {
		// Removing from a list never created, or removing a callback that is not present, does
		// nothing.
		if (loginCallbacks != null) {
			loginCallbacks.remove(callback);
		}
	}
	
	/**
	 * 登录成功
	 */
	public void notifyLoginSuccess() {
		if (loginCallbacks != null) {
			// The indexed loop re-reads size on each pass, so a callback that adds a listener
			// during notification doesn't throw ConcurrentModificationException, and the newcomer
			// is called too.
			for(int i = 0; i < loginCallbacks.size(); i++) {
				loginCallbacks.get(i).onSuccess();
			}
		}
	}
	
	/**
	 * 登录失败 
	 * @param errCode
	 * @param message
	 */
	public void notifyLoginError(int errCode, String message) {
		if (loginCallbacks != null) {
			for(int i = 0; i < loginCallbacks.size(); i++) {
				loginCallbacks.get(i).onError(errCode, message);
			}
		}
	}
	
	/**
	 * 添加消息接收回调接口
	 * @param listener
	 */
	public void addMessageListener(MessageListener listener) {
		if (messageListeners == null) {
			messageListeners = new ArrayList<MessageListener>();
		}
		if (!messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}
	
	/**
	 * 删除消息接收回调接口
	 * @param listener
	 */
	public void removeMessageListener(MessageListener listener) {
		if (messageListeners != null) {
			messageListeners.remove(listener);
		}
	}
	
	/**
	 * Returns the live list, or null if no message listener was ever added; ChatServiceImpl checks
	 * both null and empty before parking command messages.
	 */
	public List<MessageListener> getMessageListeners() {
		return messageListeners;
	}
	
	/**
	 * 触发新的消息提醒
	 * @param msg
	 */
	public void notifyMessageAlert(EMMessage msg) {
		if (messageListeners != null) {
			for(int i = 0; i < messageListeners.size(); i++) {
				messageListeners.get(i).onMessageAlert(msg);
			}
		}
	}
	
	/**
	 * ChatServiceImpl fires this for foreground messages that carry push attributes, in place of a
	 * system notification.
	 */
	public void notifyMessagePushed(EMMessage msg) {
		if (messageListeners != null) {
			for(int i = 0; i < messageListeners.size(); i++) {
				messageListeners.get(i).onMessagePushed(msg);
			}
		}
	}
	
	/**
	 * 触发新的消息提醒
	 * @param msg
	 */
	public void notifyNewMessage(EMMessage msg) {
		if (messageListeners != null) {
			for(int i = 0; i < messageListeners.size(); i++) {
				messageListeners.get(i).onNewMessage(msg);
			}
		}
	}
	
	/**
	 * 增加im与消息服务器的连接状态接口
	 * @param listener
	 */
	public void addConnectionListener(EMConnectionListener listener) {
		if (connectionListeners == null) {
			connectionListeners = new ArrayList<EMConnectionListener>();
		}
		
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}
	
	/**
	 * 删除im与消息服务器的连接状态接口
	 * @param listener
	 */
	public void removeConnectionListener(EMConnectionListener listener) {
		if (connectionListeners != null) {
			connectionListeners.remove(listener);
		}
	}
	
	/**
	 * im连接上消息服务器
	 */
	public void notifyConnected() {
		if (connectionListeners != null) {
			for(int i = 0; i < connectionListeners.size(); i++) {
				connectionListeners.get(i).onConnected();
			}
		}
	}
	
	/**
	 * im断开消息服务器
	 */
	public void notifyDisconnected(int errorCode) {
		if (connectionListeners != null) {
			for(int i = 0; i < connectionListeners.size(); i++) {
				connectionListeners.get(i).onDisconnected(errorCode);
			}
		}
	}
}
