/*
 * Shows a fixed welcome layout at the top of a fully loaded chat; it binds no message data and
 * ignores the conversation id, fragment and position passed to its constructor.
 */
package com.cyvorio.word.student.modules.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.hyena.framework.app.adapter.AdapterRow;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.cyvorio.word.student.R;

public class WelcomeRow extends AdapterRow<EMMessage> {
    public WelcomeRow(Context context, BaseAdapter adapter, int i, String conversationId, BaseSubFragment fragment, EMMessage emMessage, int position) {
        super(context, adapter, i, emMessage);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when no view is recycled; a reused view is returned unchanged.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.layout_message_row_welcome, null);
        }

        return convertView;
    }
}
