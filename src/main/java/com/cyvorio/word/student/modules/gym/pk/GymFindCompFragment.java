/*
 * Matchmaking screen built on BaseFindCompFragment. It reads a gym position and two window
 * positions from its arguments, and shows the gym scene, a random tip and a highlighted note. It
 * slides the cancel button and scene in from those positions while a radar scans. Cancel stays
 * disabled until the find request is acknowledged; pressing it sends the abandon request, and the
 * abandon ack relabels it. A found opponent opens GymPkFragment with music, while a failed search
 * reverses the entry motion and finishes the screen.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GymInfo;
import com.cyvorio.word.student.base.bean.battle2.BattleDetail;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.widgets.RadarView;

import java.util.Random;

/**
 * 匹配对手
 *
 */
public class GymFindCompFragment extends BaseFindCompFragment {

    private RelativeLayout panel;

    private RadarView radarView;

    private Button cancelButton;

    /**
     * Index into the gym service's item list, used to pick the scene image.
     */
    private int position;

    private ImageView sceneImage;

    private TextView noteText;

    private TextView tipText;

    /**
     * Window location as [x, y]; only index 1 is used, as the y offset the cancel button slides
     * from and back to.
     */
    private int[] startLocation = new int[2];

    /**
     * Window location as [x, y] whose y the scene image slides from on entry and back to on
     * failure.
     */
    private int[] gymLocation = new int[2];

