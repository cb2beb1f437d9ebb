/*
 * Displays one test item: an icon chosen by item type and lock state, its name, and either a
 * locked notice or a star rating with a progress line. The constructor inflates the layout and
 * binds the four views. setData fills them and, for most types, adds a divider. Detaching unbinds
 * the views.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.exam.BookProgress;
import com.cyvorio.word.student.modules.elephant.format.ElephantUtils;

public class UnitWidget extends FrameLayout {

    @Bind(R.id.iv_unit_type)
    ImageView ivUnitType;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.starWidget)
    StarWidget starWidget;
    @Bind(R.id.tv_progress)
    TextView tvProgress;

    public UnitWidget(Context context) {
        this(context, null);
    }

    public UnitWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.widget_unit, this);
        ButterKnife.bind(this);
    }

    public void setData(BookProgress.TestItem testItem) {
        ivUnitType.setImageResource(getTypeIcon(testItem));
        tvName.setText(testItem.name);
        if(testItem.status == 0) { //解锁状态，0-未解锁，1-解锁
            starWidget.setVisibility(GONE);
            tvProgress.setText("正在建设中，敬请期待");
        }else {
            starWidget.setVisibility(VISIBLE);
            starWidget.setStar(testItem.star);
            // A rate of exactly 0.0 shows a prompt to start answering instead of a percentage;
            // exerciseRightRate must be non-null for unlocked items.
            if(testItem.exerciseRightRate.doubleValue() == 0.0) {
                tvProgress.setText("还未点亮星星，快来答题吧～");
            }else {
                tvProgress.setText("当前掌握度 · " + ElephantUtils.formatPercent(testItem.exerciseRightRate.doubleValue()));
            }
        }
        // Items of every type except 4 get a divider inserted as child index 1; each setData call
        // inserts another one.
        if(testItem.type != 4) {
            addView(View.inflate(getContext(), R.layout.view_line, null) ,1);
        }

    }

    /**
     * Any status other than 0 counts as open, and a type outside 1 to 4 returns -1.
     */
    private int getTypeIcon(BookProgress.TestItem testItem) {
        boolean isOpen = testItem.status != 0;
        switch (testItem.type) {
            case 1: //单词巩固
                return isOpen ? R.drawable.ic_word_test_open : R.drawable.ic_word_test_close;
            case 2: //听力训练
                return isOpen ? R.drawable.ic_listen_test_open : R.drawable.ic_listen_test_close;
            case 3: //口语训练
                return isOpen ? R.drawable.ic_speak_test_open : R.drawable.ic_speak_test_close;
            case 4: //语法穿插
                return isOpen ? R.drawable.ic_listen_grammar_open : R.drawable.ic_listen_grammar_close;
            default:
                return -1;
        }
    }

    /**
     * Unbinding here nulls the bound fields, so the widget cannot be filled again after it leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }
}
