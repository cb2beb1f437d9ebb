/*
 * A header block holding the player's own info and three statistic images. It inflates its layout
 * at construction and binds the views. updateInfo chooses which images show for the game status,
 * then passes the player info and both statuses to the nested StudentInfoWidget. The views are
 * unbound when the widget leaves its window.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.model.ChampionModel;

/**
 * 描述：      自己的信息及统计标题
 * <p>
 */
public class SelfInfoAndTitleWidget extends RelativeLayout {

    @Bind(R.id.iv_answer_count)
    ImageView ivAnswerCount;
    @Bind(R.id.iv_right_rate)
    ImageView ivRightRate;
    @Bind(R.id.iv_control_rate)
    ImageView ivControlRate;
    @Bind(R.id.student_info_widget)
    StudentInfoWidget studentInfoWidget;

    public SelfInfoAndTitleWidget(Context context) {
        super(context);
        initViews();
    }

    public SelfInfoAndTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelfInfoAndTitleWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates into this view itself, so binding against this finds the layout's children.
     */
    private void initViews() {
        inflate(getContext(), R.layout.widget_self_info_and_title, this);
        ButterKnife.bind(this);
    }

    /**
     * For GameStatus.END only the control-rate image shows. For any other status the answer-count
     * and right-rate images show and the control-rate image is GONE, so it takes no space.
     */
    public void updateInfo(ChampionModel.ChampionPlayerInfo playerInfo, StudentInfoWidget.JoinStatus joinStatus, StudentInfoWidget.GameStatus gameStatus) {
        if (gameStatus == StudentInfoWidget.GameStatus.END) {
            ivControlRate.setVisibility(VISIBLE);
            ivAnswerCount.setVisibility(GONE);
            ivRightRate.setVisibility(GONE);
        } else {
            ivAnswerCount.setVisibility(VISIBLE);
            ivRightRate.setVisibility(VISIBLE);
            ivControlRate.setVisibility(GONE);
        }
        studentInfoWidget.bindData(playerInfo, joinStatus, gameStatus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }
}
