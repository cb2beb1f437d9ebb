/*
 * Binds CTDFHeaderWidget's pending-count text and its three digit images to their ids, and nulls
 * them on unbind. The widget calls bind after inflating its layout and unbind when it is detached.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class CTDFHeaderWidget$$ViewBinder<T extends CTDFHeaderWidget> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A missing id makes findRequiredView throw, naming the field in the message. The view is
        // cast to the field's type before it is assigned.
        target.tvNeedModifyNum = finder.castView(finder.findRequiredView(source, R.id.tv_need_modify_num, "field 'tvNeedModifyNum'"), R.id.tv_need_modify_num, "field 'tvNeedModifyNum'");
        target.ivScoreOne = finder.castView(finder.findRequiredView(source, R.id.iv_score_one, "field 'ivScoreOne'"), R.id.iv_score_one, "field 'ivScoreOne'");
        target.ivScoreTwo = finder.castView(finder.findRequiredView(source, R.id.iv_score_two, "field 'ivScoreTwo'"), R.id.iv_score_two, "field 'ivScoreTwo'");
        target.ivScoreThree = finder.castView(finder.findRequiredView(source, R.id.iv_score_three, "field 'ivScoreThree'"), R.id.iv_score_three, "field 'ivScoreThree'");
    }

    @Override
    public void unbind(T target) {
        target.tvNeedModifyNum = null;
        target.ivScoreOne = null;
        target.ivScoreTwo = null;
        target.ivScoreThree = null;
    }
}
