/*
 * Full-size placeholder shown when the user has no class or only an official class. Both
 * constructors inflate the same layout and look up the text and the join button. setData then
 * picks the message. Only in the no-class case does it show the button and make it broadcast a
 * request to open the view named root_clan.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.BroadcastSender;

/**
 * 没有班级或官方班级时的提示控件。
 */
public class NoClassWidget extends LinearLayout {

    private TextView tvContent;
    private Button btnJoinClass;

    public NoClassWidget(Context context) {
        super(context);
        initView();
    }

    public NoClassWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflate(getContext(), R.layout.widget_no_class, this);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnJoinClass = (Button) findViewById(R.id.btn_join_class);

    }

    /**
     * Switching on a null classType throws NullPointerException. The official case hides the
     * button with INVISIBLE, which keeps its space, but leaves in place any listener set by an
     * earlier no-class call.
     */
    public void setData(ClassType classType) {
        switch (classType) {
            case TYPE_NO_CLASS:
                tvContent.setText(getResources().getString(R.string.tv_has_no_class));
                btnJoinClass.setVisibility(VISIBLE);
                btnJoinClass.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BroadcastSender.broadcastOpenView("root_clan");
                    }
                });
                break;
            case TYPE_OFFICIAL_CLASS:
                tvContent.setText(getResources().getString(R.string.tv_official_class));
                btnJoinClass.setVisibility(INVISIBLE);
                break;
        }
    }

    public enum ClassType {
        //没有班级
        TYPE_NO_CLASS,
        //官方班级
        TYPE_OFFICIAL_CLASS
    }


}
