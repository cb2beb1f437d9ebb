/*
 * Renders a tribe notice message as a chat row with a time stamp, a title and a notice text.
 * Unlike the match and monster rows, it parses its "content" attribute as a single JSON object,
 * not an array, and sets no click handling. The stamp compares this message's time with the
 * conversation message just before its stored index.
 */
package com.cyvorio.word.student.modules.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.hyena.framework.app.adapter.AdapterRow;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeRow extends AdapterRow<EMMessage> {
    private EMConversation conversation;
    /**
     * Index in the conversation set by the adapter, used to reach the previous message.
     */
    private int position;

    public NoticeRow(Context context, BaseAdapter adapter, int i, String conversationId, BaseSubFragment fragment, EMMessage emMessage, int position) {
        super(context, adapter, i, emMessage);
        this.position = position;
        conversation = EMChatManager.getInstance().getConversation(conversationId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeHolder holder = null;
        if(convertView == null){
            holder = new NoticeHolder();
            convertView = View.inflate(mContext, R.layout.layout_chat_item_tribe_notice, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.timestamp);
            holder.noticeView = (TextView) convertView.findViewById(R.id.chat_item_tribe_notice);
            holder.titleView = (TextView) convertView.findViewById(R.id.chat_item_tribe_notice_title);
            convertView.setTag(holder);
        }else{
            holder = (NoticeHolder) convertView.getTag();
        }

        EMMessage message = getItem(position);
        // Position 0 in the conversation always shows the stamp; other messages show it only when
        // not close in time to the preceding one.
        if(this.position == 0){
            holder.timeView.setText(TimeFormatUtils.formatChatTime(new Date(message.getMsgTime())));
            holder.timeView.setVisibility(View.VISIBLE);
        }else{
            if(DateUtils.isCloseEnough(message.getMsgTime(), conversation.getMessage(this.position-1).getMsgTime())){
                holder.timeView.setVisibility(View.GONE);
            }else{
                holder.timeView.setText(TimeFormatUtils.formatChatTime(new Date(message.getMsgTime())));
                holder.timeView.setVisibility(View.VISIBLE);
            }
        }

        String content = message.getStringAttribute("content", null);
        // With empty content or a parse error the two texts are not set, so a reused view keeps
        // its old text.
        if(!TextUtils.isEmpty(content)){
            try {
                // Expected keys are "title" and "notice"; optString returns an empty string for a
                // missing key, so either may bind as blank.
                JSONObject match = new JSONObject(content);
                String title = match.optString("title");
                String notice = match.optString("notice");
                holder.titleView.setText(title);
                holder.noticeView.setText(notice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Holds the child views found at inflate, kept in the view tag for reuse.
     */
    class NoticeHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView noticeView;
    }
}
