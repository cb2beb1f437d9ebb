/*
 * Callbacks that ChatEventDispatcher fires for new chat messages, command-message alerts and
 * foreground push messages.
 */
package com.cyvorio.word.student.modules.message.chat;

import com.easemob.chat.EMMessage;

/**
 * 消息事件监听
 *
 */
public interface MessageListener {
	/**
	 * 新消息通知
	 * 
	 * @param message
	 */
	public void onNewMessage(EMMessage message);

	/**
	 * 消息提醒的通知
	 */
	public void onMessageAlert(EMMessage message);

	public void onMessagePushed(EMMessage message);
}
