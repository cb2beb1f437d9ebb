/*
 * Renders a list of ChampionPlayerInfo rows split in two at dividerPosition: rows before it are
 * bound as joined and rows from it on as not joined. setData stores the split index and the
 * GameStatus listener before handing the list to setItems. Each getView then reads both values to
 * bind the row's StudentInfoWidget, the title shown above the second group and the separator line
 * under the row.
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
import com.cyvorio.word.student.modules.champion.model.ChampionModel;
import com.cyvorio.word.student.modules.champion.view.StudentInfoWidget;

import java.util.List;

public class PowerListAdapter extends BaseListAdapter<ChampionModel.ChampionPlayerInfo> {

    /**
     * Index of the first not-joined row; -1 means there is no such group, so every row counts as
     * joined and no title is shown.
     */
    private int dividerPosition = -1;
    private StudentInfoWidget.GameStatus infoListener;

    public PowerListAdapter(Context context) {
        super(context);
    }

    public void setData(List<ChampionModel.ChampionPlayerInfo> data, int dividerPosition,
                        StudentInfoWidget.GameStatus infoListener) {
        this.dividerPosition = dividerPosition;
        this.infoListener = infoListener;
        setItems(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are recycled: a new row is inflated and its ViewHolder kept in the tag, otherwise
        // the tag supplies the holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_power_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChampionModel.ChampionPlayerInfo info = getItem(position);
        // Visibility is set in both branches because a recycled row may still carry the state of
        // its previous position.
        if (position == dividerPosition) {
            holder.tvNotJoinedStudentTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvNotJoinedStudentTitle.setVisibility(View.GONE);
        }
        holder.studentInfoWidget.bindData(info, getJoinState(position), infoListener);
        bindDivider(position, holder);
        return convertView;
    }

    /**
     * Example with dividerPosition 3: positions 0 to 2 get JOIN_GAME and 3 onward NOT_JOIN_GAME;
     * with 0 every row gets NOT_JOIN_GAME.
     */
    private StudentInfoWidget.JoinStatus getJoinState(int position) {
        if (dividerPosition < 0) {
            return StudentInfoWidget.JoinStatus.JOIN_GAME;
        } else if (dividerPosition == 0) {
            return StudentInfoWidget.JoinStatus.NOT_JOIN_GAME;
        } else {
            if (position < dividerPosition) {
                return StudentInfoWidget.JoinStatus.JOIN_GAME;
            } else {
                return StudentInfoWidget.JoinStatus.NOT_JOIN_GAME;
            }
        }
    }

    /**
     * Hides the separator under the last row of each group: with dividerPosition 3 and 6 rows it
     * is hidden at positions 2 and 5 and shown on the rest.
     */
    private void bindDivider(int position, ViewHolder holder) {
        if (dividerPosition - position == 1 || getCount() - position == 1) {
            holder.ivDivider.setVisibility(View.GONE);
        } else {
            holder.ivDivider.setVisibility(View.VISIBLE);
        }
    }

    static class ViewHolder {
        @Bind(R.id.tvNotJoinedStudentTitle)
        TextView tvNotJoinedStudentTitle;
        @Bind(R.id.student_info_widget)
        StudentInfoWidget studentInfoWidget;
        @Bind(R.id.iv_divider)
        ImageView ivDivider;

        ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
