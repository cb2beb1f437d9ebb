/*
 * Shows one quiz question at a time from a group list passed in the fragment arguments. It renders
 * the prompt (text, image, audio or a speaking prompt) and the matching answer widget, and reports
 * answers and navigation to a GymQuestionListener. onCreateImpl reads the question lists, mode and
 * start index and registers a playback listener; onViewCreatedImpl renders the argument question
 * through renderPkQuestion or bindQuestion, and bindQuestion always runs renderQuestion and then
 * renderOptions. The host moves through the quiz with nextQuestion, insertOppoQuestion,
 * submitAutoAnswer and slideOutQuestion, which share currentIndex and the answerable flag with the
 * option tap handler. Callbacks from the shared audio player and from recording update the audio
 * icon, the spinner and the speaking-prompt views.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.audio.bean.Song;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ChiVoxResult;
import com.cyvorio.word.student.base.net.AnswerListener;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.base.playback.PlaybackListener;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.a.LoadCallback;
import com.cyvorio.word.student.modules.gym.widget.GymAudioRecordVIew;
import com.cyvorio.word.student.modules.gym.widget.GymWordBlankView;
import com.cyvorio.word.student.modules.gym.widget.GymWordPullView;
import com.cyvorio.word.student.widgets.GymOptionView;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Renders the question at currentIndex of groupQuestions and handles its own answer-sheet button
 * clicks.
 */
public class GymSingleQuestionFragment extends BaseUIFragment<AudioPlayHelper> implements View.OnClickListener {

    private static final int LAYOUT = R.layout.layout_gym_single_question;

    private View contentView;
    private View animLayout;
    private TextView analyzeContent;
    private LinearLayout optionsLayout;
    private LinearLayout analyzeLayout;

    private GymWordBlankView blankView;
    private GymAudioRecordVIew audioRecordView;
    private GymWordPullView wordPullView;

    private View questionLayout;
    private TextView analyzeTopIndex;
    private TextView analyzeTopCount;
    private TextView analyzeTopResult;
    private TextView contentText;
    private ImageView sourceImage;
    private ImageView contentImage;
    private GifImageView audioIcon;
    private ProgressBar audioProgress;
    private GifImageView optionHintGif;
    private View audioLayout;
    private View answerSheetButton;
    private View analyzeTopLayout;
    private View emptyView;
    private View answerSheetDivider;


    //录音界面
    private View audioRecordContent;
    private View audioContentLayout;
    private TextView audioContentText;
    private TextView audioContentZh;
    private TextView audioContentSound;
    private TextView recitationText;
    private TextView wordPullContent;
    private ImageView wordPullIcon;



    /**
     * Gate for plain option taps: renderOptions sets it true for plain questions, and the first
     * tap, nextQuestion, slideOutQuestion and submitAutoAnswer set it false, so each rendered
     * question takes at most one tapped answer.
     */
    private boolean answerable = true;
    /**
     * Mirrors setUserVisibleHint; the delayed autoplay in setupAudio checks it so a fragment that
     * is not visible to the user stays silent.
     */
    private boolean userVisible;

    /**
     * Compared against PlayMode codes throughout to choose PK, analyze, monster PK and test
     * behaviour.
     */
    private int homeworkMode;
    private int gymId;
    /**
     * Last index passed to insertOppoQuestion.
     */
    private int oppoIndex;
    /**
     * Index into groupQuestions of the question on screen; it starts at the argument value and
     * only nextQuestion advances it.
     */
    private int currentIndex;
    private int selectedIndex;


    /**
     * selfQuestions and oppoQuestions are only read by index; groupQuestions is the list walked by
     * nextQuestion and can grow through insertOppoQuestion.
     */
    private List<QuestionInfo> selfQuestions;
    private List<QuestionInfo> groupQuestions;
    private List<QuestionInfo> oppoQuestions;

    private ScrollView scrollView;

    /**
     * Receives answer, sheet, shown and finished events; every call site checks it for null, so
     * the fragment runs without one.
     */
    public GymQuestionListener answerListener;

    /**
     * Player obtained as a named system service in onCreateImpl; its listener registration lasts
     * until onDestroyImpl.
     */
    private AudioPlayer audioPlayer;
    /**
     * Set by loadCallback when a recording fails and cleared when one succeeds; while true,
     * playAudio does nothing.
     */
    private boolean recordFailed;
    /**
     * Automatic reload attempts for the current image, shared by contentImage and wordPullIcon and
     * reset to 0 before each new load.
     */
    private int imageRetryCount;

