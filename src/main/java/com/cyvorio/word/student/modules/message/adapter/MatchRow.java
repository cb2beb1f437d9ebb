/*
 * Renders a match message as a chat row with a time stamp, a title, a match name and an icon
 * chosen by match type. A tap on the item routes the message through MessageRouter. Row data come
 * from the message's "content" attribute, a JSON array whose element at index 1 holds the match
 * fields. The stamp compares this message with the conversation message just before its stored
 * index.
 */
package com.cyvorio.word.student.modules.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.hyena.framework.app.adapter.AdapterRow;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.common2.MessageRouter;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchRow extends AdapterRow<EMMessage> {
    private EMConversation conversation;
    private BaseSubFragment fragment;
    /**
     * Index of the message in the conversation, passed by the adapter and used to reach the
     * previous message; separate from the list position given to getView.
     */
    private int position;

    public MatchRow(Context context, BaseAdapter adapter, int i, String conversationId, BaseSubFragment fragment, EMMessage emMessage, int position) {
        super(context, adapter, i, emMessage);
        this.position = position;
        conversation = EMChatManager.getInstance().getConversation(conversationId);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MatchHolder holder = null;
        if(convertView == null){
            holder = new MatchHolder();
            convertView = View.inflate(mContext, R.layout.layout_chat_item_match, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.timestamp);
            holder.titleView = (TextView) convertView.findViewById(R.id.chat_item_match_title);
            holder.nameView = (TextView) convertView.findViewById(R.id.chat_item_match_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.chat_item_match_image);
            holder.itemView = convertView.findViewById(R.id.chat_item_match);
            convertView.setTag(holder);
        }else{
            holder = (MatchHolder) convertView.getTag();
        }

        final EMMessage message = getItem(position);
        // Position 0 always gets a stamp; later messages get one only when the previous
        // conversation message is not close enough in time.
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

        // When content is empty, or a JSONException is only logged, the views keep whatever an
        // earlier bind of a recycled view set.
        if(!TextUtils.isEmpty(content)){
            try {
                JSONArray jcontent = new JSONArray(content);
                // Element 0 is not read; element 1 is expected to be an object with "title",
                // "matchName" and "matchType", and optInt gives 0 when the type is missing.
                JSONObject match = jcontent.optJSONObject(1);
                String title = match.optString("title");
                String match_name = match.optString("matchName");
                int match_type = match.optInt("matchType");
                holder.nameView.setText(match_name);
                holder.titleView.setText(title);
                // ChampionHelper maps the numeric match type to a drawable resource id.
                holder.imageView.setImageResource(ChampionHelper.getHeadIcon(match_type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener is replaced on every bind, so a recycled view dispatches the message of the
        // row it now shows, captured through the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MessageRouter(fragment).dispatchMessage(message);
            }
        });

        return convertView;
    }

    /**
     * Caches child views in the view tag after inflate.
     */
    class MatchHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView nameView;
        public ImageView imageView;
        public View itemView;
    }
}
