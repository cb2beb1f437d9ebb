/*
 * Shows the analysis of a multi-part speaking question: a top summary view, the main text, and a
 * swipeable pager with one page per sub-question plus a row of dot indicators. initView inflates
 * the layout, binds the fields and registers for bus events; bindData then builds the top view and
 * the pages, so it must follow initView. A page change, whether from a swipe or from a
 * LOCATION_CHILD_INDEX event naming this question, moves the selected dot and refreshes the top
 * view's right rate from that sub-question. Swipes and onHide also post an UPDATE_INDEX event
 * built from that sub-question's indices.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.model.ExamIndexInfo;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.adapter.ExamSpeakSceneYiLinAdapter;
import com.cyvorio.word.student.modules.exam.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExamAnalyzeSpeakSceneYiLinView extends ExamSpeakBaseView {
    @Bind(R.id.tv_type)
    TextView mTvType;
    @Bind(R.id.tv_main_content)
    TextView mTvMainContent;
    @Bind(R.id.viewPager)
    WrapContentHeightViewPager mViewPager;
    @Bind(R.id.ll_vp_container)
    LinearLayout mLlVpContainer;
    @Bind(R.id.ll_dots)
    LinearLayout mLlDots;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.ll_speak_top)
    LinearLayout mLlSpeakTop;
    @Bind(R.id.ll_speak_do_top)
    LinearLayout mLlSpeakDoTop;
    /**
     * Built by setupViewPager with one page per entry of data.subQuestions, in the same order, so
     * a page position is also an index into subQuestions.
     */
    private List<View> views;
    /**
     * Created in bindData and read by the page and event handlers, so those handlers assume
     * bindData has already run.
     */
    ExamAnalyzeSpeakTopView topView;
    private ExamQuestion data;
    /**
     * Last page reported by onPageSelected; onHide uses it to reapply the rate and repost the
     * index.
     */
    private int currentIndex;

    public ExamAnalyzeSpeakSceneYiLinView(BaseUIFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.layout_speak_scene_answer_yi_lin, this);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // Replaces the container's margins from the layout file with 18dp top and 20dp right,
        // converted to pixels; left and bottom become 0. The cast assumes the container's parent
        // is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlVpContainer.getLayoutParams();
        layoutParams.setMargins(0, DensityUtils.dp2px(18.0F), DensityUtils.dp2px(20.0F), 0);
        mLlVpContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(ExamQuestion data, ExamAnswerListener answerListener) {
        this.data = data;

        topView = new ExamAnalyzeSpeakTopView(getContext());
        topView.setData(data);
        mLlSpeakTop.addView(topView);

        mLlSpeakDoTop.setVisibility(GONE);
        mTvMainContent.setText(data.content.text);


        setupViewPager();
    }

    /**
     * Each sub-view gets a null answer listener, so the pages display results without reporting
     * answers. The dots are added after the adapter is set, but none turns green until a page
     * change or an event calls setSelectedDot.
     */
    private void setupViewPager() {
        views = new ArrayList<>();
        for (int i = 0; i < data.subQuestions.size(); i++) {
            ExamQuestion question = data.subQuestions.get(i);
            ExamAnalyzeSpeakSceneYiLinSubView subView = new ExamAnalyzeSpeakSceneYiLinSubView(fragment);
            subView.bindData(question, null);
            views.add(subView);
        }

        ExamSpeakSceneYiLinAdapter adapter = new ExamSpeakSceneYiLinAdapter(views);
        mViewPager.setCanScroll(true);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        addDots(data.subQuestions.size());
    }


    /**
     * Walks every child of the dot row and assumes each one is an ImageView, as addDots creates
     * them. The child at position gets the green image and all others get grey, so exactly one dot
     * is green when position is in range.
     */
    private void setSelectedDot(int position) {
        for (int i = 0; i < mLlDots.getChildCount(); i++) {
            ImageView imageView = (ImageView) mLlDots.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.ic_answer_questions_dot_green);
            }else{
                imageView.setImageResource(R.drawable.ic_answer_questions_dot_grey);
            }
        }
    }

    /**
     * Posts an ExamIndexInfo on the default bus for UPDATE_INDEX subscribers. It holds the parent
     * question id, an empty string, the sub-question's itemIndex and questionIndex, and -1.
     */
    private void postUpdateIndex(int position) {
        int start = data.subQuestions.get(position).itemIndex;
        int end = data.subQuestions.get(position).questionIndex;
        ExamEvent updateIndexEvent = new ExamEvent(ExamEvent.ExamEventType.UPDATE_INDEX, new ExamIndexInfo(data.questionId, "", start, end, -1));
        EventBus.getDefault().post(updateIndexEvent);
    }

    private void addDots(int size) {
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins of 6 are raw pixels, not dp.
            layoutParams.rightMargin = 6;
            layoutParams.leftMargin = 6;
            imageView.setImageResource(R.drawable.ic_answer_questions_dot_grey);

            mLlDots.addView(imageView, layoutParams);
        }
    }


    @Override
    public void adjustLayout() {
        // Unregistering here as well as in onDetachedFromWindow means LOCATION_CHILD_INDEX events
        // stop reaching this view as soon as adjustLayout is called.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Looks up the audio player by name through the context's system-service lookup and
            // resumes it on every scroll callback, which fires repeatedly during a single swipe.
            AudioPlayer audioPlayer = (AudioPlayer) getContext().getSystemService("com.cyvorio.wb_audioPlayerservice");
            audioPlayer.resume();
        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            setSelectedDot(position);
            postUpdateIndex(position);
            topView.setRightRate(data.subQuestions.get(position).rightRate);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Subscribe
    public void onEventMainThread(ExamEvent examEvent) {
        // Reacts only to LOCATION_CHILD_INDEX events whose question id equals this question's id.
        // The attached ExamIndexInfo's total is used as the page index, so a total of 2 selects
        // the third sub-question.
        if (examEvent.getType() == ExamEvent.ExamEventType.LOCATION_CHILD_INDEX) {
            if (examEvent.getAnswer().getQuestionId().equals(data.questionId)){
                int index = ((ExamIndexInfo) examEvent.getAnswer()).getTotal();
                mViewPager.setCurrentItem(index);
                topView.setRightRate(data.subQuestions.get(index).rightRate);
                setSelectedDot(index);
            }

        }

    }

    @Override
    public void onHide() {
        super.onHide();
        // When hidden, reapplies the current page's right rate and reposts its index, so other
        // listeners see the page that was last shown.
        topView.setRightRate(data.subQuestions.get(currentIndex).rightRate);
        postUpdateIndex(currentIndex);
    }



}
