/*
 * Builds the rows of one chat screen from an Easemob conversation. refresh clears the rows and
 * prepends a welcome row once the whole history is loaded. It then maps each loaded message to a
 * view type through getMessageType and wraps it in the matching row class. Each message row
 * receives its list slot and its index in the conversation, and uses the index to find the
 * previous message for its time stamp. stopVoicePlayback halts the shared voice player.
 */
package com.cyvorio.word.student.modules.message.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.hyena.framework.app.adapter.MultiRowAdapter;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.cyvorio.word.student.modules.message.utils.MessageCategoryHelper;
import com.cyvorio.word.student.modules.message.utils.VoicePlayer;

public class MessageListAdapter extends MultiRowAdapter {
    private Context context;
    /**
     * Looked up once by id in the constructor; refresh builds rows only when it is non-null,
     * though it still notifies the list.
     */
    private EMConversation conversation;
    private String conversationId;
    private BaseSubFragment fragment;

    public MessageListAdapter(Context context, String conversationId, BaseSubFragment fragment){
        this.context = context;
        this.conversationId = conversationId;
        this.fragment = fragment;
        conversation = EMChatManager.getInstance().getConversation(conversationId);
    }

    public EMConversation getConversation(){
        return this.conversation;
    }

    @Override
    public int getViewTypeCount() {
        // Covers view types 0 through 18 as assigned by getMessageType and the welcome row.
        return 19;
    }

    @Override
    public void refresh(){
        if(conversation != null){
            clearRows();
            // Number of rows placed before the messages, 0 or 1; it shifts row slots while message
            // indexes stay conversation-based.
            int extraRowCount = 0;
            // The whole history is loaded: show a welcome row on top
            if(conversation.getAllMsgCount() == conversation.getMsgCount()){
                // Synthetic received text message marked with type 10000 and shown through a
                // WelcomeRow with view type 18.
                EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                emMessage.setAttribute("type", 10000);
                addRow(extraRowCount, new WelcomeRow(context, this, 18, conversationId, fragment, emMessage, 0));
                extraRowCount++;
            }

            // Example: with the welcome row present and 3 loaded messages, i runs 1 to 3 and reads
            // messages 0 to 2, each added at row slot i.
            for(int i=extraRowCount; i<extraRowCount+conversation.getMsgCount(); ++i){
                EMMessage msg = conversation.getMessage(i-extraRowCount);
                // A message with a non-empty "apns" attribute gets no row, and its slot number i
                // is not reused.
                if(!TextUtils.isEmpty(msg.getStringAttribute("apns", ""))){
                    continue;
                }
                int messageType = getMessageType(msg);
                // Catches plain text, voice-call and media types 0 to 13, plus -1 for kinds
                // getMessageType leaves unmapped; type 18 matches no branch, so a welcome-category
                // message from the conversation adds no row.
                if(messageType<=13){
                    addRow(i, new TextRow(context, this, messageType, conversationId, fragment, msg, i-extraRowCount));
                }else if(messageType == 16){
                    addRow(i, new CreateClassRow(context, this, messageType, conversationId, fragment, msg, i-extraRowCount));
                }else if(messageType == 14){
                    addRow(i, new MatchRow(context, this, messageType, conversationId, fragment, msg, i-extraRowCount));
                }else if(messageType == 15){
                    addRow(i, new NoticeRow(context, this, messageType, conversationId, fragment, msg, i-extraRowCount));
                }else if(messageType == 17){
                    addRow(i, new MonsterRow(context, this, messageType, conversationId, fragment, msg, i-extraRowCount));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void stopVoicePlayback() {
        try{
            // VoicePlayer.instance and playing are static, so this stops whichever player is
            // active, and any exception during stop is only logged.
            if(VoicePlayer.instance != null && VoicePlayer.playing){
                VoicePlayer.instance.stop();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Text messages take their type from the MessageCategoryHelper category; otherwise they fall
     * back to plain or voice-call text, split by direction. Other kinds map by kind and direction,
     * e.g. a received image is 5 and a sent one 2. Anything unlisted is -1.
     */
    public int getMessageType(EMMessage message) {
        int type;
        if (message.getType() == EMMessage.Type.TXT) {
            switch (MessageCategoryHelper.getCategory(message)) {
                case 1:
                    type = 14;
                    break;
                case 2:
                    type = 15;
                    break;
                case 3:
                    type = 16;
                    break;
                case 4:
                    type = 17;
                    break;
                case 10000:
                    type = 18;
                    break;
                default:
                    // The is_voice_call flag defaults to false, so text without it is ordinary
                    // chat: 0 when received, 1 when sent.
                    if (!message.getBooleanAttribute("is_voice_call", false)) {
                        type = message.direct == EMMessage.Direct.RECEIVE ? 0 : 1;
                    } else {
                        type = message.direct == EMMessage.Direct.RECEIVE ? 13 : 12;
                    }
                    break;
            }
        } else {
            type = message.getType() == EMMessage.Type.IMAGE?
                    (message.direct== EMMessage.Direct.RECEIVE? 5:2):
                    (message.getType()== EMMessage.Type.LOCATION?(message.direct== EMMessage.Direct.RECEIVE?4:3):
                            (message.getType()== EMMessage.Type.VOICE?(message.direct== EMMessage.Direct.RECEIVE?7:6):
                                    (message.getType()== EMMessage.Type.VIDEO?(message.direct== EMMessage.Direct.RECEIVE?9:8):
                                            (message.getType()== EMMessage.Type.FILE?(message.direct== EMMessage.Direct.RECEIVE?11:10):-1))));
        }
        return type;
    }
}
