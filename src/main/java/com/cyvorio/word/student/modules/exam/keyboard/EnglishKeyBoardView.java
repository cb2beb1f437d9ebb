/*
 * Builds an on-screen QWERTY keyboard. The three rows of letter keys are generated from the char
 * arrays, with a shift key at the left and a delete key at the right of the third row. The
 * apostrophe, hyphen, next and space keys come from the inflated layout. Every tap goes through
 * KeyClickListener to dispatchKey, which hands a string to the listener set on KeyBoardView. The
 * shift key flips the shared upperCase flag and rewrites each letter's text; because letters
 * dispatch their visible text, the listener receives the case the student sees. Holding delete
 * starts a timer that sends DEL repeatedly until the finger lifts or the next tap.
 */
package com.cyvorio.word.student.modules.exam.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;

import java.util.Timer;
import java.util.TimerTask;

public class EnglishKeyBoardView extends KeyBoardView {

    private char[] firstRowKeys = {'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'};
    private char[] secondRowKeys = {'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'};
    private char[] thirdRowKeys = {'z', 'x', 'c', 'v', 'b', 'n', 'm'};

    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;

    /**
     * Starts false. createUpperCaseKey reads it for the shift key's initial selected state, and
     * applyCase reads it to pick the case.
     */
    private boolean upperCase;

    public EnglishKeyBoardView(Context context) {
        super(context);
        init();
    }

    public EnglishKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The row fields below exist only after this inflate, which attaches the layout to this
        // view.
        inflate(getContext(), R.layout.view_english_key_board, this);
        firstRow = (LinearLayout) findViewById(R.id.ll_first_row);
        secondRow = (LinearLayout) findViewById(R.id.ll_second_row);
        thirdRow = (LinearLayout) findViewById(R.id.ll_third_row);

