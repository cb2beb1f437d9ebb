/*
 * Builds a call screen from two intent extras: the other side's name and whether the call is
 * incoming. An incoming call shows an answer button, which only hides itself and changes the
 * status text. An outgoing call shows the calling text with no answer button. The hang-up button
 * just closes the screen in both cases.
 */
package com.cyvorio.word.student.modules.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.word.student.R;

/**
 * Call screen. Extras: "username", the other side; "isComingCall", whether the call came in
 * (answer or hang up) or is being made (hang up).
 */
public class VoiceCallActivity extends Activity {

    private TextView stateView;
    private View answerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_call);
        String username = getIntent().getStringExtra("username");
        // A missing extra means an outgoing call.
        boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        ((TextView) findViewById(R.id.tv_call_nick)).setText(username);
        stateView = (TextView) findViewById(R.id.tv_call_state);
        answerBtn = findViewById(R.id.btn_answer_call);
        if (isComingCall) {
            stateView.setText(getComingCallText());
            answerBtn.setVisibility(View.VISIBLE);
            answerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Answering makes no connection; it only switches the screen to the in-call
                    // state.
                    answerBtn.setVisibility(View.GONE);
                    stateView.setText("通话中");
                }
            });
        } else {
            stateView.setText("正在呼叫...");
            answerBtn.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_hangup_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The only hook subclasses change. VideoCallActivity returns its video-call text here.
     */
    protected String getComingCallText() {
        return "邀请你进行语音通话";
    }
}
