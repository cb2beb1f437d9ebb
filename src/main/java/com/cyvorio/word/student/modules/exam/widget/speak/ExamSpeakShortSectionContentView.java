/*
 * Builds a chat-style dialogue from a question's text, with one row per speaker turn. The text is
 * split on {{key:role}} markers. Each row holds a 30dp avatar picked per role and a bubble with
 * that turn's words. Rows are appended to the content layout inside a scroll view whose touches go
 * through a shared swipe listener.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.listener.TouchListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * 短文跟读的对话内容视图
 */

public class ExamSpeakShortSectionContentView extends LinearLayout {
    @Bind(R.id.ll_content)
    LinearLayout mLlContent;
    @Bind(R.id.sv_content)
    ScrollView mSvContent;

    public ExamSpeakShortSectionContentView(Context context) {
        super(context);
        initViews();
    }

    public ExamSpeakShortSectionContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_exam_speak_short_section_content, this);
        ButterKnife.bind(this);
        mSvContent.setOnTouchListener(TouchListeners.horizontalSwipeListener);
    }

    /**
     * Rows are appended to whatever mLlContent already holds; nothing is cleared first. Text
     * without any {{ marker gets a default role prefix, so the loop below still yields one row.
     */
    public void setContent(ExamQuestion examQuestion){
        String comment_tx;
        comment_tx = examQuestion.content.text;
        int start;
        int end;
        String role;
        String content;
        Map<String,Integer> map = new HashMap<>();
        int[] ids = {R.drawable.icon_avatar_short_section_one,R.drawable.icon_avatar_short_section_two,R.drawable.icon_avatar_short_section_three,R.drawable.icon_avatar_short_section_four,R.drawable.icon_avatar_short_section_five};
        int idc = 0;
        if(comment_tx.indexOf("{{") > -1){

        }else{
            // 没有角色标记时使用默认角色
            comment_tx = "{{name:Seven}}" + comment_tx;
        }
        // Each pass consumes one turn. For "{{name:Tom}}Hi.{{name:Ann}}Hello.": start is 0, end is
        // 10, nextStart is 15, role is "Tom" and content is "Hi.", and the rest becomes
        // "{{name:Ann}}Hello.". The next pass finds no further {{, so nextStart is the length and
        // the text becomes empty, which ends the loop.
        while(comment_tx.indexOf("{{") > -1){
            start = comment_tx.indexOf("{{");
            end = comment_tx.indexOf("}}");
            int nextStart;
            if(comment_tx.indexOf("{{",end) == -1)
                nextStart = comment_tx.length();
            else
                nextStart = comment_tx.indexOf("{{",end);
                role = comment_tx.substring(start,end);
                // Keeps what follows the first colon. With no colon, indexOf gives -1, so the
                // whole "{{..." piece becomes the role.
                role = role.substring(role.indexOf(":") + 1);
                content = comment_tx.substring(end+2,nextStart);
                comment_tx = comment_tx.substring(nextStart,comment_tx.length());

            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams laylp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            laylp.setMargins(0, DensityUtils.dip2px(10), 0, 0);
            linearLayout.setLayoutParams(laylp);
            linearLayout.setOrientation(HORIZONTAL);
            mLlContent.addView(linearLayout);

            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams laylp1 = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(30), DensityUtils.dip2px(30));
            laylp1.gravity = Gravity.BOTTOM;
            imageView.setLayoutParams(laylp1);
            // Each distinct role gets the next of the five avatars, in order of first appearance,
            // and keeps it for later turns. A sixth new role and any after it fall back to the
            // first avatar and are not recorded in the map.
            if(map.containsKey(role)){
                imageView.setImageResource(map.get(role));
            }else if(idc < ids.length){
                imageView.setImageResource(ids[idc]);
                map.put(role,ids[idc]);
                idc++;
            }else{
                imageView.setImageResource(ids[0]);
            }
            LinearLayout.LayoutParams laylp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            laylp2.setMargins(DensityUtils.dip2px(9), 0, DensityUtils.dip2px(30), 0);
            TextView textView = new TextView(getContext());
            textView.setTextSize(DensityUtils.dip2px(7));
            textView.setText(content);
            textView.setTextColor(getResources().getColor(R.color.color_5e6166));
            textView.setBackgroundResource(R.drawable.bg_short_section);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(laylp2);

            linearLayout.addView(imageView);
            linearLayout.addView(textView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }
}