    /**
     * Runs before the view exists, so it only reads arguments and wires the player; the views are
     * filled in later by onViewCreatedImpl.
     */
    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);

        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);

        // The three lists arrive as Serializable values and are cast unchecked; groupQuestions
        // must exist before nextQuestion, submitAutoAnswer or showAnalyze is used.
        groupQuestions = (List<QuestionInfo>) getArguments().getSerializable("question_group");
        oppoQuestions = (List<QuestionInfo>) getArguments().getSerializable("question_oppo");
        selfQuestions = (List<QuestionInfo>) getArguments().getSerializable("question_self");

        homeworkMode = getArguments().getInt("DO_HOMEWORK_MODE");
        gymId = getArguments().getInt("intent_extra_key_gym_id");
        currentIndex = getArguments().getInt("REDO_QUESTION_INDEX");
        // The playback listener is added here and removed in onDestroyImpl, so it stays registered
        // for the whole lifetime of the fragment.
        audioPlayer = (AudioPlayer) getSystemService("com.cyvorio.wb_audioPlayerservice");
        audioPlayer.getListeners().addListener(playbackListener);

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), LAYOUT, null);
        return view;
    }


    /**
     * Finds all views, wires the answer-sheet button and renders the question passed under
     * "question" in the arguments.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        contentView = view.findViewById(R.id.gym_question_conent);
        optionsLayout = (LinearLayout) view.findViewById(R.id.gym_question_options);
        analyzeLayout = (LinearLayout) view.findViewById(R.id.gym_question_analyze_layout);
        analyzeContent = (TextView) view.findViewById(R.id.gym_question_analyze_content);
        questionLayout = view.findViewById(R.id.gym_question_layout);
        analyzeTopIndex = (TextView) view.findViewById(R.id.gym_question_analyze_top_index);
        analyzeTopCount = (TextView) view.findViewById(R.id.gym_question_analyze_top_count);
        analyzeTopResult = (TextView) view.findViewById(R.id.gym_question_analyze_top_result);
        contentText = (TextView) view.findViewById(R.id.gym_question_conent_text);
        sourceImage = (ImageView) view.findViewById(R.id.gym_question_content_source);
        contentImage = (ImageView) view.findViewById(R.id.gym_question_conent_image);
        audioIcon = (GifImageView) view.findViewById(R.id.gym_question_content_audio);
        audioProgress = (ProgressBar) view.findViewById(R.id.gym_question_content_audio_progress);
        audioLayout = view.findViewById(R.id.gym_question_content_audio_layout);
        blankView = (GymWordBlankView) view.findViewById(R.id.gym_question_blank);
        audioRecordView = (GymAudioRecordVIew) view.findViewById(R.id.gym_question_audio_record);
        animLayout = view.findViewById(R.id.gym_question_anim_layout);
        answerSheetDivider = view.findViewById(R.id.gym_question_ansheet_divider);
        optionHintGif = (GifImageView) view.findViewById(R.id.gym_option_snall);
        answerSheetButton = view.findViewById(R.id.gym_question_analyze_top_answersheet);
        analyzeTopLayout = view.findViewById(R.id.gym_question_analyze_top);
        scrollView = (ScrollView) view.findViewById(R.id.scroller);
        emptyView = view.findViewById(R.id.gym_question_empty);

        audioRecordContent = view.findViewById(R.id.ll_audio_record_content);
        audioContentLayout = view.findViewById(R.id.rl_gym_question_content_audio);
        audioContentText = (TextView) view.findViewById(R.id.tv_gym_audio_content);
        audioContentZh = (TextView) view.findViewById(R.id.tv_gym_audio_content_zh);
        wordPullView = (GymWordPullView) view.findViewById(R.id.gym_question_word_pull);
        audioContentSound = (TextView) view.findViewById(R.id.tv_gym_audio_content_sound);
        recitationText = (TextView) view.findViewById(R.id.tv_gym_vls_recitation);
        wordPullContent = (TextView) view.findViewById(R.id.tv_gym_vls_word_pull_content);
        wordPullIcon = (ImageView) view.findViewById(R.id.iv_gym_vls_word_pull);

        answerSheetButton.setOnClickListener(this);

        QuestionInfo question = (QuestionInfo) getArguments().getSerializable("question");
        if (question != null) {
            // PK mode goes through renderPkQuestion so a flagged question can first show the
            // battle badge; every other mode binds at once.
            if (homeworkMode == PlayMode.PK.getCode()) {
                renderPkQuestion(question);
            } else {
                bindQuestion(question);
            }

            // Analyze mode also fills the explanation panel and the index header after the
            // question has been rendered.
            if (homeworkMode == PlayMode.ANALYZE.getCode()) {
                showAnalyze(question);
            }
        } else {
            // With no question argument nothing is rendered and only the helper's error hint is
            // shown.
            getUIFragmentHelper().getEmptyView().showErrorHint("加载题目错误");
        }

        // Content area is at least 17% of the screen height; for example, on a 1920 px tall screen
        // it is (int)(1920 × 0.17) = 326 px.
        float f = 0.17f;
        contentView.setMinimumHeight((int) (DensityUtils.getScreenHeight(getActivity()) * f));
    }

    /**
     * Sets up the prompt area: text, image and audio are each shown only when the question has
     * them, then speaking or word-pull questions override these choices.
     */
    private void renderQuestion(QuestionInfo question) {
        if (homeworkMode == PlayMode.MONSTER_PK.getCode()) {
            contentText.setTextColor(getResources().getColor(R.color.white));
        }

        contentView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(question.contentText)) {
            contentText.setText(question.contentText);
            contentText.setVisibility(View.VISIBLE);
            contentText.setTextSize(19);
        } else {
            contentText.setVisibility(View.GONE);
        }

        // An image is loaded unless questionDim is "13"; the view starts hidden and loadImage
        // makes it visible once the fetch calls back.
        if (!TextUtils.isEmpty(question.contentImage) && !question.questionDim.equals("13")) {
            imageRetryCount = 0;
            contentImage.setVisibility(View.GONE);
            loadImage(contentImage, question.contentImage);
        } else {
            contentImage.setVisibility(View.GONE);
        }

        // The standalone audio player appears only for a non-speaking question that has audio but
        // neither text nor an image.
        if (!TextUtils.isEmpty(question.contentAudio) && !question.isSpeakingType() && //非录音题
                TextUtils.isEmpty(question.contentText) && TextUtils.isEmpty(question.contentImage)) {
            audioLayout.setVisibility(View.VISIBLE);
            audioRecordContent.setVisibility(View.GONE);
            setupAudio(question);
        } else {
            audioLayout.setVisibility(View.GONE);
        }
        // Speaking questions always show the audio and recording area and hide the plain text and
        // image, whatever the earlier checks decided.
        if (question.isSpeakingType()) { //录音题
            wordPullContent.setVisibility(View.GONE);
            wordPullIcon.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            audioRecordContent.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            contentImage.setVisibility(View.GONE);
            setupAudio(question);
            audioContentZh.setText(question.translation);
            // Only questionDim "10" also shows the phonogram line; every other speaking question
            // hides it and shows just the body text.
            if (question.questionDim.equals("10")) {
                audioContentSound.setVisibility(View.VISIBLE);
                audioContentSound.setText(question.phonogram);
                audioContentText.setText(question.contentBody);
            } else {
                audioContentSound.setVisibility(View.GONE);
                audioContentText.setText(question.contentBody);
            }
        } else if (question.isRecordType()) {
            audioLayout.setVisibility(View.GONE);
            wordPullContent.setVisibility(View.VISIBLE);
            wordPullContent.setText(question.translation);
            if (question.hasImage) {
                imageRetryCount = 0;
                wordPullIcon.setVisibility(View.GONE);
                loadImage(wordPullIcon, question.contentImage);
            } else {
                wordPullIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Written by setupAudio.
     */
    private String questionDim;

    /**
     * Lets the icon replay the question audio on tap and, outside analyze mode, starts playback on
     * its own after 250 ms.
     */
    private void setupAudio(final QuestionInfo question) {
        questionDim = question.questionDim;
        audioIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playAudio(question.contentAudio);
            }

        });

        // The delayed run checks userVisible when it fires, not when it is posted, so a fragment
        // hidden during those 250 ms does not play.
        if (homeworkMode != PlayMode.ANALYZE.getCode()) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userVisible) {
                        playAudio(question.contentAudio);
                    }
                }
            }, 250);
        } else {
            // Analyze mode never autoplays, so the loading spinner is hidden at once.
            audioProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches url into imageView; on failure it shows a default image that reloads when tapped and
     * also retries by itself while imageRetryCount is below 3.
     */
    private void loadImage(final ImageView imageView, final String url) {
        ImageFetcher.getInstance().loadImage(url, null, new ImageFetcher.ImageFetchListener() {
            @Override
            public void onImageLoaded(String imageUrl, Bitmap bitmap, Object obj) {
                // A bitmap that fails to apply is treated like a failed fetch: it falls back to
                // the default image with a tap-to-retry listener.
                if (bitmap != null) {
                    try {
                        imageView.setImageBitmap(bitmap);
                        imageView.setOnClickListener(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageView.setImageResource(R.drawable.icon_gym_question_default);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadImage(imageView, url);
                            }
                        });
                    }

                } else {
                    // A null bitmap also gets the tap-to-retry fallback; clearing the listener on
                    // success keeps a loaded image from refetching when tapped.
                    imageView.setImageResource(R.drawable.icon_gym_question_default);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadImage(imageView, url);
                        }
                    });
                    // Counter trace: failures at counts 0, 1 and 2 each trigger a reload, and the
                    // failure at count 3 stops, so one load makes at most four fetches before it
                    // waits for a tap.
                    if (imageRetryCount < 3) {
                        imageRetryCount++;
                        loadImage(imageView, url);
                    }
                }
                // Runs on every callback, so the view becomes visible with either the fetched
                // bitmap or the default image.
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps the audio icon, spinner and helper volume in step with the shared player's state.
     */
    private PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onStateChanged(Song state, int reason) {
            // Reasons 2, 3 and 4 switch to the playing animation, hide the spinner and drop the
            // helper volume to 0.3.
            if (reason == 3 || reason == 2 || reason == 4) {
                getUIFragmentHelper().setVolume(0.3f, 0.3f);
                audioProgress.setVisibility(View.GONE);
                audioIcon.setImageResource(R.drawable.gif_gym_question_playing);
            } else if (reason == 7) {
                getUIFragmentHelper().setVolume(1f, 1f);
                audioIcon.setImageResource(R.drawable.icon_gym_question_audio);
            } else {
                audioIcon.setImageResource(R.drawable.icon_gym_question_audio);
            }
        }

        @Override
        public void onProgressChanged(long cur, long duration) {
        }

        @Override
        public void onStatusChanged(int status) {
            // Status 1 or -1 hides the spinner; the null check covers callbacks that arrive before
            // the view is bound.
            if (status == 1 || status == -1) {
                if (audioProgress != null) {
                    audioProgress.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Shows the spinner until a playback callback hides it; after a failed recording, playback is
     * skipped until a later recording succeeds.
     */
    private void playAudio(String url) {
        if (!recordFailed) {
            audioProgress.setVisibility(View.VISIBLE);
            audioPlayer.play(url);
        }
    }

    /**
     * Chooses the answer widget by question type: blank filling for listening, the recorder for
     * speaking, word pull for record type, and tappable options otherwise. Each branch hides the
     * widgets of the others.
     */
    private void renderOptions(QuestionInfo question) {
        animLayout.setVisibility(View.VISIBLE);
        if (question.isListeningType()) {
            blankView.setGymID(gymId);
            blankView.setVisibility(View.VISIBLE);
            optionsLayout.removeAllViews();
            optionsLayout.setVisibility(View.GONE);
            audioRecordView.setVisibility(View.GONE);
            wordPullView.setVisibility(View.GONE);
            // Analyze mode fills the blanks with the stored answer; other modes bind the question
            // so the blank view reports through answerListener.
            if (homeworkMode == PlayMode.ANALYZE.getCode()) {
                blankView.fillBlanks(question);
            } else {
                blankView.bindQuestion(question, homeworkMode, answerListener);
            }
        } else if (question.isSpeakingType()) {
            blankView.setVisibility(View.GONE);
            optionsLayout.removeAllViews();
            optionsLayout.setVisibility(View.GONE);
            wordPullView.setVisibility(View.GONE);
            audioRecordView.setVisibility(View.VISIBLE);
            audioRecordView.bindQuestion(question, answerListener);
            // The recorder reports through loadCallback, which updates recordFailed and the
            // speaking-prompt views.
            audioRecordView.setVoiceRecordListener(loadCallback);
            audioRecordView.setActivity(getActivity());
        } else if (question.isRecordType()) {
            blankView.setVisibility(View.GONE);
            optionsLayout.removeAllViews();
            optionsLayout.setVisibility(View.GONE);
            audioRecordView.setVisibility(View.GONE);
            wordPullView.setVisibility(View.VISIBLE);
            wordPullView.setQuestion(question, answerListener);
        } else { //普通题目
            // Re-arms tapping; nextQuestion had set the flag false before the new question was
            // rendered.
            answerable = true;
            audioRecordView.setVisibility(View.GONE);
            wordPullView.setVisibility(View.GONE);
            blankView.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
            List<AnswerListener> options = question.answerItems;
            // With a null or empty answerItems list no option views are created and the previous
            // ones stay in the layout.
            if (options != null && options.size() > 0) {
                optionsLayout.removeAllViews();
                for (int i = 0; i < options.size(); i++) {
                    final AnswerListener answer = options.get(i);
                    final GymOptionView optionView = (GymOptionView) View.inflate(getActivity(), R.layout.layout_gym_question_option, null);
                    if (AudioPlayHelper.hasNoMenuKey(getActivity())) {
                        optionView.setMinimumHeight(DensityUtils.dip2px(50));
                    }
                    // Analyze options are read-only: the student's chosen key shows its result,
                    // and when that choice was wrong the right key also gets the result icon.
                    if (homeworkMode == PlayMode.ANALYZE.getCode()) {
                        optionView.setContent(answer.key, answer.text, R.drawable.bg_gym_question_option_analyze);
                        boolean correct = question.rightAnswer.equals(question.answer);
                        if (answer.key.equals(question.answer)) {
                            optionView.showAnswerResult(correct, homeworkMode);
                        }
                        if (!correct && answer.key.equals(question.rightAnswer)) {
                            optionView.showResultIcon();
                        }
                    } else {
                        if (homeworkMode == PlayMode.MONSTER_PK.getCode()) {
                            optionView.setContent(answer.key, answer.text, R.drawable.bg_monster_pk_option);
                            optionView.setOptionColor(R.color.white);
                        } else {
                            optionView.setContent(answer.key, answer.text, R.drawable.bg_gym_question_option_normal);
                        }

                        // Copied into a final local so the click handler records which option was
                        // chosen.
                        final int position = i;
                        optionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Order: store the key on the question, mark the right option if
                                // this one is wrong, show this option's result, animate it, show
                                // the flagged-question hint, then notify the listener.
                                if (answerable) {
                                    boolean rightAnswer = answer.key.equals(question.rightAnswer);
                                    question.answer = answer.key;
                                    showCorrectAnswer(question, answer);
                                    optionView.showAnswerResult(rightAnswer, homeworkMode);
                                    playOptionBounce(optionView);
                                    showOptionMark(optionView, rightAnswer, question.flagged);
                                    selectedIndex = position;
                                    if (answerListener != null) {
                                        answerListener.onAnswerSubmitted(answer, rightAnswer, question);
                                    }
                                    // Cleared last so the listener sees the answer before further
                                    // taps are blocked.
                                    answerable = false;
                                }
                            }
                        });
                    }
                    // Options span the width with 15 dp side margins; every option except the last
                    // gets a bottom gap, so with four options only the first three have one.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    params.rightMargin = params.leftMargin = DensityUtils.dip2px(15);
                    // The gap is 1 dp in monster PK, 8 dp on devices without a menu key, and the
                    // gym_option_margin dimension otherwise.
                    if (i != options.size() - 1) {
                        if (homeworkMode == PlayMode.MONSTER_PK.getCode()) {
                            params.bottomMargin = DensityUtils.dip2px(1);
                        } else {
                            if (AudioPlayHelper.hasNoMenuKey(getActivity())) {
                                params.bottomMargin = DensityUtils.dip2px(8);
                            } else {
                                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.gym_option_margin);
                            }
                        }
                    }
                    optionsLayout.addView(optionView, params);
                }
            }
        }
    }

    /**
     * Shown only for flagged questions: the hint animation is lined up with the tapped option's
     * top and shows the right or wrong result.
     */
    private void showOptionMark(GymOptionView optionView, boolean rightAnswer, boolean flagged) {
        if (flagged) {
            optionHintGif.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            optionView.getLocationOnScreen(location);
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) optionHintGif.getLayoutParams();
            // getTop is relative to the option's parent, so the hint lines up only as long as both
            // share the same vertical origin.
            lps.topMargin = optionView.getTop();
            optionHintGif.setLayoutParams(lps);
            if (rightAnswer) {
                optionHintGif.setImageResource(R.drawable.gif_gym_option_right);
            } else {
                optionHintGif.setImageResource(R.drawable.gif_gym_option_error);
            }
        }
    }

    /**
     * Quick press effect: the option shrinks to 95% and grows back to full size.
     */
    private void playOptionBounce(GymOptionView optionView) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(optionView, "scaleX", new float[]{1.0f, 0.95f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(optionView, "scaleY", new float[]{1.0f, 0.95f});
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(optionView, "scaleX", new float[]{0.95f, 1.0f});
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(optionView, "scaleY", new float[]{0.95f, 1.0f});
        // Every animator lasts 100 ms and the grow pair waits 100 ms, so the grow starts when the
        // shrink ends and the whole bounce takes about 200 ms.
        scaleY1.setStartDelay(100);
        scaleY2.setStartDelay(100);

        com.nineoldandroids.animation.AnimatorSet animationSet = new com.nineoldandroids.animation.AnimatorSet();
        animationSet.setDuration(100);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.play(alphaAnim).with(scaleX).with(scaleY1).with(scaleY2);
        animationSet.start();
    }

    /**
     * Marks the right option when the given answer is null or wrong; a right answer gets no extra
     * mark.
     */
    private void showCorrectAnswer(QuestionInfo question, AnswerListener answer) {
        // Word and country tests never reveal the right option.
        if (homeworkMode == PlayMode.WORD_TEST.getCode() || homeworkMode == PlayMode.COUNTRY_TEST.getCode()) {
            return;
        }

        List<AnswerListener> options = question.answerItems;
        // A null answer comes from submitAutoAnswer, which has no tapped option.
        if (answer == null || !answer.key.equals(question.rightAnswer)) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).key.equals(question.rightAnswer)) {
                    // Uses the answerItems position as a child index of optionsLayout; if no key
                    // matches rightAnswer, nothing is marked.
                    GymOptionView option = (GymOptionView) optionsLayout.getChildAt(i);
                    option.showResultIcon();
                    break;
                }
            }
        }
    }

    /**
     * Sends the current question off screen without loading another: answering is blocked and the
     * empty view is shown when the slide ends.
     */
    public void slideOutQuestion() {
        answerable = false;

        // The prompt slides left by one screen width while the answer area slides right, both
        // fading out over 400 ms.
        TranslateAnimation transAnim1 = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -DensityUtils.getScreenWidth(getActivity()),
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        AlphaAnimation alphaAnim1 = new AlphaAnimation(1.0f, 0.0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(transAnim1);
        animationSet.addAnimation(alphaAnim1);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(400);
        contentView.startAnimation(animationSet);

        TranslateAnimation transAnim2 = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, DensityUtils.getScreenWidth(getActivity()),
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        AlphaAnimation alphaAnim2 = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet2 = new AnimationSet(true);
        animationSet2.addAnimation(transAnim2);
        animationSet2.addAnimation(alphaAnim2);
        animationSet2.setInterpolator(new DecelerateInterpolator());
        animationSet2.setDuration(400);
        animLayout.startAnimation(animationSet2);

        // Only the prompt animation's end is observed; both animations share one duration, so both
        // areas are hidden together.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                emptyView.setVisibility(View.VISIBLE);
                animLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Submits for the user when no answer was given, marking the question answered and telling the
     * listener.
     */
    public void submitAutoAnswer() {
        answerable = false;
        AnswerListener answer = new AnswerListener();
        boolean isCorrect = false;

        QuestionInfo question = groupQuestions.get(currentIndex);
        // Non-listening questions submit "_" as the key and as the stored answer and always count
        // as wrong; the right option is revealed.
        if (!question.isListeningType()) {
            answer.key = "_";
            question.answer = "_";
            showCorrectAnswer(question, null);
        } else {
            // Listening questions submit whatever the blank view currently holds and are judged
            // against rightAnswer.
            answer.key = blankView.getAutoSubmitAnswer();
            isCorrect = question.rightAnswer.equals(answer.key);
        }
        // The answer object is built here, so its questionId is copied from the question.
        answer.questionId = question.questionId;
        if (answerListener != null) {
            answerListener.onAnswerSubmitted(answer, isCorrect, question);
        }
    }

    /**
     * In PK mode the content is hidden first; a flagged question shows the battle badge for 600 ms
     * and then binds, an unflagged one binds at once.
     */
    private void renderPkQuestion(final QuestionInfo question) {
        if (homeworkMode == PlayMode.PK.getCode()) {
            sourceImage.setVisibility(View.VISIBLE);
            animLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            if (question.flagged) {
                sourceImage.setImageResource(R.drawable.icon_gym_source_battle);
            } else {
                sourceImage.setVisibility(View.GONE);
            }

            // The visibility test stands for the flagged case, since only that branch leaves the
            // badge visible.
            if (sourceImage.getVisibility() == View.VISIBLE) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sourceImage.setVisibility(View.GONE);
                        bindQuestion(question);
                    }
                }, 600);
            } else {
                bindQuestion(question);
            }
        } else {
            // Outside PK mode the badge is hidden and the question binds at once;
            // refreshCurrentQuestion reaches this branch in every mode.
            sourceImage.setVisibility(View.GONE);
            bindQuestion(question);
        }
    }

    /**
     * Renders the prompt, then the answer widget, then reports onQuestionShown, so listeners hear
     * of a question only after its views are ready.
     */
    private void bindQuestion(QuestionInfo question) {
        renderQuestion(question);
        renderOptions(question);
        if (answerListener != null) {
            answerListener.onQuestionShown(question);
        }
    }

    /**
     * Returns null when the list is missing or index is past its end.
     */
    public QuestionInfo getSelfQuestion(int index) {
        return selfQuestions != null && selfQuestions.size() > index ? selfQuestions.get(index) : null;
    }

    /**
     * Puts the opponent's question at index straight after the current one, so the next
     * nextQuestion shows it; with currentIndex 2 it lands at position 3. An index outside
     * oppoQuestions changes nothing.
     */
    public void insertOppoQuestion(int index) {
        oppoIndex = index;
        if (oppoQuestions != null && oppoQuestions.size() > oppoIndex) {
            QuestionInfo question = oppoQuestions.get(oppoIndex);
            groupQuestions.add(currentIndex + 1, question);
        }
    }

    /**
     * Moves to the next question in groupQuestions; at the end of the list it only reports
     * onQuestionsFinished.
     */
    public void nextQuestion() {
        // Stops the current question's audio and hides its result hint before anything else
        // changes.
        audioPlayer.pause();
        optionHintGif.setVisibility(View.GONE);
        answerable = false;
        currentIndex++;
        // For example, with 5 questions and currentIndex 4 the index becomes 5, which is ≥ 5, so
        // the set is finished and nothing animates.
        if (currentIndex >= groupQuestions.size()) {
            if (answerListener != null) {
                answerListener.onQuestionsFinished();
            }
        } else {
            // The same 400 ms slide-out as slideOutQuestion, but its end renders the next question
            // instead of showing the empty view.
            TranslateAnimation transAnim1 = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -DensityUtils.getScreenWidth(getActivity()),
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            AlphaAnimation alphaAnim1 = new AlphaAnimation(1.0f, 0.0f);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(transAnim1);
            animationSet.addAnimation(alphaAnim1);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setDuration(400);
            contentView.startAnimation(animationSet);

            TranslateAnimation transAnim2 = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, DensityUtils.getScreenWidth(getActivity()),
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            AlphaAnimation alphaAnim2 = new AlphaAnimation(1.0f, 0.0f);
            AnimationSet animationSet2 = new AnimationSet(true);
            animationSet2.addAnimation(transAnim2);
            animationSet2.addAnimation(alphaAnim2);
            animationSet2.setInterpolator(new DecelerateInterpolator());
            animationSet2.setDuration(400);
            animLayout.startAnimation(animationSet2);

            // The new question is rendered only after the prompt has left the screen.
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    refreshCurrentQuestion();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Renders groupQuestions[currentIndex] through renderPkQuestion, which covers both PK and
     * other modes.
     */
    private void refreshCurrentQuestion() {
        // Scrolls back to the top so a long previous question does not leave the new one scrolled
        // down.
        scrollView.scrollTo(0, 0);
        renderPkQuestion(groupQuestions.get(currentIndex));
    }

    /**
     * Fills the analyze header and explanation; the explanation panel stays hidden when the
     * explanation is empty.
     */
    private void showAnalyze(QuestionInfo question) {
        if (!TextUtils.isEmpty(question.answerExplain)) {
            analyzeLayout.setVisibility(View.VISIBLE);
            // A literal "null" string is replaced by the placeholder text.
            analyzeContent.setText(question.answerExplain.equals("null")?"暂无":question.answerExplain);
        }

        answerSheetDivider.setVisibility(View.VISIBLE);
        analyzeTopLayout.setVisibility(View.VISIBLE);
        // The header index counts from 1: currentIndex 0 with 5 questions reads "1" and "/5".
        analyzeTopIndex.setText(currentIndex + 1 + "");
        analyzeTopCount.setText("/" + groupQuestions.size());

        // The result label is hidden only for correct answers and otherwise keeps its layout
        // state.
        if (question.isAnswerCorrect()) {
            analyzeTopResult.setVisibility(View.GONE);
        }
    }

    /**
     * Turns animLayout from 0° to 180° over 1000 ms; after duration ms, end() jumps it to 180°,
     * cutting the turn short if duration is under 1000.
     */
    public void rotateIcon(long duration) {
        final ObjectAnimator anim = ObjectAnimator.ofFloat(animLayout, "rotation", new float[]{0.0f, 180f});
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                anim.end();
            }
        }, duration);
    }

    /**
     * Colours the speaking prompt word by word from the scoring details and replaces the prompt
     * text with the styled copy.
     */
    public void highlightAnswerResult(ChiVoxResult result) {
        String text = audioContentText.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (int i = 0; i < result.details.size(); i++) {
            ChiVoxResult.WordDetail detail = result.details.get(i);
            int beginIndex = detail.beginIndex;
            int endIndex = detail.endIndex;
            ForegroundColorSpan span;
            // Level 3 colours every word with one colour and an overall of 0 colours every word
            // with the other. Only otherwise does each word's own poor flag pick its colour.
            if (result.level == 3) {
                span = new ForegroundColorSpan(getResources().getColor(R.color.color_13d295));
            } else {
                if (result.overall == 0) {
                    span = new ForegroundColorSpan(getResources().getColor(R.color.color_fe5857));
                } else {
                    if (detail.poor) {
                        span = new ForegroundColorSpan(getResources().getColor(R.color.color_fe5857));
                    } else {
                        span = new ForegroundColorSpan(getResources().getColor(R.color.color_13d295));
                    }
                }
            }
            // endIndex is inclusive, hence the +1: begin 0 and end 4 colour the five characters
            // 0–4.
            ssb.setSpan(span, beginIndex, endIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }
        // With no details the text is set again unchanged.
        audioContentText.setText(ssb);
    }

    /**
     * Events this fragment raises: onAnswerSubmitted after a tap or automatic submit,
     * onSheetAnswer from the answer sheet, onQuestionShown after binding, and onQuestionsFinished
     * past the last question.
     */
    public interface GymQuestionListener {
        void onResultShown(QuestionInfo questionInfo, ChiVoxResult result);

        void onAnswerSubmitted(AnswerListener answer, boolean isCorrect, QuestionInfo question);

        void onSheetAnswer(int index, String key);

        void onQuestionChanged(QuestionInfo question, int index);

        void onQuestionShown(QuestionInfo question);

        void onQuestionSkipped(QuestionInfo question, int skipIndex);

        void onQuestionsFinished();

    }

    /**
     * Set before the view is created so bindQuestion and the answer widgets receive the listener
     * during the first render.
     */
    public void setListener(GymQuestionListener listener) {
        this.answerListener = listener;
    }

    /**
     * The only click handled is the analyze header's answer-sheet button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gym_question_analyze_top_answersheet:
                // The sheet gets this fragment's arguments, and each selection is passed to
                // onSheetAnswer.
                GymAnswerSheetFragment fragment = (GymAnswerSheetFragment) GymAnswerSheetFragment.newFragment(getActivity(), GymAnswerSheetFragment.class, getArguments());
                fragment.setListener(new GymAnswerSheetFragment.AnswerSelectListener() {
                    @Override
                    public void onAnswerSelected(int position, String payload) {
                        if (answerListener != null) {
                            answerListener.onSheetAnswer(position, payload);
                        }
                    }
                });
                showFragment((BaseSubFragment) fragment);
                break;
        }
    }


    /**
     * Resumes the shared player when the fragment comes back to the foreground.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        audioPlayer.resume();
    }

    /**
     * After a restart the player replays instead of resuming.
     */
    @Override
    public void onRestartImpl() {
        super.onRestartImpl();
        audioPlayer.replay();
    }

    /**
     * Records visibility for the delayed autoplay in setupAudio.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    /**
     * The player is a service that outlives this fragment, so its listener must be removed here or
     * later callbacks would touch this fragment's views.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (audioPlayer != null) {
            // Removed before pausing so the pause callback does not reach the destroyed fragment.
            audioPlayer.getListeners().removeListener(playbackListener);
            audioPlayer.pause();
        }
    }

    /**
     * Recording results from the recorder, posted to the UI thread before touching views; the
     * shown branches are keyed on questionDim "10", "11" and "12".
     */
    private LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onStarted() {
        }

        // A success clears recordFailed at once so playAudio works again, then reveals the prompt
        // parts for the question's questionDim.
        @Override
        public void onSucceeded(ChiVoxResult xfResult, final QuestionInfo question) {
            recordFailed = false;
            // Other questionDim values change no views.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (question.questionDim) {
                        case "10":
                            audioContentSound.setVisibility(View.VISIBLE);
                            audioContentZh.setVisibility(View.VISIBLE);
                            break;
                        case "11":
                            audioContentZh.setVisibility(View.VISIBLE);
                            break;
                        case "12":
                            recitationText.setVisibility(View.GONE);
                            audioRecordContent.setVisibility(View.VISIBLE);
                            audioContentLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

        }

        // On failure the flag is set inside the posted runnable, so playAudio is blocked only once
        // it runs; the player also resumes.
        @Override
        public void onFailed(final QuestionInfo question) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    recordFailed = true;
                    audioPlayer.resume();
                    switch (question.questionDim) {
                        case "10":
                            // INVISIBLE keeps the hidden lines' space so the layout does not jump,
                            // while "12" uses GONE to collapse the recording area and show the
                            // recitation text.
                            audioContentSound.setVisibility(View.INVISIBLE);
                            audioContentZh.setVisibility(View.INVISIBLE);
                            break;
                        case "11":
                            audioContentZh.setVisibility(View.INVISIBLE);
                            break;
                        case "12":
                            recitationText.setVisibility(View.VISIBLE);
                            audioRecordContent.setVisibility(View.GONE);
                            audioContentLayout.setVisibility(View.GONE);
                            break;
                    }
                }
            });

        }
    };

}
