/*
 * Shows the outcome of a monster battle from the MonsterBattleResult serialized under "PK_RESULT".
 * The result decides which side gets the winning background and highlight images, and it fills in
 * the user's name and photo, the damage dealt and the monster's remaining health. onCreateViewImpl
 * sets up the title bar, binds the views, then reads the argument before showResult uses it. The
 * confirm button closes the fragment.
 */
package com.cyvorio.word.student.modules.tribe;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.tribe.monster.MonsterBattleResult;
import com.cyvorio.word.student.widgets.RCShadowProgressBar;

public class MonsterPkResultFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.rl_monster)
    RelativeLayout rlMonster;

    @Bind(R.id.iv_monster_suc)
    ImageView ivMonsterSuc;

    @Bind(R.id.iv_monster_light)
    ImageView ivMonsterLight;

    @Bind(R.id.iv_monster)
    ImageView ivMonster;

    @Bind(R.id.pbLifeValue)
    RCShadowProgressBar pbLifeValue;

    @Bind(R.id.tvMonsterLeftValue)
    TextView tvMonsterLeftValue;

    @Bind(R.id.rl_user)
    RelativeLayout rlUser;

    @Bind(R.id.iv_user)
    ImageView ivUser;

    @Bind(R.id.iv_user_suc)
    ImageView ivUserSuc;

    @Bind(R.id.iv_user_light)
    ImageView ivUserLight;

    @Bind(R.id.iv_user_winner)
    ImageView ivUserWinner;

    @Bind(R.id.tv_user_name)
    TextView tvUserName;

    @Bind(R.id.tv_hurt_value)
    TextView tvHurtValue;

    /**
     * Stays null when no arguments were given, and showResult then leaves the inflated layout as
     * it is.
     */
    private MonsterBattleResult pkResult;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle(getString(R.string.title_pk_result));
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        View contentView = View.inflate(getActivity(), R.layout.fragment_monster_pk_result, null);
        ButterKnife.bind(this, contentView);
        // Must come after ButterKnife.bind and before showResult, which reads pkResult and writes
        // to the bound views.
        readPkResult();
        showResult();
        return contentView;
    }

    private void readPkResult() {
        if (getArguments() != null) {
            pkResult = (MonsterBattleResult) getArguments().getSerializable("PK_RESULT");
        }
    }

    /**
     * 显示结果信息
     */
    private void showResult() {
        if (pkResult == null) {
            return;
        }
        // Only zero remaining health counts as a student win; any other value shows the monster as
        // the winner.
        if (pkResult.monsterLeftHp == 0) {
            // 如果是怪兽死 学生胜利
            rlUser.setBackgroundResource(R.drawable.bg_tribe_result_success);
            ivUserLight.setVisibility(View.VISIBLE);
            ivUserSuc.setVisibility(View.VISIBLE);
            ivUserWinner.setVisibility(View.VISIBLE);
            ivMonsterLight.setVisibility(View.INVISIBLE);
            ivMonsterSuc.setVisibility(View.INVISIBLE);
        } else {
            // 学生死，怪兽胜利
            rlMonster.setBackgroundResource(R.drawable.bg_tribe_result_success);
            ivUserLight.setVisibility(View.INVISIBLE);
            ivUserSuc.setVisibility(View.INVISIBLE);
            ivUserWinner.setVisibility(View.INVISIBLE);
            ivMonsterLight.setVisibility(View.VISIBLE);
            ivMonsterSuc.setVisibility(View.VISIBLE);
        }
        UserInfo userInfo = AppUtils.getLoginInfo();
        tvUserName.setText(userInfo.userName);
        ImageFetcher.getInstance().loadImage(userInfo.headPhoto, ivUser,
                R.drawable.default_msg_head_photo, new com.cyvorio.base.image.ImageLoadOptions());
        // 设置伤害值
        showHurtValue(pkResult);
        // 设置怪兽图标
        ImageFetcher.getInstance().loadImage(pkResult.monsterHeadPhoto, ivMonster,
                R.drawable.ic_monster);
        // 设置血量
        pbLifeValue.setProgress(100.0f * pkResult.monsterLeftHp
                / pkResult.monsterOriginHp);
        // Pairs with the bar set just above: with 30 of 120 left the bar gets 100.0f * 30 / 120 =
        // 25.0, the float factor keeping the division from truncating, and this label reads
        // "30/120".
        tvMonsterLeftValue.setText(pkResult.monsterLeftHp + "/" + pkResult.monsterOriginHp);
    }


    /**
     * Builds the label from the tv_hurt_value string plus the damage number, then colours it in
     * two spans: the first four characters white and the rest color_fcc622. The split index is
     * fixed at 4 whatever the prefix length.
     */
    private void showHurtValue(MonsterBattleResult current) {
        String content = getString(R.string.tv_hurt_value) + current.damageToMonster;
        SpannableString spannableString = new SpannableString(content);
        // 设置伤害值的颜色
        ForegroundColorSpan foregroundColorSpanFront = new ForegroundColorSpan(
                getResources().getColor(
                        R.color.color_white));
        ForegroundColorSpan foregroundColorSpanEnd = new ForegroundColorSpan(
                getResources().getColor(R.color.color_fcc622));
        spannableString.setSpan(foregroundColorSpanFront, 0,
                4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpanEnd, 4,
                content.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvHurtValue.setText(spannableString);
    }

    /**
     * The confirm button only closes this result screen.
     */
    @OnClick({R.id.btnConfirm})
    public void onViewClicked() {
        finish();
    }
}
