/*
 * Shows the player's word-card results after a gym PK and animates experience flowing into a level
 * progress bar. onViewCreatedImpl splits the right and wrong words into two-card rows and shows
 * the right-word rows. After a delay, computeFlyPositions and animateWordCards run a loop: icons
 * fly from the top row to the bar, the experience step is added, and the top row is removed, until
 * no rows remain. showDamagedWords then swaps in a damaged-mode adapter for the wrong words, sets
 * the bar to its final values and may chain an upgrade dialog and a skill dialog. pageState, the
 * shared adapter and currentExp tie these stages together, and the single button either skips the
 * loop or closes the page.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.SimpleAnimatorListener;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GameConfig;
import com.cyvorio.word.student.base.bean.WordPackInfo;
import com.cyvorio.word.student.base.bean.battle2.PlayerResult;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.widget.GymWpUpdateDialog;
import com.cyvorio.word.student.widgets.recycleview.BaseItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class GymPkResultInfoFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * The button's action depends on the stage. In stateSecond it skips the remaining fly
     * animations: clearing the current adapter's rows makes the pending runnable in animateRow
     * return early, and showDamagedWords moves straight to the final stage. In stateThird it
     * closes the page. In stateFirst, before the delayed start, it does nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gym_pkresult_info_btn:
                    if (pageState == stateSecond) {
                        adapter.getRows().clear();
                        adapter.notifyDataSetChanged();
                        showDamagedWords();
                    } else if (pageState == stateThird) {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Result of the match, read from the arguments. fillMockData fills it in onViewCreatedImpl
     * when it is absent, so every later method may assume it is non-null.
     */
    private PlayerResult myInfo;

    /**
     * The adapter for the current stage. During stateSecond it holds the right-word rows that are
     * being consumed one by one; showDamagedWords replaces it with a damaged-mode adapter.
     */
    private ResultAdapter adapter;

    private ProgressBar progressBar;

    private TextView expText;
    private TextView labelText;
    private TextView desText;
    private ImageView emptyView;
    private TextView levelText;
    private RecyclerView recyclerView;

    /**
     * Experience shown on the bar during the fly loop. It starts at the pre-match value and grows
     * by expPerStep after each row.
     */
    private int currentExp;
    /**
     * Level entry whose minExp and span scale the bar. It starts at originEnLevel and is replaced
     * by the newEnLevel entry once currentExp reaches its maxExp.
     */
    private GameConfig.LevelExperience levelConfig;
    /**
     * Holds at most one upgrade or skill dialog; each show method dismisses a still-showing one
     * before replacing it.
     */
    private Dialog dialog;

    private GymState gymService;

    private ImageView animIcon1, animIcon2, animIcon3, animIcon4;
    /**
     * Screen point on the bar at the current progress, vertically centred. Computed again for
     * every row because the filled length changes.
     */
    private int[] progressLocation;
    /**
     * Screen centres of the left and right card of the top row. They are set only once, because
     * each following row moves up into the same slots.
     */
    private int[] firstCardLocation;
    private int[] secondCardLocation;

    private ResultItemAnimator itemAnimator;

    /**
     * Duration in milliseconds shared by the row add and remove animations, the label flip and the
     * fly icons (the trailing icons use 100 ms less).
     */
    private final int animDuration = 500;

    /**
     * Page stages in order: waiting for the delayed start, flying right-word rows into the bar,
     * and showing damaged words.
     */
    private final int stateFirst = 1;
    private final int stateSecond = 2;
    private final int stateThird = 3;

    /**
     * Right and wrong words grouped into rows of one or two, filled once by splitRowsIntoPairs.
     */
    private List<List<WordPackInfo.WordItem>> rewardRows = new ArrayList<>();
    private List<List<WordPackInfo.WordItem>> wrongRows = new ArrayList<>();
    /**
     * Experience added per flown row. It is 0 when there are no right words, which also leaves
     * rewardRows empty and avoids dividing by zero.
     */
    private int expPerStep = 5;

    /**
     * Read by the button and by the delayed step after each fly animation to decide whether the
     * loop continues.
     */
    private int pageState = stateFirst;


    /**
     * Reads the match result and looks up the gym service; the view setup depends on both.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        if (getArguments() != null) {
            // May stay null when no arguments are passed or the key is missing; onViewCreatedImpl
            // then uses mock data.
            myInfo = (PlayerResult) getArguments().getSerializable("gym_pk_my_info");
        }
        // Source of the level table: getAnswers() is indexed by level number throughout this class
        // and its last entry is the top level.
        gymService = (GymState) getSystemService("com.knownbox.word.student_gym_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_gym_pkresult_info, null);
    }

    /**
     * Binds views, prepares the rows and the starting bar, and schedules the fly loop.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("PK详情");
        getUIFragmentHelper().getTitleBar().show();
        // The back button is hidden, so the page is left through the result button in stateThird
        // or by sliding, since setSlideable is enabled.
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);

        progressBar = (ProgressBar) view.findViewById(R.id.gym_pkresult_info_progress);
        animIcon1 = (ImageView) view.findViewById(R.id.gym_pkresult_anim_1);
        animIcon2 = (ImageView) view.findViewById(R.id.gym_pkresult_anim_2);
        animIcon3 = (ImageView) view.findViewById(R.id.gym_pkresult_anim_3);
        animIcon4 = (ImageView) view.findViewById(R.id.gym_pkresult_anim_4);
        labelText = (TextView) view.findViewById(R.id.gym_pkresult_info_label);
        desText = (TextView) view.findViewById(R.id.gym_pkresult_info_des);
        expText = (TextView) view.findViewById(R.id.gym_pkresult_info_exp);
        levelText = (TextView) view.findViewById(R.id.gym_pkresult_info_level);
        emptyView = (ImageView) view.findViewById(R.id.empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.gym_pkresult_info_gridview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemAnimator = new ResultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // Without a match result the page runs on the sample data from fillMockData.
        if (myInfo == null) {
            fillMockData();
        }

        splitRowsIntoPairs();

        // Starts the bar at the level held before the match.
        levelConfig = (GameConfig.LevelExperience) gymService.getAnswers().get(myInfo.originEnLevel);
        // The pre-match experience: for example, 120 total after a gain of 20 gives 100 as the
        // starting value, and the rows then add the 20 back.
        currentExp = myInfo.curEnExperience - myInfo.incrEnExperience;
        updateExpProgress();

        // Example: 20 experience over 5 right words gives 3 rows and 20 / 3 = 6 per row. The
        // integer remainder is never added by the steps; showDamagedWords later sets the bar from
        // curEnExperience directly.
        if (myInfo.rightWords.size() == 0) {
            expPerStep = 0;
        } else {
            expPerStep = myInfo.incrEnExperience / rewardRows.size();
        }

        adapter = new ResultAdapter(recyclerView);
        adapter.addRows(rewardRows);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.gym_pkresult_info_btn).setOnClickListener(buttonClickListener);

        // computeFlyPositions reads recyclerView.getChildAt(0) and screen locations, so it has to
        // run after the list has laid out its rows. Background volume is lowered for the card
        // sound effects here, and showDamagedWords raises it again.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getUIFragmentHelper().setVolume(0.3f, 0.3f);
                computeFlyPositions();
            }
        }, 500);

    }


    /**
     * Decides whether damaged mode adds a trailing link to the answer analysis. It is true when
     * any question in the "question_group" argument was answered wrongly with a non-empty answer,
     * so questions left unanswered do not count.
     */
    private boolean hasWrongQuestions() {
        if (getArguments() != null) {
            List<QuestionInfo> list = (List<QuestionInfo>) getArguments().getSerializable("question_group");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).isAnswerCorrect() && !TextUtils.isEmpty(list.get(i).answer)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Passes the same question list on to GymAnalyzeFragment.
     */
    private void openAnalyzeFragment() {
        Bundle args = new Bundle();
        args.putSerializable("question_group", getArguments().getSerializable("question_group"));
        GymAnalyzeFragment fragment = (GymAnalyzeFragment) GymAnalyzeFragment.newFragment(getActivity(),
                GymAnalyzeFragment.class, args);
        showFragment(fragment);
    }

    /**
     * Redraws the bar and labels from currentExp and levelConfig. The bar shows experience inside
     * the level: minExp 100, span 50 and currentExp 120 show 20/50. A value below minExp is shown
     * as 0. At the top level, meaning levelConfig.level is at least the level of the last table
     * entry, the bar is full and the max-level text replaces the numbers.
     */
    private void updateExpProgress() {
        GameConfig.LevelExperience lastLevel  = (GameConfig.LevelExperience)gymService
                .getAnswers().get(gymService.getAnswers().size() - 1);

        progressBar.setMax(levelConfig.span);
        if (levelConfig.level >= lastLevel.level) {
            expText.setText("已满级");
            progressBar.setProgress(progressBar.getMax());
        } else {
            if (currentExp - levelConfig.minExp < 0) {
                progressBar.setProgress(0);
                expText.setText("经验: " + 0 + "/" + levelConfig.span);
            } else {
                progressBar.setProgress(currentExp - levelConfig.minExp);
                expText.setText("经验: " + (currentExp - levelConfig.minExp) + "/" + levelConfig.span);
            }
        }
        // The level number is shown even when the bar is full.
        levelText.setText("" + levelConfig.level);
    }

    /**
     * Enters the final stage. It is reached either when the fly loop runs out of rows or when the
     * button skips the loop; both paths leave the old adapter's rows empty.
     */
    private void showDamagedWords() {
        getUIFragmentHelper().setVolume(1.0f, 1.0f);
        // The new adapter is attached and filled after 200 ms, so the wrong-word rows enter
        // through insertRows and scale in through ResultItemAnimator.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = new ResultAdapter(recyclerView);
                adapter.setDamaged(true);
                recyclerView.setAdapter(adapter);
                adapter.insertRows(wrongRows);
            }
        }, 200);

        // Unlike updateExpProgress, the final bar uses the newEnLevel entry and curEnExperience
        // directly, so a skipped or rounded fly loop still ends on the true values.
        GameConfig.LevelExperience lastLevel  = (GameConfig.LevelExperience)gymService
                .getAnswers().get(gymService.getAnswers().size() - 1);

        GameConfig.LevelExperience newLevel = (GameConfig.LevelExperience) gymService
                .getAnswers().get(myInfo.newEnLevel);

        progressBar.setMax(newLevel.span);
        // Compares the new level number with the top entry's level to pick the full-bar display.
        if (myInfo.newEnLevel >= lastLevel.level) {
            expText.setText("已满级");
            progressBar.setProgress(progressBar.getMax());
        } else {
            expText.setText("经验: " + (myInfo.curEnExperience - newLevel.minExp) + "/" + newLevel.span);
            progressBar.setProgress(myInfo.curEnExperience - newLevel.minExp);
        }

        // Changing the stage here stops the fly loop: its delayed step checks pageState and takes
        // the final-value branch instead of flying another row.
        pageState = stateThird;
        labelText.setText("损坏的单词卡牌");
        desText.setText("答错单词强化度-1");


        ObjectAnimator animator;

        // With no wrong words, the list is replaced by the empty image; otherwise the new label
        // flips once around the X axis.
        if (myInfo.wrongWords.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            animator = ObjectAnimator
                    .ofFloat(labelText, "rotationX", new float[]{0f, 360f});
            animator.setDuration(animDuration);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();
        }

        // Only packages that rose to level 2 or 3 trigger the upgrade dialog, but the dialog is
        // given the full upgradeWordPackages list.
        List<WordPackInfo> filtedList = new ArrayList<>();
        if (myInfo.upgradeWordPackages != null && myInfo.upgradeWordPackages.size() > 0) {
            filtedList = filterNewWords(myInfo.upgradeWordPackages);
        }
        // The upgrade dialog takes priority; its dismiss listener then shows the skill dialog, so
        // the two never open at once.
        if (filtedList.size() > 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWpUpdateDialog(myInfo.upgradeWordPackages);
                }
            }, 200);
        } else if (myInfo.skill != null) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNewSkillDialog(myInfo.skill);
                }
            }, 200);
        }
        // A newly gained skill is recorded in preferences so that other screens can read it.
        if (myInfo.skill != null && myInfo.skill.isNew == 1) {
            PrefsUtil.putBoolean("has_new_skill", true);
        }
    }

    /**
     * Runs one step of the fly loop. It measures the bar's fill point and the top row's card
     * centres, then starts the top row's animation. With no rows left, it ends the loop by calling
     * showDamagedWords.
     */
    private void computeFlyPositions() {
        // Also covers the case of no right words at all: the page goes straight from the delayed
        // start to damaged words.
        if (adapter.getRows().size() == 0) {
            showDamagedWords();
        } else {
            pageState = stateSecond;
            progressLocation = new int[2];
            progressBar.getLocationOnScreen(progressLocation);
            // Example: progress 20 of a max of 50 on a 500 px bar moves the target 200 px right of
            // the bar's left edge.
            float percentage = (float) progressBar.getProgress() / progressBar.getMax();
            progressLocation[0] += percentage * progressBar.getWidth();
            progressLocation[1] += progressBar.getHeight() / 2;
            LinearLayout pairLayout = (LinearLayout) recyclerView.getChildAt(0);
            View firstView = pairLayout.getChildAt(0);
            // The caches are filled only on the first call, so later rows, which move up into row
            // 0, reuse the same centres. The second card is absent when the first row holds one
            // word.
            if (firstView != null && firstCardLocation == null) {
                firstCardLocation = new int[2];
                firstView.getLocationOnScreen(firstCardLocation);
                firstCardLocation[0] += firstView.getWidth() / 2;
                firstCardLocation[1] += firstView.getHeight() / 2;
            }
            View secondView = pairLayout.getChildAt(1);
            if (secondView != null && secondCardLocation == null) {
                secondCardLocation = new int[2];
                secondView.getLocationOnScreen(secondCardLocation);
                secondCardLocation[0] += secondView.getWidth() / 2;
                secondCardLocation[1] += secondView.getHeight() / 2;
            }

            // Always animates index 0, because each finished step removes the top row.
            adapter.startRowAnimation(0);
        }
    }

    /**
     * Returns the system status bar height from the platform dimension resource, or 0 when that
     * resource is not found.
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
        "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }


    /**
     * 飞入经验条
     */
    private void animateWordCards() {
        adapter.getItemCount();
        // Screen coordinates are moved into the icons' translation frame by subtracting the status
        // bar height and a fixed 50 dp offset. The same offset is applied to the start and end
        // points, so the flight path keeps its shape.
        int destLeft = progressLocation[0];
        int destTop = progressLocation[1] - DensityUtils.dip2px(50) - getStatusBarHeight();

        // Icons 1 and 2 always fly from the left card. Icon 2 starts 20 dp to its right and
        // arrives 100 ms sooner, which gives a trailing effect; both fade to 30 % opacity.
        if (adapter.getRows().size() > 0) {
            animIcon1.setVisibility(View.VISIBLE);
            animIcon2.setVisibility(View.VISIBLE);

            int startLeft = firstCardLocation[0];
            int startTop = firstCardLocation[1] - DensityUtils.dip2px(50) - getStatusBarHeight();

            ObjectAnimator icon1X = ObjectAnimator
                    .ofFloat(animIcon1, "translationX", new float[]{startLeft, destLeft});
            icon1X.setDuration((long) animDuration);
            icon1X.setInterpolator(new AccelerateInterpolator());
            icon1X.start();

            ObjectAnimator icon1Y = ObjectAnimator
                    .ofFloat(animIcon1, "translationY", new float[]{startTop, destTop});
            icon1Y.setDuration((long) animDuration);
            icon1Y.setInterpolator(new DecelerateInterpolator());
            icon1Y.start();

            ObjectAnimator icon1Alpha = ObjectAnimator
                    .ofFloat(animIcon1, "alpha", new float[]{1, 0.3f});
            icon1Alpha.setDuration((long) animDuration);

            ObjectAnimator icon2X = ObjectAnimator
                    .ofFloat(animIcon2, "translationX", new float[]{startLeft + DensityUtils.dip2px(20), destLeft});
            icon2X.setDuration((long) (animDuration - 100));
            icon2X.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator icon2Y = ObjectAnimator
                    .ofFloat(animIcon2, "translationY", new float[]{startTop, destTop});
            icon2Y.setDuration((long) (animDuration - 100));
            icon2Y.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator icon2Alpha = ObjectAnimator
                    .ofFloat(animIcon2, "alpha", new float[]{1, 0.3f});
            icon2Alpha.setDuration((long) animDuration);

            // The two icon sets are started separately. Only the first set has a listener, and it
            // drives the rest of the loop.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(icon1X, icon1Y, icon1Alpha);
            set.start();
            AnimatorSet secondSet = new AnimatorSet();
            secondSet.playTogether(icon2X, icon2Y, icon2Alpha);
            secondSet.start();

            // When the first set ends, all four icons are hidden, the experience step is applied,
            // the bar is redrawn, and after 500 ms the loop either continues or settles on the
            // final experience.
            set.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animIcon1.setVisibility(View.GONE);
                    animIcon2.setVisibility(View.GONE);
                    animIcon3.setVisibility(View.GONE);
                    animIcon4.setVisibility(View.GONE);
                    // When the day's experience cap is hit (experienceTouchTop 1 with scoreInc
                    // above -1), a toast reports it and no experience is added for this row.
                    if (myInfo.experienceTouchTop == 1 && myInfo.scoreInc > -1) {
                        if (getActivity() != null) {
                            ToastUtils.showToast(getActivity(), "当日经验已达上限");
                        }
                    } else {
                        currentExp += expPerStep;
                        // A level-up jumps directly to the newEnLevel entry, not to the next
                        // level, so at most one switch happens however many levels were gained.
                        if (currentExp >= levelConfig.maxExp) {
                            levelConfig = (GameConfig.LevelExperience) gymService.getAnswers().get
                                    (myInfo.newEnLevel);
                        }
                    }
                    updateExpProgress();
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pageState is still stateSecond only if the button did not skip and
                            // rows remained when this step began. computeFlyPositions then either
                            // flies the next row or, with none left, calls showDamagedWords.
                            if (pageState == stateSecond) {
                                computeFlyPositions();
                            } else {
                                // The page has moved on, so the bar is set to the final experience
                                // instead of stepping further.
                                currentExp = myInfo.curEnExperience;
                                if (currentExp >= levelConfig.maxExp) {
                                    levelConfig = (GameConfig.LevelExperience) gymService.getAnswers().get
                                            (myInfo.newEnLevel);
                                }
                                updateExpProgress();
                            }
                        }
                    }, 500);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationUpdate(ValueAnimator n) {
                }

            });
        }

        // This runs before animateRow removes the row, so row 0 is still the row that is flying. A
        // second card adds icons 3 and 4 from the right card's centre.
        if (adapter.getRows().get(0).size() > 1) {
            animIcon3.setVisibility(View.VISIBLE);
            animIcon4.setVisibility(View.VISIBLE);

            int startLeft = secondCardLocation[0];
            int startTop = secondCardLocation[1] - DensityUtils.dip2px(50) - getStatusBarHeight();

            ObjectAnimator icon3X = ObjectAnimator
                    .ofFloat(animIcon3, "translationX", new float[]{startLeft, destLeft});
            icon3X.setDuration((long) animDuration);
            icon3X.setInterpolator(new AccelerateInterpolator());
            icon3X.start();

            ObjectAnimator icon3Y = ObjectAnimator
                    .ofFloat(animIcon3, "translationY", new float[]{startTop, destTop});
            icon3Y.setDuration((long) animDuration);
            icon3Y.setInterpolator(new DecelerateInterpolator());
            icon3Y.start();

            ObjectAnimator icon3Alpha = ObjectAnimator
                    .ofFloat(animIcon3, "alpha", new float[]{1, 0.3f});
            icon3Alpha.setDuration((long) animDuration);

            ObjectAnimator icon4X = ObjectAnimator
                    .ofFloat(animIcon4, "translationX", new float[]{startLeft + DensityUtils.dip2px(20), destLeft});
            icon4X.setDuration((long) (animDuration - 100));
            icon4X.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator icon4Y = ObjectAnimator
                    .ofFloat(animIcon4, "translationY", new float[]{startTop, destTop});
            icon4Y.setDuration((long) (animDuration - 100));
            icon4Y.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator icon4Alpha = ObjectAnimator
                    .ofFloat(animIcon4, "alpha", new float[]{1, 0.3f});
            icon4Alpha.setDuration((long) animDuration);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(icon3X, icon3Y, icon3Alpha);
            set.start();
            AnimatorSet secondSet = new AnimatorSet();
            secondSet.playTogether(icon4X, icon4Y, icon4Alpha);
            secondSet.start();
        }
    }

    /**
     * Sample result used when the page opens without arguments: 120 experience after a gain of 20,
     * level 1 to 2, five right words with differing learn progress (one locked), and 21 wrong
     * words, some with the same content.
     */
    private void fillMockData() {
        myInfo = new PlayerResult();
        myInfo.curEnExperience = 120;
        myInfo.incrEnExperience = 20;
        myInfo.newEnLevel = 2;
        myInfo.originEnLevel = 1;
        WordPackInfo.WordItem rightWord1 = new WordPackInfo.WordItem();
        rightWord1.wordContent = "monday";
        rightWord1.learnStatus = 4;
        rightWord1.maxLearnStatus = 5;
        rightWord1.rank = 3;
        myInfo.rightWords.add(rightWord1);
        rightWord1 = new WordPackInfo.WordItem();
        rightWord1.wordContent = "interesting";
        rightWord1.learnStatus = 2;
        rightWord1.maxLearnStatus = 5;
        rightWord1.rank = 0;
        myInfo.rightWords.add(rightWord1);
        rightWord1 = new WordPackInfo.WordItem();
        rightWord1.wordContent = "good";
        rightWord1.learnStatus = 5;
        rightWord1.maxLearnStatus = 5;
        rightWord1.rank = 4;
        myInfo.rightWords.add(rightWord1);
        rightWord1 = new WordPackInfo.WordItem();
        rightWord1.wordContent = "bad";
        rightWord1.learnStatus = 3;
        rightWord1.maxLearnStatus = 5;
        rightWord1.rank = 2;
        myInfo.rightWords.add(rightWord1);
        rightWord1 = new WordPackInfo.WordItem();
        rightWord1.wordContent = "food";
        rightWord1.learnStatus = 4;
        rightWord1.maxLearnStatus = 5;
        rightWord1.rank = 3;
        rightWord1.unlocked = false;
        myInfo.rightWords.add(rightWord1);

        WordPackInfo.WordItem wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food12";
        wrongWord.unlocked = true;
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food11";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food10";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food9";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food8";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food7";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food6";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food5";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food4";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food3";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food2";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food1";
        myInfo.wrongWords.add(wrongWord);

        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food2";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food1";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food2";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food1";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food2";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food1";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food1";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food1";
        myInfo.wrongWords.add(wrongWord);
        wrongWord = new WordPackInfo.WordItem();
        wrongWord.wordContent = "food1";
        myInfo.wrongWords.add(wrongWord);
    }

    /**
     * 两个单元格进行一行展示
     */
    private void splitRowsIntoPairs() {
        // Rows needed is the word count divided by two, rounded up: 5 right words give 3 rows,
        // [0,1], [2,3] and [4]. An empty list gives none.
        int pirCount = myInfo.rightWords.size() % 2 == 0 ? (myInfo.rightWords.size() / 2) :
                (myInfo.rightWords.size() / 2 + 1);
        List<WordPackInfo.WordItem> rowList;
        for (int i = 0; i < pirCount; i++) {
            rowList = new ArrayList<>();
            rowList.add(myInfo.rightWords.get(i * 2));
            if (myInfo.rightWords.size() > (i * 2 + 1)) {
                rowList.add(myInfo.rightWords.get(i * 2 + 1));
            }
            rewardRows.add(rowList);
        }
        // Same pairing for wrong words. The last row holds one card when the count is odd.
        pirCount = myInfo.wrongWords.size() % 2 == 0 ? (myInfo.wrongWords.size() / 2) :
                (myInfo.wrongWords.size() / 2 + 1);
        for (int i = 0; i < pirCount; i++) {
            rowList = new ArrayList<>();
            rowList.add(myInfo.wrongWords.get(i * 2));
            if (myInfo.wrongWords.size() > (i * 2 + 1)) {
                rowList.add(myInfo.wrongWords.get(i * 2 + 1));
            }
            wrongRows.add(rowList);
        }

    }

    /**
     * Lowers background volume while the sound plays; completionListener restores it. Nothing
     * shows once the page was left before this delayed call, as in showNewSkillDialog.
     */
    private void showWpUpdateDialog(List<WordPackInfo> upgradeWpList) {
        if (getActivity() == null) return;
        getUIFragmentHelper().setVolume(0.3f, 0.3f);
        getUIFragmentHelper().playSoundWithListener("music/gym/gym_get_skill.mp3", completionListener);
        // Any dialog still showing is closed, so the dialog field holds only the one shown here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new GymWpUpdateDialog(getActivity(), upgradeWpList);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The skill dialog follows the upgrade dialog 200 ms after it is dismissed, and
                // only when a skill was earned.
                if (myInfo.skill != null) {
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNewSkillDialog(myInfo.skill);
                        }
                    }, 200);
                }
                // Repeats the empty-image step that showDamagedWords applies when there are no
                // wrong words.
                if (myInfo.wrongWords.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 只保留升级到2级或3级的单词包
     */
    private List<WordPackInfo> filterNewWords(List<WordPackInfo> wpList) {
        // A package is kept only when its level rose and the new level is exactly 2 or 3; any
        // other rise, or no rise, is dropped.
        List<WordPackInfo> filtedList = new ArrayList<>();
        for (WordPackInfo info : wpList) {
            if (info.level > info.originLevel) {
                if (info.level == 2) {
                    filtedList.add(info);
                } else if (info.level == 3) {
                    filtedList.add(info);
                }
            }
        }
        return filtedList;
    }

    private void showNewSkillDialog(PlayerResult.SkillInfo skillInfo) {
        if (getActivity() == null) return;
        getUIFragmentHelper().setVolume(0.3f, 0.3f);
        getUIFragmentHelper().playSoundWithListener("music/gym/gym_get_skill.mp3", completionListener);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dialog type 2 marks a newly gained skill, and type 1 marks an existing skill shown
        // again, for example after it levelled.
        int type = 1;
        if (skillInfo.isNew == 1) {
            type = 2;
        }
        dialog = DialogHelper.showSkillUpdateDialog(getActivity(), type, skillInfo.skillId,
                skillInfo.skillName, skillInfo.skillLevel,
                myInfo.newEnLevel, getLevelExpGap());
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (myInfo.wrongWords.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns the hp difference between the current type's level entry and the entry below it. The
     * level must be at least 1, because entry level - 1 is read.
     */
    private int getLevelExpGap() {
        GymState mGymState = (GymState) getSystemService("com.knownbox.word.student_gym_service");
        int level = mGymState.getCurrentType().level;
        GameConfig.LevelExperience levelExperience = (GameConfig.LevelExperience) mGymState
                .getAnswers().get(level);
        GameConfig.LevelExperience lastLevel = (GameConfig.LevelExperience) mGymState.getAnswers().get(level - 1);
        return levelExperience.hp - lastLevel.hp;
    }

    /**
     * Background volume returns to full when the page pauses, so the lowered setting does not
     * outlast the page.
     */
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        getUIFragmentHelper().setVolume(1.0f, 1.0f);
    }

    /**
     * Shared by both dialogs: when the reward sound ends, background volume goes back to full.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            getUIFragmentHelper().setVolume(1.0f, 1.0f);
        }
    };

    /**
     * Animates rows in the list by scale: added rows grow from 0 to full size and removed rows
     * shrink to 0, each over animDuration.
     */
    private class ResultItemAnimator extends BaseItemAnimator {

        public  ResultItemAnimator() {
            setRemoveDuration(animDuration);
            setAddDuration(animDuration);
        }

        @Override
        protected void preAnimateAdd(RecyclerView.ViewHolder holder) {
            // New rows start at zero scale, so animateAddImpl grows them from nothing.
            ViewCompat.setScaleX(holder.itemView, 0.0F);
            ViewCompat.setScaleY(holder.itemView, 0.0F);
        }

        @Override
        protected void preAnimateRemove(RecyclerView.ViewHolder holder) {
        }

        @Override
        protected void animateAddImpl(final RecyclerView.ViewHolder holder) {

            // Any running animation on the view is cancelled first, so a recycled view does not
            // mix two scale animations.
            ViewCompat.animate(holder.itemView).cancel();
            ViewCompat.animate(holder.itemView).scaleX(1.0F).scaleY(1.0F).setDuration(getAddDuration())
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(View view) {
                            super.onAnimationStart(view);
                        }

                        @Override
                        public void onAnimationCancel(View animator) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // Reports the finished add to the base animator, then lets it signal
                            // that all animations are done once none remain.
                            ResultItemAnimator.this.dispatchAddFinished(holder);
                            ResultItemAnimator.this.addAnimations.remove(holder);
                            ResultItemAnimator.this.dispatchFinishedWhenDone();
                        }
                    }).start();
        }

        @Override
        protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
            LogUtil.d("ProcessSound", "ProcessSound");
            // A sound plays for every removed row, which during stateSecond is once per row flown
            // into the bar.
            GymPkResultInfoFragment.this.getUIFragmentHelper().playSoundOrLoop("music/gym/word_go_to_process.mp3", false);
            ViewCompat.animate(holder.itemView).cancel();
            ViewCompat.animate(holder.itemView).scaleX(0.0F).scaleY(0.0F).setDuration(getRemoveDuration())
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(View view) {
                            super.onAnimationStart(view);
                        }

                        @Override
                        public void onAnimationCancel(View animator) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            ResultItemAnimator.this.dispatchRemoveFinished(holder);
                            ResultItemAnimator.this.removeAnimations.remove(holder);
                            ResultItemAnimator.this.dispatchFinishedWhenDone();
                        }
                    }).start();
        }
    }

    /**
     * RecyclerView.Adapter
     */
    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Rows still to show. In stateSecond the fly loop removes from the front until the list is
         * empty, and the button clears it to skip.
         */
        public List<List<WordPackInfo.WordItem>> rows = new ArrayList<>();
        /**
         * Holders of word rows, added as they are bound. animateRow expects the entry at an index
         * to belong to the row at that index and removes it together with the row.
         */
        private List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        /**
         * Damaged mode shows translations and broken backgrounds and may add the analysis link
         * row.
         */
        private boolean damaged;

        public ResultAdapter(final RecyclerView recyclerView) {

        }

        public void setDamaged(boolean damaged) {
            this.damaged = damaged;
        }

        public void addRows(List<List<WordPackInfo.WordItem>> data) {
            rows.addAll(data);
        }

        public List<List<WordPackInfo.WordItem>> getRows() {
            return rows;
        }

        /**
         * New rows are announced as inserted at the top, which starts the scale-in add animation
         * for each of them.
         */
        public void insertRows(List<List<WordPackInfo.WordItem>> data) {
            rows.addAll(data);
            this.notifyItemRangeInserted(0, data.size());
        }

        /**
         * An index of -1 means the last row; any index outside the row range is ignored.
         */
        public void startRowAnimation(int index) {
            if (index == -1 && getItemCount() > 0) {
                index = getItemCount() - 1;
            }
            if (index > -1 && index < getItemCount()) {
                animateRow(index);
            }
        }

        /**
         * Updates the row's cards, then after a delay flies icons to the bar and removes the row.
         * When the first or last card of the row is fully learned, mode 1 gives those cards a
         * second, mastered redraw 100 ms later, and the removal waits 250 ms so that redraw is
         * visible.
         */
        private void animateRow(final int index) {
            RecyclerView.ViewHolder holder = holders.get(index);
            List<WordPackInfo.WordItem> row = rows.get(index);
            LinearLayout rowLayout = (LinearLayout) holder.itemView;
            int mode = 0;
            int duration = 0;
            WordPackInfo.WordItem firstItem = row.get(0);
            WordPackInfo.WordItem lastItem = row.get(row.size() - 1);
            if (firstItem.learnStatus == firstItem.maxLearnStatus ||
                    lastItem.learnStatus == lastItem.maxLearnStatus) {
                mode = 1;
                duration = 250;
            }
            // Cards are matched to words by position inside the row layout, which onBindViewHolder
            // fills in word order.
            for (int i = 0; i < rowLayout.getChildCount(); i++) {
                animateWordCard(mode, index, row.get(i), rowLayout.getChildAt(i));
            }

            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Empty rows mean the button skipped the loop during the delay, so the step
                    // stops without flying or removing anything.
                    if (rows.isEmpty()) {
                        return;
                    }
                    animateWordCards();
                    // The icons start first, while row 0 still holds this row, because
                    // animateWordCards reads its size. Row data, the removal notice and the holder
                    // are then dropped together so that index 0 refers to the next row.
                    rows.remove(index);
                    notifyItemRemoved(index);
                    holders.remove(index);
                }
            }, duration);
        }

        /**
         * Redraws one card from learnStatus. A positive mode postpones the mastered look: the call
         * draws the progress look and repeats itself with mode minus one after 100 ms, so mode 1
         * produces progress first and then the mastered badge.
         */
        private void animateWordCard(int mode, final int row, final WordPackInfo.WordItem wordItem, final View view) {
            LinearLayout rootView = (LinearLayout) view.findViewById(R.id.llBg);
            TextView tvWord = (TextView) view.findViewById(R.id.tvWord);
            TextView tvWordZH = (TextView) view.findViewById(R.id.tvWordZH);
            View grayLayout = view.findViewById(R.id.viewBg);
            View progressView = view.findViewById(R.id.viewProgress);
            TextView tvProgress = (TextView) view.findViewById(R.id.tvProgress);
            TextView tvLock = (TextView) view.findViewById(R.id.tvLocked);
            ImageView ivLock = (ImageView)view.findViewById(R.id.ivLock);

            // Requiring a non-zero maxLearnStatus keeps a word without progress data (0 == 0) from
            // counting as mastered.
            if (wordItem.learnStatus == wordItem.maxLearnStatus && wordItem.maxLearnStatus != 0 && mode == 0) {
                rootView.setBackgroundResource(R.drawable.icon_gym_pkresult_word_learn_bg);
                grayLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);

                tvLock.setVisibility(View.VISIBLE);
                tvLock.setText("已掌握");
                tvLock.setTextSize(11);
                tvLock.setTextColor(Color.parseColor("#bedf9c"));
                tvLock.setCompoundDrawablePadding(DensityUtils.dip2px(3));

                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_gym_pkresult_word);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                tvLock.setCompoundDrawables(drawable, null, null, null);
            } else {
                rootView.setBackgroundResource(R.drawable.icon_gym_pkresult_word_bg);
                tvLock.setVisibility(View.GONE);
                grayLayout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                if (wordItem.maxLearnStatus == 0) {
                    tvProgress.setVisibility(View.GONE);
                    grayLayout.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                } else {
                    // The bar width scales with 80 dp: learnStatus 4 of 5 fills 64 dp. The zero
                    // branch above avoids dividing by zero.
                    int width = DensityUtils.dip2px(80) * wordItem.learnStatus / wordItem.maxLearnStatus;
                    ViewGroup.LayoutParams params = progressView.getLayoutParams();
                    params.width = width;
                    progressView.setLayoutParams(params);
                    tvProgress.setText(wordItem.learnStatus + "/" + wordItem.maxLearnStatus);
                }
            }
            // Locked words override the background and turn grey, whichever branch ran above.
            if (!wordItem.unlocked) {
                if (damaged) {
                    rootView.setBackgroundResource(R.drawable.bg_gym_wp_damaged_unlocked);
                } else {
                    rootView.setBackgroundResource(R.drawable.bg_gym_wp_normal_unlocked);
                }
                progressView.setBackgroundResource(R.drawable.shape_progress_up_grey);
                tvWord.setTextColor(getResources().getColor(R.color.color_a1a1a1));
                tvWordZH.setTextColor(getResources().getColor(R.color.color_a1a1a1));
            }
            // The row, word and view are final, so the repeated call redraws the same card.
            if (mode != 0) {
                final int modeFinal = mode - 1;
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateWordCard(modeFinal, row, wordItem, view);
                    }
                }, 100);
            }
        }

        /**
         * Type 0 builds the analysis link row; every other type builds a row of word cards. Both
         * are an empty horizontal layout that onBindViewHolder fills.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LinearLayout rowLayout = new LinearLayout(getActivity());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (i == 0) {
                return new HeaderViewHolder(rowLayout);
            } else {
                return new ItemViewHolder(rowLayout);
            }
        }

        /**
         * Only the last position in damaged mode, when a wrong question exists, is the link row.
         * It sits after all word rows because getItemCount adds one position for it.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == getItemCount() - 1 && damaged && hasWrongQuestions()) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * The row layout is emptied and rebuilt on every bind, so a recycled row never keeps cards
         * from another row.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder s, int i) {
            LinearLayout rowLayout = (LinearLayout) s.itemView;

            rowLayout.removeAllViews();
            // The link row spans the screen width, logs an analytics event when tapped and opens
            // the analysis page.
            if (s instanceof HeaderViewHolder) {
                TextView textView = new TextView(getActivity());
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.color_main_app));
                textView.setPadding(DensityUtils.dip2px(15), DensityUtils.dip2px(15),
                        DensityUtils.dip2px(15), DensityUtils.dip2px(15));
                textView.setGravity(Gravity.CENTER);
                textView.setText("查看解析 >");
                textView.setWidth(DensityUtils.getScreenWidth(getActivity()));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.logEvent("gym_pk_result_cat_answer", null);
                        openAnalyzeFragment();
                    }
                });
                rowLayout.addView(textView);
            } else {
                // The holder is recorded once, so binding it again does not shift the indexes that
                // animateRow relies on.
                if (!holders.contains(s)) {
                    holders.add(s);
                }
                List<WordPackInfo.WordItem> rowList = rows.get(i);
                WordPackInfo.WordItem wordItem;
                for (int child = 0; child < rowList.size(); child++) {
                    wordItem = rowList.get(child);
                    View view = View.inflate(getActivity(), R.layout.layout_gym_word_package_details_list_item, null);
                    LinearLayout wholeLayout = (LinearLayout)view.findViewById(R.id.llRootView);
                    LinearLayout rootView = (LinearLayout) view.findViewById(R.id.llBg);
                    TextView tvWord = (TextView) view.findViewById(R.id.tvWord);
                    View grayLayout = view.findViewById(R.id.viewBg);
                    View progressView = view.findViewById(R.id.viewProgress);
                    TextView tvProgress = (TextView) view.findViewById(R.id.tvProgress);
                    TextView tvLock = (TextView) view.findViewById(R.id.tvLocked);
                    ImageView ivLock = (ImageView)view.findViewById(R.id.ivLock);
                    TextView tvChinese = (TextView) view.findViewById(R.id.tvWordZH);

                    tvWord.setVisibility(View.VISIBLE);
                    tvWord.setText(wordItem.wordContent);
                    ivLock.setVisibility(View.INVISIBLE);

                    grayLayout.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.VISIBLE);
                    if (wordItem.maxLearnStatus == 0) {
                        tvProgress.setVisibility(View.GONE);
                        grayLayout.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                    } else {
                        // The bound card scales its bar by rank, not learnStatus: rank 3 of 5
                        // fills 48 dp of the 80 dp width.
                        int width = DensityUtils.dip2px(80) * wordItem.rank / wordItem.maxLearnStatus;
                        ViewGroup.LayoutParams params = progressView.getLayoutParams();
                        params.width = width;
                        progressView.setLayoutParams(params);
                        tvProgress.setText(wordItem.rank + "/" + wordItem.maxLearnStatus);
                    }
                    // Locked cards get a grey look, using a damaged or a normal locked background;
                    // unlocked cards get the broken background in damaged mode and the normal one
                    // otherwise.
                    if (!wordItem.unlocked) {
                        if (damaged) {
                            rootView.setBackgroundResource(R.drawable.bg_gym_wp_damaged_unlocked);
                        } else {
                            rootView.setBackgroundResource(R.drawable.bg_gym_wp_normal_unlocked);
                        }
                        progressView.setBackgroundResource(R.drawable.shape_progress_up_grey);
                        tvWord.setTextColor(getResources().getColor(R.color.color_a1a1a1));
                        tvChinese.setTextColor(getResources().getColor(R.color.color_a1a1a1));
                    } else {
                        if (damaged) {
                            rootView.setBackgroundResource(R.drawable.bg_gym_wp_details_broken);
                        } else {
                            rootView.setBackgroundResource(R.drawable.icon_gym_pkresult_word_bg);
                        }
                        progressView.setBackgroundResource(R.drawable.shape_progress_up);
                        tvWord.setTextColor(getResources().getColor(R.color.color_gym_question_content));
                        tvChinese.setTextColor(getResources().getColor(R.color.color_gym_question_content));
                    }

                    // Translations are shown only for damaged words.
                    if (damaged) {
                        tvChinese.setVisibility(View.VISIBLE);
                        tvChinese.setText(wordItem.translation);
                    } else {
                        tvChinese.setVisibility(View.GONE);
                    }

                    LinearLayout.LayoutParams pairsParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    pairsParams.leftMargin = DensityUtils.dip2px(5);
                    pairsParams.rightMargin = DensityUtils.dip2px(5);
                    pairsParams.topMargin = DensityUtils.dip2px(5);
                    pairsParams.bottomMargin = DensityUtils.dip2px(5);
                    rowLayout.addView(view, pairsParams);
                }
            }
        }

        /**
         * Adds one position for the link row in damaged mode when a wrong question exists;
         * otherwise there is one position per row.
         */
        @Override
        public int getItemCount() {
            return damaged && hasWrongQuestions() ? rows.size() + 1 : rows.size();
        }
    }

    /**
     * Holder for a row of word cards; the adapter keeps no state in it beyond its item view.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the analysis link row, which the adapter places at the last position.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
