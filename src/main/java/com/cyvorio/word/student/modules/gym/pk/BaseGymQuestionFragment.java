/*
 * Base for question screens: holds the question lists and play mode, fills a pager with
 * GymSingleQuestionFragment pages, and turns page callbacks into overridable hooks plus
 * right/wrong sound effects. In PK, training and monster-PK modes a single page gets the whole
 * group with the self and opponent lists, and the control methods (setAnswerIndex, showAnswer,
 * submitAnswers and others) all act on that page at index 0. Other modes get one page per
 * question. A Timer posts a what=1 message each second to a handler that calls onTimerTick.
 * Callers set gymMode and questions and call setupPager before loadQuestions.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.base.bean.ChiVoxResult;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.base.net.AnswerListener;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.champion.adapter.StatePagerAdapter;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 做题Fragment
 *
 */
public class BaseGymQuestionFragment extends BaseUIFragment<AudioPlayHelper> {

    private ForbidSlideViewPager pager;

    /**
     * Created in setupPager; every page-control method below reads item 0 from it, so they need
     * loadQuestions to have filled it.
     */
    private StatePagerAdapter<GymSingleQuestionFragment> pagerAdapter;

    /**
     * Full question group passed to every page; selfQuestions and oppoQuestions are forwarded only
     * in the single-page modes.
     */
    public List<QuestionInfo> questions;
    public List<QuestionInfo> selfQuestions;//自己这边的题
    public List<QuestionInfo> oppoQuestions;//对手那边的题
    /**
     * Compared against PlayMode codes; it decides whether the pager can be swiped and whether
     * pages are built one per question or as a single page.
     */
    public int gymMode;
    public int gymId;

    /**
     * 计时器
     */
    private Timer timer;

    /**
     * Must run after gymMode is set, because scrollability is read here. Only ANALYZE mode allows
     * swiping between pages.
     */
    public void setupPager(ForbidSlideViewPager pager) {
        this.pager = pager;
        this.pagerAdapter = new StatePagerAdapter<>(getChildFragmentManager());

        // 解析模式可以切换题目
        if(gymMode == PlayMode.ANALYZE.getCode()) {
            this.pager.setScrollable(true);
        }
        else {
            this.pager.setScrollable(false);
        }

        // Keeps one page on each side of the current one alive.
        this.pager.setOffscreenPageLimit(1);
    }

    /**
     * Written only by the per-question loop in loadQuestions, where it ends up pointing at the
     * last question.
     */
    private QuestionInfo currentQuestion;

