/*
 * Renders a tribe monster message as a chat row with a time stamp, a title, and an icon and action
 * label chosen by the monster's status. All of it is read from element 1 of the JSON array in the
 * message's "content" attribute. A tap checks the gym state exposed by the fragment's system
 * service, then either shows a toast or hands the message to MessageRouter. The stamp uses the
 * message's conversation index to compare against the previous message.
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
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.MessageRouter;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.gym.a.GymState;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonsterRow extends AdapterRow<EMMessage> {
    private EMConversation conversation;
    private BaseSubFragment fragment;
    /**
     * Conversation index of this message, given by the adapter; getView's own position argument is
     * the list slot and is used only for getItem.
     */
    private int position;

    public MonsterRow(Context context, BaseAdapter adapter, int i, String conversationId, BaseSubFragment fragment, EMMessage emMessage, int position) {
        super(context, adapter, i, emMessage);
        this.position = position;
        conversation = EMChatManager.getInstance().getConversation(conversationId);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonsterHolder holder = null;
        if(convertView == null){
            holder = new MonsterHolder();
            convertView = View.inflate(mContext, R.layout.layout_chat_item_tribe_monster, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.timestamp);
            holder.titleView = (TextView) convertView.findViewById(R.id.chat_item_tribe_monster_title);
            holder.descView = (TextView) convertView.findViewById(R.id.chat_item_tribe_monster_desc);
            holder.imageView = (ImageView) convertView.findViewById(R.id.chat_item_tribe_monster_image);
            convertView.setTag(holder);
        }else{
            holder = (MonsterHolder) convertView.getTag();
        }

        final EMMessage message = getItem(position);
        // The first message always gets a stamp; later ones get one only when
        // DateUtils.isCloseEnough reports a gap from the previous conversation message.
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

        // Empty content or a JSONException leaves the title, label and icon as a recycled view
        // last had them.
        if(!TextUtils.isEmpty(content)){
            try {
                JSONArray jcontent = new JSONArray(content);
                // Element 1 is expected to be an object with "title" and "status"; element 0 is
                // not read.
                JSONObject match = jcontent.optJSONObject(1);
                String title = match.optString("title");
                holder.titleView.setText(title);

                // optInt yields 0 when "status" is missing, so any value other than 1, a missing
                // one included, shows the defeated icon and the reward label.
                int status = match.optInt("status");
                if(status == 1){
                    holder.imageView.setImageResource(R.drawable.icon_chat_monster);
                    holder.descView.setText("去战斗");
                }else{
                    holder.imageView.setImageResource(R.drawable.icon_chat_monster_death);
                    holder.descView.setText("去领奖");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Set on the whole row view and replaced on each bind, so a recycled view acts on the
        // message it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service is looked up by this name on each tap; a title of "1" blocks
                // navigation with a toast, and any other title routes the message.
                GymState state = (GymState) fragment.getSystemService("com.knownbox.word.student_gym_service");
                if(state.getTitle().equals("1")){
                    ToastUtils.showToast(mContext, "本周已通关");
                }else{
                    new MessageRouter(fragment).dispatchMessage(message);
                }
            }
        });

        return convertView;
    }

    /**
     * Child views cached in the view tag after inflate.
     */
    class MonsterHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView descView;
        public ImageView imageView;
    }

}
