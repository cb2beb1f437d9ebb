package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.gym.GymResources;

/**
 * One box slot of the gym screen: the box icon over a status line. Status 1 is a locked box,
 * status 2 a box counting down its unlock time (updateTime takes one second off), status 3 a box
 * ready to open. A null box leaves the slot empty.
 */
public class GymBoxView extends LinearLayout {

    private ImageView boxIcon;
    private TextView statusText;
    private BoxListResult.BoxInfo box;

    public GymBoxView(Context context) {
        super(context);
        initViews(context);
    }

    public GymBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        boxIcon = new ImageView(context);
        addView(boxIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(12);
        addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param otherUnlocking true while some box is counting down, so a locked box cannot start
     */
    public void setBox(BoxListResult.BoxInfo box, boolean otherUnlocking) {
        this.box = box;
        if (box == null) {
            boxIcon.setImageDrawable(null);
            statusText.setText("");
            return;
        }
        switch (box.boxStatus) {
            case 1:
                boxIcon.setImageResource(GymResources.getLockedBoxIcon(box.boxType));
                statusText.setText(otherUnlocking ? "" : "开始解锁");
                break;
            case 2:
                boxIcon.setImageResource(GymResources.getLockedBoxIcon(box.boxType));
                statusText.setText(TimeFormatUtils.formatChineseDuration(box.unlockSecsNeed));
                break;
            case 3:
                boxIcon.setImageResource(GymResources.getBoxIcon(box.boxType));
                statusText.setText("打开");
                break;
            default:
                boxIcon.setImageResource(GymResources.getBoxIcon(box.boxType));
                statusText.setText("");
                break;
        }
    }

    /**
     * One second of a counting box: its unlock time drops by one, and at zero it becomes ready.
     */
    public void updateTime() {
        if (box == null || box.boxStatus != 2) {
            return;
        }
        if (box.unlockSecsNeed > 0) {
            box.unlockSecsNeed--;
        }
        if (box.unlockSecsNeed <= 0) {
            box.boxStatus = 3;
        }
        setBox(box, false);
    }
}
