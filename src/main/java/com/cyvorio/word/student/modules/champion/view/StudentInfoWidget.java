/*
 * Shows one player's row on a champion ranking: a rank badge or number, head photo, level, name,
 * and either the answer count with accuracy or a control score, depending on the game state. The
 * constructors inflate the layout into the widget itself and bind the child views. bindData then
 * fills them from a ChampionPlayerInfo, and detaching from the window unbinds them.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.model.ChampionModel;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

public class StudentInfoWidget extends RelativeLayout {
    @Bind(R.id.tv_rank)
    TextView tvRank;
    @Bind(R.id.iv_head_photo)
    ImageView ivHeadPhoto;
    @Bind(R.id.tv_user_level)
    TextView tvUserLevel;
    @Bind(R.id.tv_student_name)
    TextView tvStudentName;
    @Bind(R.id.tv_answer_count)
    TextView tvAnswerCount;
    @Bind(R.id.tv_right_rate)
    TextView tvRightRate;
    @Bind(R.id.tv_control_rate)
    TextView tvControlRate;

    public StudentInfoWidget(Context context) {
        super(context);
        init();
    }

    public StudentInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Must run before bindData. Inflating attaches the layout as children of this view, which lets
     * ButterKnife.bind find the annotated ids.
     */
    private void init() {
        inflate(getContext(), R.layout.widget_student_info, this);
        ButterKnife.bind(this);
    }

    /**
     * Players who have not joined get the lighter text color and a placeholder for all three
     * statistics, while joined players get their numbers. Accuracy is a fraction scaled to a
     * truncated percent: for example, 0.876 becomes 87 and shows as "87%".
     */
    public void bindData(ChampionModel.ChampionPlayerInfo playerInfo, JoinStatus joinStatus, GameStatus gameStatus) {
        String answerCount;
        String rightRate;
        String controlRate;
        if (joinStatus == JoinStatus.NOT_JOIN_GAME) {
            tvAnswerCount.setTextColor(getResources().getColor(R.color.color_cda36d));
            tvControlRate.setTextColor(getResources().getColor(R.color.color_cda36d));
            tvRightRate.setTextColor(getResources().getColor(R.color.color_cda36d));
            answerCount = "暂无";
            rightRate = "暂无";
            controlRate = "暂无";
        } else {
            tvAnswerCount.setTextColor(getResources().getColor(R.color.color_88480b));
            tvControlRate.setTextColor(getResources().getColor(R.color.color_88480b));
            tvRightRate.setTextColor(getResources().getColor(R.color.color_88480b));
            answerCount = "" + playerInfo.answerCount;
            int rightRateInt = (int) (playerInfo.rightRate * 100.0);
            rightRate = rightRateInt + "%";
            controlRate = playerInfo.controlRate + "分";
        }
        setTvRank(playerInfo);
        // After the game ends, only the control score is shown; otherwise the answer count and
        // accuracy are shown. INVISIBLE keeps the hidden views' space, so the row layout does not
        // shift.
        if (gameStatus == GameStatus.END) {
            tvAnswerCount.setVisibility(INVISIBLE);
            tvRightRate.setVisibility(INVISIBLE);
            tvControlRate.setVisibility(VISIBLE);
            tvControlRate.setText(controlRate);
        } else {
            tvControlRate.setVisibility(INVISIBLE);
            tvAnswerCount.setVisibility(VISIBLE);
            tvRightRate.setVisibility(VISIBLE);
            tvAnswerCount.setText(answerCount);
            tvRightRate.setText(rightRate);
        }
        ImageFetcher.getInstance().loadImage(playerInfo.headPhoto, ivHeadPhoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        tvStudentName.setText(playerInfo.studentName);
        tvUserLevel.setText("" + playerInfo.enLevel);

    }

    /**
     * Ranks 1 to 3 show a badge image with empty text. Any other rank, including 0 or a negative
     * value, clears the background with resource 0 and shows the number as text; for example, rank
     * 4 shows "4".
     */
    private void setTvRank(ChampionModel.ChampionPlayerInfo playerInfo) {
        String rank = "";
        if (playerInfo.rank == 1) {
            tvRank.setBackgroundResource(R.drawable.ic_power_list_first_award);
        } else if (playerInfo.rank == 2) {
            tvRank.setBackgroundResource(R.drawable.ic_power_list_second_award);
        } else if (playerInfo.rank == 3)
            tvRank.setBackgroundResource(R.drawable.ic_power_list_third_award);
        else {
            tvRank.setBackgroundResource(0);
            rank = playerInfo.rank + "";
        }
        tvRank.setText(rank);
    }


    public enum GameStatus {
        NOT_START,
        GOING,
        END
    }

    public enum JoinStatus {
        JOIN_GAME,
        NOT_JOIN_GAME
    }

    /**
     * Unbinding nulls the view fields, and init runs only from the constructors, so bindData needs
     * the widget to still be attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }
}
