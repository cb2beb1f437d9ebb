/*
 * A listening question block that pages through its sub-questions, each shown as a list of text
 * options, with an audio player, a dot indicator and a heading. setData builds every page up front
 * and wraps a question that has no sub-questions as its own single child. Taps write the chosen
 * code into that child's userAnswer and may submit it. Page changes and onShow post UPDATE_INDEX
 * events, and LOCATION_CHILD_INDEX events move the pager. onNext either steps to another page or,
 * once every child is answered, unregisters from EventBus and animates the block out.
 */
package com.cyvorio.word.student.modules.exam.widget.listen;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.manager.ExamFlagManager;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.manager.ExamSubmitManager;
import com.cyvorio.word.student.modules.exam.model.ExamIndexInfo;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.widget.ExamOptionView;
import com.cyvorio.word.student.modules.exam.widget.WrapContentHeightViewPager;
import com.cyvorio.word.student.modules.exam.widget.word.AudioAutoPlayWidget;
import com.cyvorio.word.student.modules.gym.PlayMode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnswerQuestionsView extends BaseExamListenView {


    private AudioAutoPlayWidget audioWidget;

    private TextView titleView;

    private WrapContentHeightViewPager viewPager;

    private QuestionPagerAdapter adapter;

    /**
     * Index of the selected page, kept in step by pageListener and read by onNext to choose the
     * next page.
     */
    private int currentPage = 0;

    /**
     * Prebuilt page roots, one per sub-question in the same order, reused by the adapter and by
     * option clicks.
     */
    private List<View> pageViews;

    private LinearLayout dotsLayout;

    /**
     * Set by onShow and cleared when the block is finished; while it is false, no index events are
     * posted.
     */
    private boolean shown;

    private TextView typeView;


    private LinearLayout pagerContainer;

    public AnswerQuestionsView(ExamBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void initViews() {
        // Runs from the base constructor, so this view stays registered on EventBus from
        // construction until onNext finishes the block.
        inflate(getContext(), R.layout.view_el_answer_questions, this);

        typeView = (TextView) findViewById(R.id.tv_type);
        titleView = (TextView) findViewById(R.id.tv_big_title);

        pagerContainer = (LinearLayout) findViewById(R.id.ll_vp_container);

        audioWidget = (AudioAutoPlayWidget) findViewById(R.id.play_audio);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.viewPager);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setData(ExamQuestion data) {
        this.data = data;
        audioWidget.setData(this.data);
        typeView.setText(getDimName());
        setupPager();
    }

    /**
     * With more than one child, appends a 1-based range built from the first and last children's
     * subIndex; for subIndex 2 through 4, the range reads 3-5. With one child, the plain dimName
     * is returned. subQuestions must already be non-null, because setData calls this before
     * setupPager.
     */
    private String getDimName() {
        String title = data.dimName;
        int wordSize = data.subQuestions.size();
        if (wordSize > 1) {
            int s1 = data.subQuestions.get(0).subIndex + 1;
            int s2 = data.subQuestions.get(wordSize - 1).subIndex + 1;
            title = title + "(" + s1 + "-" + s2 + "小题)";
        }
        return title;
    }

    @Override
    public void onShow() {
        // shown is set first so that the notifyIndexChanged call reports the current page instead
        // of being skipped.
        shown = true;
        notifyIndexChanged(currentPage);
    }

    @Override
    public void playAudio() {
        if (data != null) {
            audioWidget.startPlayback();
        }
    }

    @Subscribe
    public void onEventMainThread(ExamEvent event) {
        if (event.getType() == ExamEvent.ExamEventType.LOCATION_CHILD_INDEX) {
            if (event.getAnswer().getQuestionId().equals(data.questionId)) {
                int indexInBlock = ((ExamIndexInfo) event.getAnswer()).getTotal();
                viewPager.setCurrentItem(indexInBlock);
            }
        }
    }

    private void setupPager() {

        // 没有小题时把本题作为唯一的小题
        if (data.subQuestions == null || data.subQuestions.size() == 0) {
            // The synthetic child takes the block's indices and copies its content, so the pager,
            // dots and answer handling work the same way as for a real block of one.
            data.subQuestions = new ArrayList<>();
            ExamQuestion question = new ExamQuestion(data.questionIndex);
            question.itemIndex = data.itemIndex;
            question.subIndex = data.subIndex;
            question.copyFrom(data);
            data.subQuestions.add(question);
        }

        // A single child needs no page indicator, so the dots are hidden and the container's
        // background is removed.
        if (data.subQuestions.size() == 1) {
            dotsLayout.setVisibility(GONE);
            pagerContainer.setBackgroundResource(0);
        }

        buildPageViews();

        // ViewPager keeps two pages on each side of the current one attached instead of destroying
        // them.
        viewPager.setOffscreenPageLimit(2);

        adapter = new QuestionPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageListener);
        // One dot is added per page, and dot 0 starts selected because the pager opens on page 0.
        addDots(adapter.getCount());
        setSelectedDot(0);

        // The shared block text is shown as a heading only when there are several children;
        // otherwise the heading is hidden but keeps its space.
        if (data.subQuestions.size() > 1) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(data.content.text);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNext() {
        // Leaving requires every child to be answered; otherwise the pager moves. From a middle
        // page it goes to the next page, and from the last page it goes to the first unanswered
        // child. With three children, page 1 goes to page 2, while page 2 with child 0 unanswered
        // goes to page 0.
        if (isAllAnswered()) {
            shown = false;
            EventBus.getDefault().unregister(this);
            audioWidget.stop();
            ExamUtils.animateViewsOut(typeView, null, fragment);
            ExamUtils.animateViewsOut(audioWidget, viewPager, fragment);
        } else {
            int newPos;
            if (currentPage == data.subQuestions.size() - 1) {
                newPos = getNextUnAnsweredPosition();
            } else {
                newPos = (currentPage + 1) % data.subQuestions.size();
            }
            viewPager.setCurrentItem(newPos);
        }
    }

    @Override
    public void setContentVisible(boolean visible) {
        if (visible) {
            pagerContainer.setVisibility(VISIBLE);
            dotsLayout.setVisibility(VISIBLE);
        } else {
            pagerContainer.setVisibility(GONE);
            dotsLayout.setVisibility(GONE);
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // currentPage must be updated here because onNext decides the next page from it.
            currentPage = position;
            setSelectedDot(position);
            notifyIndexChanged(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Posts the child's position within the exam, the block's page and the child's position within
     * the block.
     */
    private void notifyIndexChanged(int childPosition) {
        // Nothing is posted before onShow or after onNext finishes the block, so a block that is
        // not on screen does not overwrite the displayed index.
        if (shown && data != null) {
            int indexInBlock = data.subQuestions.get(childPosition).subIndex;
            int indexInExam = data.subQuestions.get(childPosition).itemIndex;
            ExamEvent event = new ExamEvent(ExamEvent.ExamEventType.UPDATE_INDEX, new ExamIndexInfo(data.questionId, "", indexInExam, data.questionIndex, indexInBlock));
            EventBus.getDefault().post(event);
        }
    }

    private void addDots(int size) {
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels on the dot's LinearLayout params.
            params.rightMargin = 6;
            params.leftMargin = 6;
            dot.setImageResource(R.drawable.ic_answer_questions_dot_grey);
            dotsLayout.addView(dot, params);
        }
    }

    private void setSelectedDot(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) dotsLayout.getChildAt(i);
            if (i == position) {
                dot.setImageResource(R.drawable.ic_answer_questions_dot_green);
            } else {
                dot.setImageResource(R.drawable.ic_answer_questions_dot_grey);
            }
        }
    }

    /**
     * Each child's userAnswer must be non-null.
     */
    private boolean isAllAnswered() {
        // An empty string counts as unanswered, the same as a null answer.
        for (ExamQuestion question : data.subQuestions) {
            if (TextUtils.isEmpty(question.userAnswer.answer)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first child whose answer is empty. The fallback of 0 is reached only when all
     * children are answered, which onNext has ruled out before calling.
     */
    private int getNextUnAnsweredPosition() {

        for (int i = 0; i < data.subQuestions.size(); i++) {
            if (TextUtils.isEmpty(data.subQuestions.get(i).userAnswer.answer)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Serves the prebuilt views instead of inflating new ones, so each page keeps its option views
     * and their state while detached.
     */
    private class QuestionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.subQuestions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        /**
         * POSITION_NONE makes any notifyDataSetChanged recreate every page from pageViews.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Builds one page per child: a numbered prompt, or a fixed instruction when the child has no
     * text, followed by its options.
     */
    private void buildPageViews() {
        pageViews = new ArrayList<>();
        for (int i = 0; i < data.subQuestions.size(); i++) {
            ExamQuestion question = data.subQuestions.get(i);
            View rootView = View.inflate(getContext(), R.layout.adapter_answer_questions_item, null);
            LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ll_container);
            TextView contentView = (TextView) rootView.findViewById(R.id.tv_title);
            if (TextUtils.isEmpty(question.content.text)) {
                contentView.setText(getIndexPrefix(i) + "从以下选项中选择正确答案");
            } else {
                contentView.setText(getIndexPrefix(i) + question.content.text);
            }
            fillOptions(i, container, question);
            pageViews.add(rootView);
        }
    }

    /**
     * The int addition happens before the string concatenation, so subIndex 2 yields "3. ". A
     * single child gets no prefix.
     */
    private String getIndexPrefix(int position) {
        return data.subQuestions.size() > 1 ? data.subQuestions.get(position).subIndex + 1 + ". " : "";
    }

    private void fillOptions(int position, LinearLayout container, ExamQuestion question) {
        List<ExamQuestion.ExamOption> options = question.options;
        for (int i = 0; i < options.size(); i++) {
            ExamQuestion.ExamOption optionExam = options.get(i);
            ExamOptionView optionView = new ExamOptionView(getContext(), optionExam);
            // In the answering stage, the row shows the saved choice and takes clicks. In any
            // other stage, it is drawn as a result and gets no listener.
            if (ExamStageManager.INSTANCE.getStage() == PlayMode.DO_EXAM.getCode()) {
                optionView.showSelected(data.subQuestions.get(position).userAnswer);
                optionView.setOnClickListener(new OptionClickListener(position, optionExam.itemCode));
            } else {
                // In this branch the child's userAnswer and its answer must be non-null, because
                // showResult compares against them directly.
                optionView.showResult(question.rightAnswer, question.userAnswer.answer);
            }
            container.addView(optionView);
        }
    }

    private class OptionClickListener implements OnClickListener {

        private int position;
        private String optionCode;

        private OptionClickListener(int position, String optionCode) {
            this.position = position;
            this.optionCode = optionCode;
        }

        @Override
        public void onClick(View v) {
            selectOption();
            // The answer is stored locally first and then submitted only when ExamFlagManager is
            // enabled, passing the child's page index.
            if (ExamFlagManager.INSTANCE.getEnabled()) {
                ExamSubmitManager.INSTANCE.submitAnswer(data, position);
            }
        }

        private void selectOption() {
            ExamQuestion question = data.subQuestions.get(position);
            // The answer is written before the loop so that resetBackground compares against the
            // new choice. The tapped row animates, and the other rows go back to the plain
            // background.
            question.userAnswer.answer = optionCode;
            LinearLayout container = (LinearLayout) pageViews.get(position).findViewById(R.id.ll_container);
            // 从第二个子View开始
            for (int i = 1; i < container.getChildCount(); i++) {
                ExamOptionView optionView = (ExamOptionView) container.getChildAt(i);
                if (optionView.getCode().equals(optionCode)) {
                    optionView.playClickFeedback(fragment.getUIFragmentHelper());
                } else {
                    optionView.resetBackground(question.userAnswer.answer);
                }
            }
        }
    }

}
