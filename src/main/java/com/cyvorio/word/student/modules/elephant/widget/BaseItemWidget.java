/*
 * Base for item views that take their context from a BaseUIFragment and are filled by a subclass's
 * setData(ExerciseRecord); the dismiss listener is only stored here, and firing it is left to
 * other code.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.widget.LinearLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.base.bean.exam.ExerciseRecord;

public abstract class BaseItemWidget extends LinearLayout{

    public BaseItemWidget(BaseUIFragment fragment){
        super(fragment.getContext());
    }

    public abstract void setData(ExerciseRecord record);

    public OnDismissListener dismissListener;

    public void setOnDismissListener(OnDismissListener listener){
        this.dismissListener = listener;
    }

    public interface OnDismissListener{
        void onDismiss();
    }
}
