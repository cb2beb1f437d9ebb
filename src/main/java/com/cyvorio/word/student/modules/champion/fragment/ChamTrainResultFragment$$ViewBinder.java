/*
 * Connects ChamTrainResultFragment to its layout. bind stores three required text views on the
 * target and makes the training-again button call the target's no-argument onClick, and unbind
 * clears those three fields.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ChamTrainResultFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.fragment.ChamTrainResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTrainingQuestionNum, "field 'tvTrainingQuestionNum'");
    target.tvTrainingQuestionNum = finder.castView(view, R.id.tvTrainingQuestionNum, "field 'tvTrainingQuestionNum'");
    view = finder.findRequiredView(source, R.id.tvPassedQuestionNum, "field 'tvPassedQuestionNum'");
    target.tvPassedQuestionNum = finder.castView(view, R.id.tvPassedQuestionNum, "field 'tvPassedQuestionNum'");
    view = finder.findRequiredView(source, R.id.tvUsedTime, "field 'tvUsedTime'");
    target.tvUsedTime = finder.castView(view, R.id.tvUsedTime, "field 'tvUsedTime'");
    // Only the click method is bound for this id, so the view is looked up but kept in no field. A
    // missing button still fails here, and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnTrainingAgain, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.tvTrainingQuestionNum = null;
    target.tvPassedQuestionNum = null;
    target.tvUsedTime = null;
  }
}
