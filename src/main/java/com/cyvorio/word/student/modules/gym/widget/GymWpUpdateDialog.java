/*
 * Shows a queue of unlocked or updated word packs as an animated card, one pack at a time.
 * onCreate binds the views and shows the first pack at once. Each tap on the container either
 * dismisses the dialog when the queue is empty or shows the next pack after 200 ms. Packs are
 * taken from the front of wpList and removed, so the list always holds what is left to show.
 * Dismissing stops the falling stars and drops the list.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.WordPackInfo;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.widgets.GymWpView;
import com.cyvorio.word.student.widgets.SnowFall;

import java.util.List;

/**
 * 健身房单词包更新/解锁提示对话框
 *
 */
public class GymWpUpdateDialog extends Dialog
{

    @Bind(R.id.ivLight)
    ImageView ivLight;
    @Bind(R.id.gymWpView)
    GymWpView gymWpView;
    @Bind(R.id.snowFall)
    SnowFall snowFall;
    @Bind(R.id.llUpdateContent)
    LinearLayout llUpdateContent;
    @Bind(R.id.ivWpUpdateOrGet)
    ImageView ivWpUpdateOrGet;
    @Bind(R.id.tvContentOne)
    TextView tvContentOne;
    @Bind(R.id.tvContentTwo)
    TextView tvContentTwo;
    @Bind(R.id.rlAllContainer)
    RelativeLayout rlAllContainer;

    /**
     * Packs still to show; the first element is the next one.
     */
    private List<WordPackInfo> wpList;

    public GymWpUpdateDialog(Context context, List<WordPackInfo> wpList)
    {
        super(context, R.style.IphoneDialog);
        // The caller's own list is kept, so removing shown packs also changes the caller's list.
        this.wpList = wpList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gym_wp_update_or_unlock);
        ButterKnife.bind(this);
        // showNextWp reads the first pack, so the list passed in must hold at least one.
        showNextWp();
        setupDismissListener();
    }

    public void showNextWp()
    {
        // Card contents and stars stay hidden until the pack card's own animation ends and
        // onAnimEnd shows them.
        llUpdateContent.setVisibility(View.INVISIBLE);
        snowFall.setVisibility(View.INVISIBLE);
        snowFall.setmSnowRes(new int[]{R.drawable.ic_wp_update_star_1,
                R.drawable.ic_wp_update_star_2,
                R.drawable.ic_wp_update_star_3,
                R.drawable.ic_wp_update_star_4,
                R.drawable.ic_wp_update_star_5,
                R.drawable.ic_wp_update_star_6,
                R.drawable.ic_wp_update_star_7
        });
        snowFall.startSnow(2);
        Animation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 15 s about the view's centre, repeated forever at constant speed
        // because of the linear interpolator.
        rotateAnim.setDuration(15 * 1000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setInterpolator(new LinearInterpolator());
        ivLight.startAnimation(rotateAnim);
        ivLight.setVisibility(View.INVISIBLE);
        // The pack is taken off the front so onClick sees only the remaining ones.
        WordPackInfo packInfo = wpList.get(0);
        wpList.remove(0);
        showWpUpdate(packInfo);
    }

    private void showWpUpdate(WordPackInfo packInfo)
    {
        // For level 2 and level 3 packs seen for the first time, the got flag and the
        // show-explanation flag are set. On later packs of that level both flags are left alone,
        // so the explanation flag is not raised again. Other levels set no flags.
        switch (packInfo.level)
        {
            case 2://二级单词包
                if (!PrefsUtil.getBoolean("GYM_Has_GET_LEVEL_2_WP", false))
                {
                    PrefsUtil.putBoolean("GYM_Has_GET_LEVEL_2_WP", true);
                    PrefsUtil.putBoolean("GYM_FIRST_SHOW_LEVEL_2_WP_EXPLAIN", true);
                }
                break;
            case 3:
                if (!PrefsUtil.getBoolean("GYM_Has_GET_LEVEL_3_WP", false))
                {
                    PrefsUtil.putBoolean("GYM_Has_GET_LEVEL_3_WP", true);
                    PrefsUtil.putBoolean("GYM_FIRST_SHOW_LEVEL_3_WP_EXPLAIN", true);
                }
                break;
        }
        // The same text is used for every pack, and the second line is hidden.
        tvContentOne.setText(getContext().getString(R.string.tv_wp_not_first_update));
        tvContentTwo.setVisibility(View.GONE);

        // The card data is applied after 600 ms; when its animation ends, the content and stars
        // scale in.
        gymWpView.setDataDelayed(packInfo, 600L);
        gymWpView.setAnimEndListener(new GymWpView.AnimEndListener()
        {
            @Override
            public void onAnimEnd()
            {
                //放大卡片内容
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(llUpdateContent, "scaleX", new float[]{0.0F, 1.0F});
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(llUpdateContent, "scaleY", new float[]{0.0F, 1.0F});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(600L);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.playTogether(scaleX, scaleY);
                animatorSet.start();
                // Made visible just after start; the scale begins at 0, so nothing shows at full
                // size first.
                llUpdateContent.setVisibility(View.VISIBLE);
                snowFall.setVisibility(View.VISIBLE);
            }
        });

        //放大进入
        ObjectAnimator translationY = ObjectAnimator.ofFloat(rlAllContainer, "translationY", new float[]{600.0F, 0.0F});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rlAllContainer, "scaleX", new float[]{0.0F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rlAllContainer, "scaleY", new float[]{0.0F, 1.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1200L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(translationY, scaleX, scaleY);
        animatorSet.start();
    }

    @OnClick(R.id.rlAllContainer)
    public void onClick()
    {
        //点击任意位置
        //1.如果还有下一条记录，继续显示下一条记录，否则，关闭对话框
        if (wpList.size() == 0)
        {
            dismiss();
        }
        else
        {
            // Contents are hidden at once, so the old pack disappears during the 200 ms before the
            // next one is drawn.
            rlAllContainer.setVisibility(View.VISIBLE);
            snowFall.setVisibility(View.INVISIBLE);
            ivLight.setVisibility(View.INVISIBLE);
            llUpdateContent.setVisibility(View.INVISIBLE);
            UiThreadHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The dialog can be dismissed within those 200 ms, and that sets wpList to
                    // null, so the check avoids using the list after that.
                    if (wpList == null || wpList.isEmpty())
                    {
                        return;
                    }
                    WordPackInfo packInfo = wpList.get(0);
                    wpList.remove(0);
                    showWpUpdate(packInfo);
                }
            }, 200L);
        }
    }

    private void setupDismissListener()
    {
        this.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // The stars are stopped and released every time the dialog closes.
                releaseResources();
            }
        });
    }

    private void releaseResources()
    {
        snowFall.stopSnow();
        snowFall.release();
        wpList = null;
    }
}