    /**
     * With a null or empty list no adapter is set and the empty view is shown instead; otherwise
     * pages are built by mode and handed to the adapter before it is attached to the pager.
     */
    public void loadQuestions() {
        if(questions != null && questions.size() > 0) {
            List<GymSingleQuestionFragment> fragments = new ArrayList<>();

            if(gymMode == PlayMode.PK.getCode() ||
                    gymMode == PlayMode.TRAINING.getCode() ||
                    gymMode == PlayMode.MONSTER_PK.getCode()) {
                // A failure while queuing preloads is printed and ignored, so the page is still
                // built.
                try {
                    preloadResources(questions);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle args = new Bundle();
                // The single page starts at index 0 and receives the entire group; moving between
                // questions happens inside that page, not through the pager.
                args.putSerializable("question", questions.get(0));
                args.putInt("DO_HOMEWORK_MODE", gymMode);
                args.putInt("intent_extra_key_gym_id", gymId);
                args.putInt("REDO_QUESTION_INDEX", 0);
                args.putSerializable("question_group", (ArrayList)questions);
                args.putSerializable("question_oppo", (Serializable) oppoQuestions);
                args.putSerializable("question_self", (Serializable) selfQuestions);
                GymSingleQuestionFragment fragment = (GymSingleQuestionFragment) GymSingleQuestionFragment.newFragment(getActivity(),
                        GymSingleQuestionFragment.class, args, BaseUIFragment.AnimType.ANIM_NONE);
                fragment.setListener(questionListener);
                fragments.add(fragment);
            }
            else {
                // One page per question: page i gets question i and REDO_QUESTION_INDEX i, so
                // three questions give pages 0, 1 and 2 that the pager can reach.
                for(int i = 0; i < questions.size(); i++) {
                    currentQuestion = questions.get(i);

                    Bundle args = new Bundle();
                    args.putSerializable("question", currentQuestion);
                    args.putInt("DO_HOMEWORK_MODE", gymMode);
                    args.putInt("intent_extra_key_gym_id", gymId);
                    args.putInt("REDO_QUESTION_INDEX", i);
                    args.putSerializable("question_group", (ArrayList)questions);
                    GymSingleQuestionFragment fragment = (GymSingleQuestionFragment) GymSingleQuestionFragment.newFragment(getActivity(),
                            GymSingleQuestionFragment.class, args, BaseUIFragment.AnimType.ANIM_NONE);
                    fragment.setListener(questionListener);
                    fragments.add(fragment);
                }
            }

            this.pagerAdapter.setItems(fragments);
            this.pager.setAdapter(pagerAdapter);

            this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                //当新的页面被选中时调用
                @Override
                public void onPageSelected(int arg0) {}
                //当当前页面被滑动中调用
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // Each scroll callback resumes the shared audio player service, which means
                    // many resume calls during one swipe.
                    AudioPlayer ap = (AudioPlayer) BaseGymQuestionFragment.this.getSystemService("com.cyvorio.wb_audioPlayerservice");
                    ap.resume();
                }
                //当滑动状态改变时调用
                @Override
                public void onPageScrollStateChanged(int arg0) {}
            });
        }
        else {
            getUIFragmentHelper().getEmptyView().showEmpty("", "题目列表为空！");
        }
    }

    public void onQuestionDone() {

    }

    /**
     * 根据答题结果播放效果音
     *
     * @param answerListener
     * @param questionResult true表示正确，false表示错误
     */
    public void onQuestionResult(AnswerListener answerListener, boolean questionResult, QuestionInfo currentQuestion) {
        // Plays the right or wrong effect from the boolean result; answerListener and
        // currentQuestion are not used here.
        if(questionResult) {
            getUIFragmentHelper().playSound("music/gym/gym_answer_right.mp3");
        }
        else {
            getUIFragmentHelper().playSound("music/gym/gym_answer_wrong.mp3");
        }
    }

    public void onQuestionChanged(QuestionInfo question) {

    }

    /**
     * 根据结果，播放效果音
     * @param question
     */
    public void playAnswerEffect(QuestionInfo question, int result) {
        // Levels above 1 count as right: result 2 plays the right sound, while 1 or 0 plays the
        // wrong sound.
        if(result > 1) {
            getUIFragmentHelper().playSound("music/gym/gym_answer_right.mp3");
        }
        else {
            getUIFragmentHelper().playSound("music/gym/gym_answer_wrong.mp3");
        }
    }


    public void onSingleAnswer(QuestionInfo question, int result) {
    }


    public void onAnswerResult(QuestionInfo question, ChiVoxResult result) {
        // Same threshold as playAnswerEffect, applied to the speech-evaluation level.
        if(result.level > 1) {
            getUIFragmentHelper().playSound("music/gym/gym_answer_right.mp3");
        }
        else {
            getUIFragmentHelper().playSound("music/gym/gym_answer_wrong.mp3");
        }
    }

    /**
     * Receives the once-per-second what=1 ticks from the Timer thread and forwards them to
     * onTimerTick on the handler's thread.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            onTimerTick(message);
        }
    };

    public Handler getTimerHandler() {
        return timerHandler;
    }

    public void onTimerTick(Message message) {

    }

    /**
     * Adapter from page callbacks to this class's hooks. Note the pairings: onQuestionSkipped
     * plays the effect through playAnswerEffect, onQuestionChanged with a result goes to
     * onSingleAnswer, and onSheetAnswer jumps the pager to the chosen page with a smooth scroll.
     */
    GymSingleQuestionFragment.GymQuestionListener questionListener = new GymSingleQuestionFragment.GymQuestionListener() {
        @Override
        public void onQuestionShown(QuestionInfo question) {
            BaseGymQuestionFragment.this.onQuestionChanged(question);
        }

        @Override
        public void onAnswerSubmitted(AnswerListener answerListener, boolean questionResult, QuestionInfo currentQuestion) {
            BaseGymQuestionFragment.this.onQuestionResult(answerListener, questionResult, currentQuestion);
        }

        @Override
        public void onResultShown(QuestionInfo question, ChiVoxResult result) {
            BaseGymQuestionFragment.this.onAnswerResult(question, result);
        }

        @Override
        public void onQuestionSkipped(QuestionInfo question, int result) {
            BaseGymQuestionFragment.this.playAnswerEffect(question, result);
        }

        @Override
        public void onQuestionChanged(QuestionInfo question, int result) {
            BaseGymQuestionFragment.this.onSingleAnswer(question, result);
        }

        @Override
        public void onSheetAnswer(int index, String answer) {
            BaseGymQuestionFragment.this.pager.setCurrentItem(index, true);
        }

        @Override
        public void onQuestionsFinished() {
            BaseGymQuestionFragment.this.onQuestionDone();
        }
    };

    /**
     * 预加载题目资源
     *
     * @param questions
     */
    private void preloadResources(List<QuestionInfo> questions) {
        // Images are handed to ImageFetcher.getInstance() one by one; audio files are collected and fetched in one
        // batch into the resource directory.
        List<com.hyena.framework.network.download.MultiFileDownloader.DownloadItem> downloadInfes = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            QuestionInfo question = questions.get(i);
            if (!TextUtils.isEmpty(question.contentImage)) {
                ImageFetcher.getInstance().loadImage(question.contentImage, (Object) null, (ImageFetcher.ImageFetchListener) null);
            }
            if (!TextUtils.isEmpty(question.contentAudio)) {
                // The local file name is the encoded form of the audio URL, placed in the resource
                // directory by buildLocalPath.
                String name = com.hyena.framework.codec.NameEncoder.encode(question.contentAudio);
                String path = buildLocalPath(name);
                downloadInfes.add(new com.hyena.framework.network.download.MultiFileDownloader.DownloadItem(question.contentAudio, path, 0.0F));
            }
        }
        final com.hyena.framework.network.download.MultiFileDownloader loader = new com.hyena.framework.network.download.MultiFileDownloader();
        // The downloader takes an array, so the collected items are copied into one of the same
        // size; with no audio the array is empty.
        final com.hyena.framework.network.download.MultiFileDownloader.DownloadItem[] array = new com.hyena.framework.network.download.MultiFileDownloader.DownloadItem[downloadInfes.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = downloadInfes.get(i);
        }
        // Downloading runs on a new thread so loadQuestions does not wait for it; its outcome is
        // not checked.
        new Thread(){
            @Override
            public void run() {
                super.run();
                loader.download(null, array);
            }
        }.start();
    }

    /**
     * Despite its parameter name, this receives the encoded file name and prefixes the resource
     * directory with a slash.
     */
    private String buildLocalPath(String url) {
        return StoragePaths.getResourceDir() + "/" + url;
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // The Timer is reused if one exists, but each call schedules another repeating task on it.
        if(timer == null) {
            timer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 每秒发一次
                Message msg = new Message();
                // Code 1 matches the removeMessages(1) in onDestroyViewImpl.
                msg.what = 1;
                // Read into a local because onDestroyViewImpl sets timerHandler to null; a tick
                // racing with teardown then sends nothing.
                Handler handler = timerHandler;
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        // Zero delay sends the first tick at once, then one every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Passes the index to the single page's insertOppoQuestion; like the methods below, it assumes
     * the single-page modes and a loaded adapter.
     */
    public void setAnswerIndex(int index) {
        GymSingleQuestionFragment fragment = pagerAdapter.getItem(0);
        fragment.insertOppoQuestion(index);
    }

    public QuestionInfo getQuestionAt(int index){
        GymSingleQuestionFragment fragment = pagerAdapter.getItem(0);
        return fragment.getSelfQuestion(index);
    }

    /**
     * Despite its name, this advances the single page with nextQuestion.
     */
    public void pauseQuestion(){
        GymSingleQuestionFragment fragment = pagerAdapter.getItem(0);
        fragment.nextQuestion();
    }

    /**
     * Submits an automatic answer on the single page; any exception, for example from a missing
     * page, is printed and swallowed.
     */
    public void resumeQuestion() {
        try {
            GymSingleQuestionFragment fragment = pagerAdapter.getItem(0);
            fragment.submitAutoAnswer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示对错结果
     * @param xmlInfo
     */
    public void showAnswer(ChiVoxResult xmlInfo) {
        GymSingleQuestionFragment fragment = pagerAdapter.getItem(0);
        fragment.highlightAnswerResult(xmlInfo);
    }

    public void submitAnswers() {
        GymSingleQuestionFragment fragment = pagerAdapter.getItem(0);
        fragment.slideOutQuestion();
    }

    /**
     * The Timer is cancelled first so no new ticks are produced. Then queued ticks are dropped and
     * the handler is cleared, which stops startTimer tasks that are still running from posting.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        if(timerHandler != null) {
            timerHandler.removeMessages(1);
            timerHandler = null;
        }
    }

    /**
     * Forwards the remaining time to the page, which rotates its icon by it.
     */
    public void setRemainingTime(long remainingTime) {
        GymSingleQuestionFragment fragment = pagerAdapter.getItem(0);
        fragment.rotateIcon(remainingTime);
    }

    /**
     * Raises or lowers the music stream by one step and shows the system volume panel.
     */
    private void adjustVolume(boolean flag) {
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (flag) {
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        else {
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Volume keys are consumed here, so they always change the music stream; other keys go to the
     * base class.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        switch (i) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustVolume(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(false);
                return true;
            default:
                return super.onKeyDown(i, keyEvent);
        }
    }

}
