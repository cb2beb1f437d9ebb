/*
 * Shows principle library messages in a ListView, one recycled row per message, with its title, a
 * read or unread icon pair and a relative time. getView builds or reuses a row and stores its
 * holder as the view's tag. refreshItemStatus later reads that tag back to repaint only the read
 * state of one visible row after its item has changed.
 */
package com.cyvorio.word.student.modules.principle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.principle.bean.MessageListResult;

public class PrincipleMessageListAdapter extends BaseListAdapter<MessageListResult.PrincipleMessage> {

    /**
     * Kept so refreshItemStatus can map an adapter position to the child view currently on screen.
     */
    private ListView listView;

    public PrincipleMessageListAdapter(Context context, ListView listView) {
        super(context);
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so inflation and view lookup
        // happen only for new rows.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.adapter_principle_message_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageListResult.PrincipleMessage item = getItem(position);
        viewHolder.tvMessageContent.setText(item.content.title);
        if(item.read){
            viewHolder.ivRedIcon.setVisibility(View.INVISIBLE);
            viewHolder.ivMessageStatus.setImageResource(R.drawable.ic_principle_message_opened);
        }else{
            viewHolder.ivRedIcon.setVisibility(View.VISIBLE);
            viewHolder.ivMessageStatus.setImageResource(R.drawable.ic_principle_message_not_opened);
        }
        // gainTime is treated as seconds and multiplied by 1000 to give the milliseconds the
        // formatter takes, e.g. 1700000000 becomes 1700000000000; the long operand keeps the
        // product from overflowing.
        viewHolder.tvMessageTime.setText(TimeFormatUtils.formatMinutesAgo(item.gainTime * 1000));
        return convertView;
    }

    public void refreshItemStatus(int position){
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // Rows outside the visible range are skipped and pick up the new state when getView next
        // binds them. The child index counts from the first visible row, e.g. first 5 and position
        // 7 give child 2.
        if(position>=first && position<=last){
            View view = listView.getChildAt(position - first);
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            MessageListResult.PrincipleMessage item = getItem(position);
            if(item.read){
                viewHolder.ivRedIcon.setVisibility(View.INVISIBLE);
                viewHolder.ivMessageStatus.setImageResource(R.drawable.ic_principle_message_opened);
            }else{
                viewHolder.ivRedIcon.setVisibility(View.VISIBLE);
                viewHolder.ivMessageStatus.setImageResource(R.drawable.ic_principle_message_not_opened);
            }
        }
    }

    static class ViewHolder {
        @Bind(R.id.ivMessageStatus)
        ImageView ivMessageStatus;
        @Bind(R.id.ivRedIcon)
        ImageView ivRedIcon;
        @Bind(R.id.tvMessageContent)
        TextView tvMessageContent;
        @Bind(R.id.tvMessageTime)
        TextView tvMessageTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
