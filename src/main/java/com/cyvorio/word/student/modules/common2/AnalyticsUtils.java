/*
 * Sends a named event to the Umeng analytics agent and picks the overload from the value: a String
 * label, a Map of attributes, or no value for null. Values of any other type send nothing.
 */
package com.cyvorio.word.student.modules.common2;

import com.hyena.framework.utils.BaseApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsUtils {

	public static final void logEvent(String eventId, Object value) {

		if (value != null) {

			if(value instanceof String) {

				MobclickAgent.onEvent(BaseApp.getAppContext(), eventId,(String)value);

			}else if(value instanceof Map) {

				MobclickAgent.onEvent(BaseApp.getAppContext(), eventId,(Map)value);

			}

		} else {

			MobclickAgent.onEvent(BaseApp.getAppContext(), eventId);

		}

	}

}
