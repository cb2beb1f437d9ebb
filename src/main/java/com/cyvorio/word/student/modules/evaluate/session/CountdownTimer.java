/*
 * Drives a once-a-second clock label that counts down from a given number of seconds, or counts
 * up, depending on the direction string. start schedules a java.util.Timer whose task posts tick
 * to the UI thread through UiThreadHandler, so the TextView is only touched there; stop cancels
 * the Timer. In countdown mode, the first tick that leaves 1 or fewer seconds posts a
 * CountdownEndEvent on the default EventBus and calls the optional listener. The finished flag
 * limits this to once per instance.
 */
package com.cyvorio.word.student.modules.evaluate.session;

import android.widget.TextView;

import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.exam.events.CountdownEndEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
    private Timer timer;
    private int seconds;
    private boolean finished;
    private String direction;
    private TextView timeView;
    private OnFinishListener listener;

    public interface OnFinishListener{
        void onFinish();
    }

    private CountdownTimer(int seconds, String direction, TextView timeView) {
        this.seconds = seconds;
        this.direction = direction;
        this.timeView = timeView;
    }

    public static CountdownTimer create(int seconds, String direction, TextView timeView){
        return new CountdownTimer(seconds, direction, timeView);
    }

    public void setOnFinishListener(OnFinishListener listener){
        this.listener = listener;
    }

    public void start(){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tick();
                    }
                });
            }
        };
        timer = new Timer();
        // A delay of 0 makes the first tick immediate: starting at 60, the label shows 59 at once.
        // Call stop before starting again, because the field keeps only the newest Timer.
        timer.schedule(task, 0, 1000);
    }

    public void stop(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public void setCountdownSeconds(int seconds){
        // Ignored in count-up mode. It does not clear finished, so setting new seconds after the
        // end fires no second event.
        if(direction.equals("0")){
            this.seconds = seconds;
        }
    }

    // direction "0" counts down, anything else counts up
    private void tick(){
        if(direction.equals("0")){

            seconds--;
            // Example: starting from 3, the ticks give 2 and then 1, and the second tick fires the
            // end. Later ticks keep decrementing to 0, -1 and so on until stop is called.
            if(seconds <= 1 && !finished) {
                finished = true;
                EventBus.getDefault().post(new CountdownEndEvent());
                if(listener != null){
                    listener.onFinish();
                }
            }
            timeView.setText(TimeFormatUtils.formatClock(seconds));
        }else {
            seconds++;
            timeView.setText(TimeFormatUtils.formatClock(seconds));
        }
    }
}
