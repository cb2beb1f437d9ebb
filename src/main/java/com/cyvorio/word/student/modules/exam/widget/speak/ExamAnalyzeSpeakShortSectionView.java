/*
 * Shows the analysis of a short-section speaking question with two playback controls: one for the
 * question's reference audio and one for the student's recording. The constructor fetches a shared
 * audio player, and initView inflates the layout. bindData then fills a top summary view, picks
 * one of two layouts based on data.dim, and wires the click handlers. Each click swaps which of
 * the two PlaybackListener objects is registered on the player, so state changes update only the
 * icon and progress bar of the control pressed last. Detaching removes both listeners and pauses
 * playback.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.audio.bean.Song;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.base.playback.PlaybackListener;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;
import com.cyvorio.word.student.modules.exam.listener.TouchListeners;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import pl.droidsonroids.gif.GifImageView;

public class ExamAnalyzeSpeakShortSectionView extends ExamSpeakBaseView {
    @Bind(R.id.ll_speak_top)
    LinearLayout mllSpeakTop;
    @Bind(R.id.tv_short_section_content)
    TextView mTvShortSectionContent;
    @Bind(R.id.tv_anser_content)
    TextView mTvAnserContent;
    @Bind(R.id.ll_answer_content)
    LinearLayout mLlAnswerContent;
    @Bind(R.id.tv_play_sound_des)
    TextView mTvPlaySoundDes;
    @Bind(R.id.tv_hit_to_play)
    TextView mTvHitToPlay;
    @Bind(R.id.iv_standerd_play_sound)
    GifImageView mIvContentPlaySound;
    @Bind(R.id.iv_play_sound)
    GifImageView mIvPlaySound;
    @Bind(R.id.question_content_audio_progress)
    ProgressBar mQuestionContentAudioProgress;
    @Bind(R.id.progress_play_sound)
    ProgressBar mQuestionAudioProgress;
    @Bind(R.id.ll_standerd_play_sound)
    LinearLayout mLlStanderdPlaySound;
    @Bind(R.id.ll_play_sound)
    LinearLayout mllPlaySound;
    @Bind(R.id.ssc)
    ExamSpeakShortSectionContentView mSsc;

    /**
     * Looked up once by name from the fragment's system services. Because the player is shared,
     * listeners added here must be removed on detach.
     */
    private AudioPlayer audioService;

    public ExamAnalyzeSpeakShortSectionView(BaseUIFragment fragment) {
        super(fragment);
        audioService = (AudioPlayer) fragment.getSystemService("com.cyvorio.wb_audioPlayerservice");
    }

    @Override
    public void initView() {
        // Only inflates the layout; no ButterKnife.bind call is made here, so the @Bind fields
        // stay null until something binds them.
        inflate(fragment.getActivity(), R.layout.layout_exam_analyze_speak_short_section, this);
    }

    @Override
    public void bindData(ExamQuestion data, ExamAnswerListener answerListener) {
        ExamAnalyzeSpeakTopView analyzeSpeakTopView = new ExamAnalyzeSpeakTopView(getContext());
        analyzeSpeakTopView.setData(data);
        mllSpeakTop.addView(analyzeSpeakTopView);

        // When dim is 33, this shows the analysis text in its own scrolling area, caps the section
        // text at 140dp and makes it scroll, sets the recording label, and hides the
        // reference-audio control. Any other dim hides the plain section text, shows the
        // structured content in mSsc, and keeps the reference-audio control visible.
        if (data.dim == 33) {
            mLlAnswerContent.setVisibility(View.VISIBLE);
            mTvAnserContent.setText(data.analysis.text);
            mTvAnserContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            mTvShortSectionContent.setMaxHeight(DensityUtils.dp2px(140.0F));
            mTvPlaySoundDes.setText("学生发音");
            mTvHitToPlay.setVisibility(View.VISIBLE);
            mLlStanderdPlaySound.setVisibility(View.GONE);
            mTvShortSectionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            mTvShortSectionContent.setText(data.content.text);
            mTvShortSectionContent.setOnTouchListener(TouchListeners.horizontalSwipeListener);
        } else {
            mLlAnswerContent.setVisibility(View.GONE);
            mTvPlaySoundDes.setText("播放发音");
            mTvHitToPlay.setVisibility(View.GONE);
            mLlStanderdPlaySound.setVisibility(View.VISIBLE);

            mTvShortSectionContent.setVisibility(View.GONE);
            mSsc.setVisibility(View.VISIBLE);
            mSsc.setContent(data);
        }
        // The answer text gets the swipe listener in both branches, even when its container is
        // hidden.
        mTvAnserContent.setOnTouchListener(TouchListeners.horizontalSwipeListener);
        setPlayAudio(data);
    }

    private void setPlayAudio(final ExamQuestion data) {
        // Reference-audio control: shows its progress bar and resets the recording icon to its
        // idle image. It then moves the player's listener set from questionPlayListener to
        // contentPlayListener before playing data.analysis.audio, so only the content icon follows
        // this playback.
        mLlStanderdPlaySound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mQuestionContentAudioProgress.setVisibility(View.VISIBLE);
                mIvPlaySound.setImageResource(R.drawable.exam_analyze_short_scene_play);
                audioService.getListeners().removeListener(questionPlayListener);
                audioService.getListeners().addListener(contentPlayListener);
                audioService.play(data.analysis.audio);
            }
        });


        mllPlaySound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty recorded answer shows a toast instead of playing; this check needs
                // data.userAnswer and its answer to be non-null.
                if (data.userAnswer.answer.isEmpty()) {
                    ToastUtils.showToast(getContext(), "无录音");
                } else {
                    // Mirrors the other handler: shows the recording progress bar, resets the
                    // reference icon, switches to questionPlayListener and plays the recorded
                    // answer.
                    mQuestionAudioProgress.setVisibility(View.VISIBLE);
                    mIvContentPlaySound.setImageResource(R.drawable.exam_play_icon_has_answered);
                    audioService.getListeners().removeListener(contentPlayListener);
                    audioService.getListeners().addListener(questionPlayListener);
                    audioService.play(data.userAnswer.answer);
                }
            }
        });

    }

    @Override
    public void adjustLayout() {
    }

    /**
     * Registered only by a click on the recording control; it is removed by a click on the
     * reference control or on detach.
     */
    private PlaybackListener questionPlayListener = new PlaybackListener() {
        @Override
        public void onStateChanged(Song item, int newState) {
            // State values 2, 3 or 4 hide the recording progress bar and show the playing image.
            // Values 5 or 7 restore the idle image, and any other state leaves the views
            // unchanged.
            if (newState == 3
                    || newState == 2
                    || newState == 4) {
                mQuestionAudioProgress.setVisibility(View.GONE);
                mIvPlaySound.setImageResource(R.drawable.exam_analyze_short_scene_playing);
            } else if (newState == 5
                    || newState == 7) {
                mIvPlaySound.setImageResource(R.drawable.exam_analyze_short_scene_play);
            }
        }

        @Override
        public void onStatusChanged(int percent) {

        }

        @Override
        public void onProgressChanged(long pos, long duration) {

        }

    };

    private PlaybackListener contentPlayListener = new PlaybackListener() {
        @Override
        public void onStateChanged(Song item, int newState) {

            // Uses the same state grouping as questionPlayListener, applied to the reference-audio
            // progress bar and mIvContentPlaySound.
            if (newState == 3
                    || newState == 2
                    || newState == 4) {
                mQuestionContentAudioProgress.setVisibility(View.GONE);
                mIvContentPlaySound.setImageResource(R.drawable.exam_playing_icon_has_answered);

            } else if (newState == 5
                    || newState == 7) {
                mIvContentPlaySound.setImageResource(R.drawable.exam_play_icon_has_answered);
            }
        }


        @Override
        public void onStatusChanged(int percent) {

        }

        @Override
        public void onProgressChanged(long pos, long duration) {

        }

    };

    @Override
    protected void onDetachedFromWindow() {
        // Removing both listeners covers whichever one the last click registered. Pausing stops
        // audio started from this view once it leaves the window.
        super.onDetachedFromWindow();
        audioService.getListeners().removeListener(questionPlayListener);
        audioService.getListeners().removeListener(contentPlayListener);
        audioService.pause();
    }
}
