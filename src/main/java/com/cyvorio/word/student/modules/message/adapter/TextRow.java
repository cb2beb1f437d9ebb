/*
 * Builds one chat message row for a list adapter. getView fills a recycled or newly inflated
 * layout through a cached TextHolder. It decides whether to show a timestamp by comparing with the
 * previous message of the conversation looked up in the constructor, aligns the bubble by
 * direction, and then sets text, a picture or a tap action for the message type. A voice tap goes
 * to VoicePlayer. Video and file taps go to openFile, which hands the local file to another app.
 */
package com.cyvorio.word.student.modules.message.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.hyena.framework.app.adapter.AdapterRow;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.message.chat.UserInfoCache;
import com.cyvorio.word.student.modules.message.utils.SmileUtils;
import com.cyvorio.word.student.modules.message.utils.VoicePlayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;

/**
 * Row for view types 0 to 13: a text, image, voice, video or file message, received (on the left,
 * with the sender's name) or sent (on the right). Tapping a voice message plays it; tapping a
 * video or file opens it.
 */
public class TextRow extends AdapterRow<EMMessage> {
    /**
     * Kept so that getView can read the time of the message before this one.
     */
    private EMConversation conversation;
    /**
     * The index of this message within the conversation. The time check uses it, not the list
     * position that getView receives.
     */
    private int position;

    public TextRow(Context context, BaseAdapter adapter, int i, String conversationId, BaseSubFragment fragment, EMMessage emMessage, int position) {
        super(context, adapter, i, emMessage);
        this.position = position;
        conversation = EMChatManager.getInstance().getConversation(conversationId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder = null;
        // The child views are found once and stored in a holder set as the view's tag, so a
        // recycled view skips findViewById.
        if (convertView == null) {
            holder = new TextHolder();
            convertView = View.inflate(mContext, R.layout.layout_chat_item_text, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.timestamp);
            holder.bubbleView = (LinearLayout) convertView.findViewById(R.id.chat_item_bubble);
            holder.nameView = (TextView) convertView.findViewById(R.id.chat_item_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.chat_item_content);
            holder.imageView = (ImageView) convertView.findViewById(R.id.chat_item_image);
            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }

        final EMMessage message = getItem(position);
        // The first conversation message always shows its time. Later ones hide it when close
        // enough to the previous conversation message.
        if (this.position == 0) {
            holder.timeView.setText(TimeFormatUtils.formatChatTime(new Date(message.getMsgTime())));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            // isCloseEnough compares the two millisecond times. When it is true the header is
            // hidden, so a run of messages sent close together shares one timestamp. This needs
            // message position - 1 to be available from the conversation.
            if (DateUtils.isCloseEnough(message.getMsgTime(), conversation.getMessage(this.position - 1).getMsgTime())) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setText(TimeFormatUtils.formatChatTime(new Date(message.getMsgTime())));
                holder.timeView.setVisibility(View.VISIBLE);
            }
        }

        // Received messages sit on the left with the sender's name. Sent ones sit on the right
        // with no name.
        boolean received = message.direct == EMMessage.Direct.RECEIVE;
        holder.bubbleView.setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
        if (received) {
            UserInfoCache.UserInfo sender = UserInfoCache.getInstance().getUserInfo(message.getFrom());
            // Falls back to the raw sender id when the cache has no entry for it.
            holder.nameView.setText(sender != null ? sender.userName : message.getFrom());
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        // Resets every view state that some branch below changes. A recycled view may still carry
        // a picture, hidden text or a click listener from a message of another type.
        holder.imageView.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.VISIBLE);
        holder.bubbleView.setOnClickListener(null);
        switch (message.getType()) {
            case TXT:
                // The text goes through SmileUtils so that emoticon keys show as pictures.
                holder.contentView.setText(SmileUtils.getSmiledText(mContext,
                        ((TextMessageBody) message.getBody()).getMessage()));
                break;
            case IMAGE:
                holder.contentView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://"
                        + ((ImageMessageBody) message.getBody()).getLocalUrl(), holder.imageView);
                break;
            case VOICE:
                final VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
                // Shows the length followed by a double quote, e.g. a length of 12 shows as 12".
                holder.contentView.setText(voiceBody.getLength() + "\"");
                holder.bubbleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap makes a new player. VoicePlayer stops the one still playing
                        // before it starts.
                        new VoicePlayer().play(voiceBody.getLocalUrl());
                    }
                });
                break;
            case VIDEO:
                final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                // The thumbnail shows only when a local one exists. Otherwise only the file name
                // is visible.
                if (videoBody.getLocalThumb() != null) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file://" + videoBody.getLocalThumb(), holder.imageView);
                }
                holder.contentView.setText(videoBody.getFileName());
                holder.bubbleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFile(videoBody.getLocalUrl(), "video/*");
                    }
                });
                break;
            case FILE:
                final FileMessageBody fileBody = (FileMessageBody) message.getBody();
                holder.contentView.setText(fileBody.getFileName());
                holder.bubbleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFile(fileBody.getLocalUrl(), "*/*");
                    }
                });
                break;
            // Other message types show an empty bubble with no tap action.
            default:
                holder.contentView.setText("");
                break;
        }
        return convertView;
    }

    /**
     * Starts ACTION_VIEW on the local file with the given MIME type. NEW_TASK is needed because
     * mContext is a plain Context, not necessarily an Activity. When no app can handle the file, a
     * toast appears instead of a crash.
     */
    private void openFile(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    class TextHolder {
        public TextView timeView;
        public LinearLayout bubbleView;
        public TextView nameView;
        public TextView contentView;
        public ImageView imageView;
    }
}
