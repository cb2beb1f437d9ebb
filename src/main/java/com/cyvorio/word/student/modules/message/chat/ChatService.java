package com.cyvorio.word.student.modules.message.chat;

import com.easemob.chat.EMMessage;
import com.hyena.framework.service.BaseService;

import java.util.List;

/**
 * Contract for the IM session: connecting, buffering CMD messages, logging out and registering
 * event listeners.
 */
public interface ChatService extends BaseService {
	//连接到im
	void connect();
	//添加cmd消息
	void addMessage(EMMessage message);
	//内存中的消息列表
	public List<EMMessage> getMessages();
	//登出im
	void logout();
	//返回聊天事件分发器，注册各种事件
	ChatEventDispatcher getDispatcher();
	//the user whose chat is on screen, or null
	void setCurrentUserId(String userId);
}
