/*
 * Fills each row of a list of answer results with its position number, word, right or wrong mark,
 * a revised label and an icon for the item's knowledgeDim value. getView reuses a passed-in row
 * and its tagged ViewHolder when one is given; otherwise it inflates the row layout and binds a
 * new holder through ButterKnife. Every view is set on every call, with both branches of each
 * choice covered, so a reused row never shows data from its previous item.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.model.ChamTestResult;

public class ChamAnswerListAdapter extends BaseListAdapter<ChamTestResult.AnswerItem> {

    public ChamAnswerListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its holder as its tag so that the else branch can recover it when the
        // list hands the same row back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_cham_test_train_result_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChamTestResult.AnswerItem item = getItem(position);
        // The int sum is taken before the string concatenation, so position 0 shows "1" and
        // position 9 shows "10".
        holder.mTvIndex.setText(position + 1 + "");
        holder.mTvWordContent.setText(item.wordContent);
        if (item.isRight == 1) {
            holder.mIvResultIcon.setImageResource(R.drawable.cham_test_train_result_right_icon);
        } else {
            holder.mIvResultIcon.setImageResource(R.drawable.cham_test_train_result_wrong_icon);
        }

        // A revised item hides the right or wrong icon set above and shows the revised label
        // instead; any isRevise value other than 1 reverses this.
        if (item.isRevise == 1) {
            holder.mTvHasRevise.setVisibility(View.VISIBLE);
            holder.mIvResultIcon.setVisibility(View.GONE);
        } else {
            holder.mTvHasRevise.setVisibility(View.GONE);
            holder.mIvResultIcon.setVisibility(View.VISIBLE);
        }


        // Values 1 to 4 each select one icon. Other values show no icon.
        switch (item.knowledgeDim) {
            case 1:
                holder.mIvKnowledgeDim.setImageResource(R.drawable.cham_test_icon_yi);
                break;
            case 2:
                holder.mIvKnowledgeDim.setImageResource(R.drawable.cham_test_icon_yin);
                break;
            case 3:
                holder.mIvKnowledgeDim.setImageResource(R.drawable.cham_test_icon_xing);
                break;
            case 4:
                holder.mIvKnowledgeDim.setImageResource(R.drawable.cham_test_icon_ju);
                break;
            default:
                // Clearing the image matters because a reused row may still hold an icon from an
                // earlier item.
                holder.mIvKnowledgeDim.setImageDrawable(null);
                break;
        }
        return convertView;
    }


    public static class ViewHolder {
        @Bind(R.id.iv_knowledgeDim)
        ImageView mIvKnowledgeDim;
        @Bind(R.id.tv_index)
        TextView mTvIndex;
        @Bind(R.id.tv_word_content)
        TextView mTvWordContent;
        @Bind(R.id.iv_result_icon)
        ImageView mIvResultIcon;
        @Bind(R.id.tv_has_revise)
        TextView mTvHasRevise;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
