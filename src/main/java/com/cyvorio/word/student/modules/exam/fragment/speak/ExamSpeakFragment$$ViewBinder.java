/*
 * Binds ExamSpeakFragment's container field to the rl_exam_speak_container view, which must exist
 * in the layout or findRequiredView fails, and sets the field back to null in unbind.
 */
package com.cyvorio.word.student.modules.exam.fragment.speak;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamSpeakFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.exam.fragment.speak.ExamSpeakFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_exam_speak_container, "field 'mRlExamSpeakContainer'");
    target.mRlExamSpeakContainer = finder.castView(view, R.id.rl_exam_speak_container, "field 'mRlExamSpeakContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mRlExamSpeakContainer = null;
  }
}
