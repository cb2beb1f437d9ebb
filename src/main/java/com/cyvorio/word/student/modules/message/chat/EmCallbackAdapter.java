/*
 * Ignores login progress, so subclasses implement only success and error.
 */
package com.cyvorio.word.student.modules.message.chat;

import com.easemob.EMCallBack;

/**
 * 登录回调抽象类
 * 
 */
public abstract class EmCallbackAdapter implements EMCallBack {

	@Override
	public void onProgress(int progress, String status) {
		
	}

}