        for (int i = 0; i < firstRowKeys.length; i++) {
            View textView = createKey(firstRowKeys[i] + "");
            // A width of 0 with weight 1 splits the row evenly, so each of the ten top-row keys
            // takes a tenth of the width left after margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The edge keys of the ten-key top row get no outer margin, so the row spans the full
            // width. Inner keys get UIUtils.dip2px(2.0F) on both sides.
            if (i == 0) {
                layoutParams.setMargins(0, 0, UIUtils.dip2px(2.0F), 0);
            } else if (i == firstRowKeys.length - 1) {
                layoutParams.setMargins(UIUtils.dip2px(2.0F), 0, 0, 0);
            } else {
                layoutParams.setMargins(UIUtils.dip2px(2.0F), 0, UIUtils.dip2px(2.0F), 0);
            }
            layoutParams.weight = 1;
            firstRow.addView(textView, layoutParams);
        }
        for (char key : secondRowKeys) {
            View textView = createKey(key + "");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(UIUtils.dip2px(2.0F), 0, UIUtils.dip2px(2.0F), 0);
            layoutParams.weight = 1;
            secondRow.addView(textView, layoutParams);
        }
        // Shift and delete carry weight 1.5 against 1 for each of the seven letters, so the third
        // row's weights total 10. Each letter gets a tenth of the free width and each wide key
        // gets fifteen hundredths.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.5f;
        layoutParams.setMargins(UIUtils.dip2px(2.0F), 0, UIUtils.dip2px(2.0F), 0);
        View upperCaseKey = createUpperCaseKey();
        thirdRow.addView(upperCaseKey, layoutParams);
        for (char key : thirdRowKeys) {
            View textView = createKey(key + "");
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(UIUtils.dip2px(2.0F), 0, UIUtils.dip2px(2.0F), 0);
            layoutParams2.weight = 1;
            thirdRow.addView(textView, layoutParams2);
        }
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.weight = 1.5f;
        layoutParams3.setMargins(UIUtils.dip2px(2.0F), 0, UIUtils.dip2px(2.0F), 0);
        View deleteKey = createDeleteKey();
        deleteKey.setOnLongClickListener(new DeleteLongClickListener());
        // Returning false lets the button still handle the touch, so press states, clicks and the
        // long press keep working. This listener only stops the repeat when the finger lifts or
        // the gesture is cancelled.
        deleteKey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && deleteTimer != null) {
                    deleteTimer.cancel();
                    deleteTimer = null;
                }
                return false;
            }
        });
        thirdRow.addView(deleteKey, layoutParams3);

        TextView tvUpDot = (TextView) findViewById(R.id.tv_up_dot);
        // These tags route the keys in KeyClickListener: 下一题 and 空格 send their tags, while ' and -
        // fall to the default branch and send the view's displayed text.
        tvUpDot.setTag("'");
        tvUpDot.setOnClickListener(new KeyClickListener(tvUpDot));
        TextView tvMidLine = (TextView) findViewById(R.id.tv_mid_line);
        tvMidLine.setTag("-");
        tvMidLine.setOnClickListener(new KeyClickListener(tvMidLine));
        TextView tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setTag("下一题");
        tvNext.setOnClickListener(new KeyClickListener(tvNext));
        TextView tvKeyBlank = (TextView) findViewById(R.id.tv_blank);
        tvKeyBlank.setTag("空格");
        tvKeyBlank.setOnClickListener(new KeyClickListener(tvKeyBlank));
    }

    private View createKey(String key) {
        // Each key is a Button inflated from view_text. DEL, 下一题 and UPPER_CASE get only a tag and
        // no text here; their look comes from the background the callers set.
        Button textView = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_text, null);
        if (!key.equals("DEL") && !key.equals("下一题") && !key.equals("UPPER_CASE")) {
            textView.setText(key);
        }
        textView.setTag(key);
        textView.setOnClickListener(new KeyClickListener(textView));
        return textView;
    }

    private View createDeleteKey() {
        Button textView = (Button) createKey("DEL");
        textView.setBackgroundResource(R.drawable.bg_eng_keyboard_delete);
        return textView;
    }

    private View createUpperCaseKey() {
        Button textView = (Button) createKey("UPPER_CASE");
        textView.setBackgroundResource(R.drawable.bg_eng_keyboard_up);
        textView.setSelected(upperCase);
        return textView;
    }

    private class KeyClickListener implements OnClickListener {

        /**
         * The key this listener serves. Its tag selects the action, and for letters its text is
         * what gets sent.
         */
        private TextView keyView;

        KeyClickListener(TextView keyView) {
            this.keyView = keyView;
        }

        @Override
        public void onClick(View v) {
            // Any tap first stops a running delete repeat.
            if (deleteTimer != null) {
                deleteTimer.cancel();
                deleteTimer = null;
            }
            if (keyView.getTag() != null) {
                switch (keyView.getTag().toString()) {
                    case "UPPER_CASE":
                        // There is no break, so after toggling, control falls into the shared
                        // branch and the listener also receives UPPER_CASE.
                        toggleUpperCase();
                    case "DEL":
                    case "下一题":
                    case "空格":
                        dispatchKey(keyView.getTag().toString());
                        break;
                    default:
                        // Letters dispatch their current text, so with shift on the listener gets
                        // Q instead of q.
                        dispatchKey(keyView.getText().toString());
                        break;
                }
            }
        }

        private void toggleUpperCase() {
            upperCase = !upperCase;
            // keyView here is the shift key, so its selected state mirrors upperCase.
            keyView.setSelected(upperCase);
            // Every row child is a Button made by createKey, so the casts hold; applyCase skips
            // keys whose text is empty.
            for (int i = 0; i < firstRow.getChildCount(); i++) {
                applyCase((Button) firstRow.getChildAt(i));
            }
            for (int i = 0; i < secondRow.getChildCount(); i++) {
                applyCase((Button) secondRow.getChildAt(i));
            }
            for (int i = 0; i < thirdRow.getChildCount(); i++) {
                applyCase((Button) thirdRow.getChildAt(i));
            }
        }
    }

    private void applyCase(TextView keyView) {
        String keyText = keyView.getText().toString();
        if (!TextUtils.isEmpty(keyText)) {
            keyView.setText(upperCase ? keyText.toUpperCase() : keyText.toLowerCase());
        }
    }

    /**
     * Non-null only while delete is repeating. Lifting the finger or the next key click cancels
     * and clears it.
     */
    private Timer deleteTimer;

    // repeats DEL every 100 ms while the delete key is held
    private class DeleteLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            startDeleteRepeat();
            // Returning false leaves the long press unconsumed, so lifting the finger still
            // delivers a click. The timer is cancelled on release, and that click sends one more DEL.
            return false;
        }

        private void startDeleteRepeat() {
            // A second long press while repeating changes nothing, so there is at most one timer.
            if (deleteTimer == null) {
                deleteTimer = new Timer();
                deleteTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer runs its task on its own background thread, so each DEL is posted
                        // to the UI thread before it reaches the listener.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchKey("DEL");
                            }
                        });
                    }
                }, 0, 100);
            }
        }
    }

}
