/*
 * A win dialog shown over a fragment after a head-to-head match. The caller builds it with the
 * hosting fragment and the win streak, then calls showResult. showResult stores the result and the
 * opponent and fills the visible card: a streak icon, a randomly picked tip line and the
 * two-player result widget. The share button builds a second, unattached copy of the card from the
 * stored values and turns it into an image whose path is passed to a share fragment. Either a
 * successful share or the dismiss button closes the dialog.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BaseApp;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.battle2.BattlePlayer;
import com.cyvorio.word.student.base.bean.battle2.PkResult;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common.share.ShareCallback;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.ShareImageUtils;
import com.cyvorio.word.student.modules.gym.a.GymState;

import java.util.List;
import java.util.Random;

/**
 * 描述：      连胜挑战赛
 * <p>
 */
public class KoSuccessDialog extends Dialog {

    @Bind(R.id.personPkResultWidget)
    PersonPkResultWidget personPkResultWidget;

    @Bind(R.id.tv_share_tip)
    TextView tvShareTip;

    @Bind(R.id.iv_share_type)
    ImageView ivShareType;

    /**
     * The host fragment supplies the activity for the dialog, the share image and the share
     * fragment, and it displays the share fragment.
     */
    private BaseUIFragment<AudioPlayHelper> fragment;
    private int winStreak;
    /**
     * Stored by showResult and read again by buildShareImage, so the shared card shows the same
     * match as the dialog.
     */
    private PkResult pkResult;
    private BattlePlayer opponent;

    /**
     * The streak is fixed here; it decides both the icon and which list the tip line comes from.
     */
    public KoSuccessDialog(BaseUIFragment<AudioPlayHelper> fragment, int winStreak) {
        super(fragment.getActivity(), R.style.IphoneDialog);
        this.fragment = fragment;
        this.winStreak = winStreak;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_pk_win);
        ButterKnife.bind(this);
    }

    /**
     * If either argument is null, returns without filling the dialog or storing anything.
     */
    public void showResult(PkResult pkResult, BattlePlayer oppoInfo) {
        if (pkResult == null || oppoInfo == null) {
            return;
        }
        this.pkResult = pkResult;
        this.opponent = oppoInfo;
        setShareIcon(ivShareType);
        setShareTip(tvShareTip);
        personPkResultWidget.bindData(pkResult, oppoInfo);
    }

    /**
     * Only streaks 1, 3, 5 and 10 set an image; any other value leaves the ImageView as it was.
     */
    private void setShareIcon(ImageView ivShareType) {
        switch (winStreak) {
            case 1:
                ivShareType.setImageResource(R.drawable.ic_red_flag);
                break;
            case 3:
                ivShareType.setImageResource(R.drawable.ic_win_streak_three_times);
                break;
            case 5:
                ivShareType.setImageResource(R.drawable.ic_win_streak_five_times);
                break;
            case 10:
                ivShareType.setImageResource(R.drawable.ic_win_streak_ten_times);
                break;
        }
    }

    /**
     * Reads lines from a service object looked up on the application context by name: the words
     * list for a streak of 1, the tags list otherwise.
     */
    private void setShareTip(TextView tvShareTip) {
        GymState gymState = (GymState) BaseApp.getAppContext().getSystemService("com.knownbox.word.student_gym_service");
        List<String> tags;
        // 红旗
        if (winStreak == 1) {
            tags = gymState.getWords();
        } else {
            tags = gymState.getTags();
        }
        // A null or empty list leaves the text view untouched.
        if (tags != null && tags.size() > 0) {
            // Draws a fresh random index on each call, so the dialog and the share image can show
            // different lines; with 4 tags, nextInt(4) yields 0 to 3.
            String tag = tags.get(new Random().nextInt(tags.size()));
            // String.replace substitutes every occurrence of the #oppo# placeholder with the
            // opponent's user name.
            if (tag.contains("#oppo#")) {
                tag = tag.replace("#oppo#", opponent.userName);
            }
            tvShareTip.setText(tag);
        }
    }

    @OnClick({R.id.btnLow, R.id.btnShare})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLow:
                dismiss();
                break;
            case R.id.btnShare:
                shareResult();
                break;
        }
    }

    private void shareResult() {
        Bundle bundle = new Bundle();
        // Arguments for the new share fragment: the value 8 under "type" and the path of the image
        // built below.
        bundle.putInt("type", 8);
        bundle.putString("share_img_path", buildShareImage());
        ShareDialogFragment shareDialogFragment = (ShareDialogFragment) BaseUIFragment.newFragment(fragment.getActivity(),
                ShareDialogFragment.class, bundle);
        // Only the success callback is overridden here, and it closes this dialog.
        shareDialogFragment.setShareCallback(new ShareCallback() {
            @Override
            public void onShareSuccess() {
                KoSuccessDialog.this.dismiss();
            }
        });
        fragment.showFragment((BaseSubFragment) shareDialogFragment);
    }

    /**
     * Inflates the share card with no parent and fills it the same way as the dialog, using
     * pkResult and opponent. Those values come from showResult, so showResult must run before
     * sharing.
     */
    private String buildShareImage() {
        View shareImgView = View.inflate(getContext(), R.layout.share_img_pk_win, null);
        PersonPkResultWidget resultWidget = (PersonPkResultWidget) shareImgView.findViewById(R.id.personPkResultWidget);
        TextView tvShareTip = (TextView) shareImgView.findViewById(R.id.tv_share_tip);
        ImageView shareType = (ImageView) shareImgView.findViewById(R.id.iv_share_type);
        setShareIcon(shareType);
        setShareTip(tvShareTip);
        resultWidget.bindData(pkResult, opponent);
        // ShareImageUtils receives the filled, unattached view and returns the image path that
        // goes into the bundle.
        return ShareImageUtils.createShareImage(fragment.getActivity(), shareImgView);
    }
}