    private GymState gymService;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);

        // State service that supplies the note text, gym items and tips.
        gymService = (GymState) getSystemService("com.knownbox.word.student_gym_service");
        position = getArguments().getInt("position");
        startLocation = getArguments().getIntArray("start");
        gymLocation = getArguments().getIntArray("gym");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_find_component, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);

        panel = (RelativeLayout)view.findViewById(R.id.ll_panel);
        radarView = (RadarView) view.findViewById(R.id.rv_find_component);
        sceneImage = (ImageView) view.findViewById(R.id.ivGymScene);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(cancelClickListener);
        noteText = (TextView) view.findViewById(R.id.gym_note);
        tipText = (TextView) view.findViewById(R.id.tvTip);
        // The note text carries a span wrapped in <s> and </s> markers. The markers are removed
        // and that text is shown italic and colored. For example, "ab<s>cd</s>e" becomes "abcde"
        // with "cd" styled over indexes 2 to 4.
        if (TextUtils.isEmpty(gymService.getSessionId())) {
            noteText.setVisibility(View.GONE);
        } else {
            String text = gymService.getSessionId();
            int s = text.indexOf("<s>");
            int e = text.indexOf("</s>");
            String sub = text.substring(s + "<s>".length(), e);
            text = text.replace("<s>", "").replace("</s>", "");
            SpannableString spanString = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_ffc016));
            spanString.setSpan(
                    new StyleSpan(Typeface.ITALIC),
                    text.indexOf(sub),
                    text.indexOf(sub)
                            + sub.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(span, text.indexOf(sub), text.indexOf(sub)
                    + sub.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            noteText.setText(spanString);
        }

        setSceneBackground();

        // The entry animation starts 100 ms later. It reads the window locations of the button and
        // scene, which depend on the views having been laid out.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playEntryAnimation();
            }
        }, 100);

        // 设置是否可以放弃匹配
        cancelButton.setEnabled(ackReceived);
    }

    /**
     * Opens the PK screen with the battle detail. It plays that gym's PK music, then on completion
     * switches to a looping background track.
     */
    @Override
    public void onComponentFound(BattleDetail detail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pk_component_info", detail);
        GymPkFragment pkFragment = (GymPkFragment) GymPkFragment.newFragment(getActivity(), GymPkFragment.class, bundle,
                BaseUIFragment.AnimType.ANIM_NONE);
        attachPkFragment(pkFragment);
        showFragment((BaseSubFragment) pkFragment);

        getUIFragmentHelper().playSoundWithListener(GymResources.getPkMusicPath(detail.gymId), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_bg.mp3", true);
            }
        });
    }

    /**
     * When the PK screen hides, the radar stops and this screen finishes, so matchmaking stays
     * underneath until then.
     */
    private void attachPkFragment(GymPkFragment fragment) {
        fragment.setPkStateListener(new GymPkFragment.PkStateListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                radarView.stopScan();
                finish();
            }
        });
    }

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the cancel button is handled: an analytics event is logged, then the abandon
            // request is sent.
            switch (v.getId()) {
                case R.id.btnCancel:
                    AnalyticsUtils.logEvent("gym_cancel_make_war", null);
                    abandonFindOpponent();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAbandonAck() {
        super.onAbandonAck();
        // After the server acknowledges the abandon request, the button text shows that cancelling
        // is in progress.
        cancelButton.setText("正在取消");
    }

    @Override
    public void onComponentAck() {
        // Enabling follows ackReceived, which the base call has just set to true.
        super.onComponentAck();
        // 设置是否可以放弃匹配
        cancelButton.setEnabled(ackReceived);
    }

    /**
     * Runs the entry motion in reverse. The button and scene move from their place by the
     * difference between the stored y and their current y, and the panel fades out. If the start y
     * is 1500 and the button sits at 1200, it moves 300 px down.
     */
    @Override
    public void onFindFailed() {
        radarView.stopScan();
        int[] goToLoc;
        int[] curLoc2 = new int[2];

        // 按钮的移动
        goToLoc = startLocation;
        cancelButton.getLocationInWindow(curLoc2);
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(
                cancelButton,
                "translationY", new float[]{0f, goToLoc[1] - curLoc2[1]});

        // 场景移动

        goToLoc = gymLocation;
        sceneImage.getLocationInWindow(curLoc2);
        ObjectAnimator translationY3 = ObjectAnimator.ofFloat(
                sceneImage,
                "translationY", new float[]{0f, goToLoc[1] - curLoc2[1]});

        ObjectAnimator alpha = ObjectAnimator.ofFloat(panel, "alpha", new float[]{1f, 0f});

        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        animatorSet.setDuration(600L);
        animatorSet.setupStartValues();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(translationY2)
                .with(translationY3)
                .with(alpha);
        animatorSet.start();

        // finish is called right after the set starts, without waiting for its 600 ms to pass.
        finish();
    }

    private void setSceneBackground() {
        // The item at position supplies the gym id that picks the scene background.
        GymInfo.GymItem item = (GymInfo.GymItem)gymService.getItems().get(position);
        sceneImage.setBackgroundResource(GymResources.getGymTypeIcon(item.gymId));
    }

    /**
     * Starts the looping search sound and picks a tip. The button and scene then slide from their
     * stored y to their laid-out place while the scene fades in, the panel appears, and the radar
     * starts 200 ms later.
     */
    private void playEntryAnimation() {
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_find_component.mp3", true);
        if (gymService.getTips() != null && gymService.getTips().size() > 0) {
            // A number from 0 to 99 taken modulo the tip count; with 3 tips a draw of 57 gives 57
            // % 3 = 0, the first tip.
            int pos = new Random().nextInt(100) % gymService.getTips().size();
            tipText.setText((CharSequence) gymService.getTips().get(pos));
        }

        int[] curLoc = new int[2];
        cancelButton.getLocationInWindow(curLoc);

        int[] curLoc2 = new int[2];
        sceneImage.getLocationInWindow(curLoc2);

        // Starting at stored y minus current y and ending at 0: a stored y of 1500 with the button
        // at 1200 starts it 300 px lower, then slides it up into place.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                cancelButton,
                "translationY", new float[]{startLocation[1] - curLoc[1], 0f});

        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(
                sceneImage,
                "translationY", new float[]{gymLocation[1] - curLoc2[1], 0f});

        ObjectAnimator alpha = ObjectAnimator.ofFloat(sceneImage, "alpha", new float[]{0f, 1f});
        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        animatorSet.setDuration(600L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(translationY2)
                .with(translationY)
                .with(alpha);
        animatorSet.start();

        panel.setVisibility(View.VISIBLE);

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                radarView.startScan();
            }
        }, 200);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The back key is swallowed on this screen, leaving cancel or the search outcome as the
        // way out.
        if (i == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public Animation createEnterAnimation() {
        // Fade-in of 600 ms, the same length as the slide animations.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        return alphaAnimation;
    }

    @Override
    public Animation createExitAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(600);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        return alphaAnimation;
    }

    @Override
    public void onDestroyViewImpl() {
        // Drops the service and location references once the view is gone.
        super.onDestroyViewImpl();
        gymService = null;
        startLocation = null;
        gymLocation = null;
    }
}
