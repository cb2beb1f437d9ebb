/*
 * Renders a class-creation notice as a chat row. It shows a time stamp only when this message is
 * first or not close in time to the message before it, then builds its text from a JSON "content"
 * attribute. The title in that JSON holds {n} placeholders, which are filled with student names.
 * The row keeps the conversation looked up by id and its own index in it, and getView reads both
 * to find the previous message.
 */
package com.cyvorio.word.student.modules.message.adapter;

import android.content.Context;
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
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateClassRow extends AdapterRow<EMMessage> {
    private EMConversation conversation;
    private Context context;
    /**
     * Index of this message within the conversation's loaded messages, set by the adapter; this
     * differs from the list position passed to getView, which is used only for getItem.
     */
    private int position;

    public CreateClassRow(Context context, BaseAdapter adapter, int i, String conversationId, BaseSubFragment fragment, EMMessage emMessage, int position) {
        super(context, adapter, i, emMessage);
        this.context = context;
        this.position = position;
        conversation = EMChatManager.getInstance().getConversation(conversationId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreateClassHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.layout_message_row_received_createclass, null);
            holder = new CreateClassHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.timestamp);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_create_chatcontent);
            convertView.setTag(holder);
        }else{
            holder = (CreateClassHolder) convertView.getTag();
        }

        EMMessage message = getItem(position);
        // Position 0 always shows a stamp; any later message shows one only when
        // DateUtils.isCloseEnough reports a gap from the previous conversation message.
        if(this.position == 0){
            holder.timeView.setText(TimeFormatUtils.formatChatTime(new Date(message.getMsgTime())));
            holder.timeView.setVisibility(View.VISIBLE);
        }else{
            // The previous message comes from the conversation, not from the adapter's rows, so a
            // message that got no row still counts as the neighbour.
            if(DateUtils.isCloseEnough(message.getMsgTime(), conversation.getMessage(this.position-1).getMsgTime())){
                holder.timeView.setVisibility(View.GONE);
            }else{
                holder.timeView.setText(TimeFormatUtils.formatChatTime(new Date(message.getMsgTime())));
                holder.timeView.setVisibility(View.VISIBLE);
            }
        }

        // Expected shape is an object with a "title" string and a "students" array of objects
        // carrying "studentId" and "studentName"; a missing attribute makes the parse fail and
        // land in the catch.
        String content = message.getStringAttribute("content", null);

        // Any parse, index or lookup failure is logged, and the content text is cleared on this
        // bind.
        try{
            JSONObject jo = new JSONObject(content);
            String title = jo.optString("title");
            JSONArray students = jo.optJSONArray("students");

            // Replace each {n} placeholder with the name of the n-th student (1-based)
            Pattern pt = Pattern.compile("\\{.*?\\}");
            // The matcher scans the original title while title is rebuilt with replace, which
            // swaps every copy of a key at once, so a later find of the same key changes nothing;
            // e.g. "{1} joined {2}'s class" with students [A, B] and the login id equal to B's
            // becomes "A joined 你's class".
            Matcher mc = pt.matcher(title);
            while(mc.find()){
                String key = mc.group();
                // Takes the text between the braces, so "{2}" gives 2; a non-number such as "{x}"
                // or "{}" makes parseInt throw and the text is cleared.
                int index = Integer.parseInt(key.substring(key.indexOf("{")+1, key.lastIndexOf("}")));
                // Placeholders are 1-based; an index past the array gives null here, and reading
                // its studentId then throws into the catch.
                JSONObject student = students.optJSONObject(index-1);
                // The logged-in student sees "你" in place of their own name.
                if(student.optString("studentId").equals(AppUtils.getLoginInfo().studentId)){
                    title = title.replace(key, "你");
                }else{
                    title = title.replace(key, student.optString("studentName"));
                }
            }
            holder.contentView.setText(title);
        }catch (Exception e) {
            e.printStackTrace();
            holder.contentView.setText("");
        }

        return convertView;
    }

    /**
     * Holds the child views found at inflate, stored in the view tag so a recycled view skips
     * findViewById.
     */
    public static class CreateClassHolder {
        TextView timeView;
        TextView contentView;
    }
}
