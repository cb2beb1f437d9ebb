/*
 * A card comparing two players after a match, one side for the logged-in user and the other for
 * the opponent. At construction it styles itself, inflates its layout into itself and binds the
 * twelve child views. bindData fills the views from three sources: the login info for the user's
 * photo, name and school, the BattlePlayer for the opponent's photo, name and school, and the
 * match result for both levels and life values. Detaching from the window unbinds the views.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.battle2.BattlePlayer;
import com.cyvorio.word.student.base.bean.battle2.PkResult;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.widgets.AutoNumber;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

/**
 * 描述：      两个人Pk赛结果页面
 * <p>
 */
public class PersonPkResultWidget extends LinearLayout {
    @Bind(R.id.iv_self_head_photo)
    ImageView ivSelfHeadPhoto;
    @Bind(R.id.iv_self_winner)
    ImageView ivSelfWinner;
    @Bind(R.id.tv_self_level)
    TextView tvSelfLevel;
    @Bind(R.id.tv_self_name)
    TextView tvSelfName;
    @Bind(R.id.tv_self_school)
    TextView tvSelfSchool;
    @Bind(R.id.an_self_life_value)
    AutoNumber anSelfLifeValue;
    @Bind(R.id.iv_component_head_photo)
    ImageView ivComponentHeadPhoto;
    @Bind(R.id.iv_component_winner)
    ImageView ivComponentWinner;
    @Bind(R.id.tv_component_name)
    TextView tvComponentName;
    @Bind(R.id.tv_component_level)
    TextView tvComponentLevel;
    @Bind(R.id.tv_component_school)
    TextView tvComponentSchool;
    @Bind(R.id.an_component_life_value)
    AutoNumber anComponentLifeValue;

    public PersonPkResultWidget(Context context) {
        super(context);
        initViews();
    }

    public PersonPkResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_person_pk_result);
        // Sets wrap-content params on itself; a parent that supplies its own params when adding
        // the view replaces these.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View view = View.inflate(getContext(), R.layout.widget_person_pk_result, this);
        ButterKnife.bind(this, view);
    }

    /**
     * Returns without changes if either argument is null.
     */
    public void bindData(PkResult pkResult, BattlePlayer opponent) {
        if (pkResult == null || opponent == null) {
            return;
        }

        UserInfo userInfo = AppUtils.getLoginInfo();
        // Head photos load through the shared ImageFetcher, which is given a default head image
        // resource and a HeadPhotoOptions.
        ImageFetcher.getInstance().loadImage(userInfo.headPhoto, ivSelfHeadPhoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        tvSelfName.setText(userInfo.userName);
        // Levels and life values become text by concatenating an empty string, so a value of 3
        // shows as "3".
        tvSelfLevel.setText(pkResult.myInfo.newEnLevel + "");
        tvSelfSchool.setText(userInfo.schoolName);
        anSelfLifeValue.setText(pkResult.myInfo.leftHealthPoint + "");

        // The opponent's name, photo and school come from the BattlePlayer argument, but the level
        // and life value come from pkResult.oppoInfo, so both arguments must describe the same
        // match.
        ImageFetcher.getInstance().loadImage(opponent.headPhoto, ivComponentHeadPhoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        tvComponentName.setText(opponent.userName);
        tvComponentLevel.setText(pkResult.oppoInfo.newEnLevel + "");
        tvComponentSchool.setText(opponent.school);
        anComponentLifeValue.setText(pkResult.oppoInfo.leftHealthPoint + "");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }
}
