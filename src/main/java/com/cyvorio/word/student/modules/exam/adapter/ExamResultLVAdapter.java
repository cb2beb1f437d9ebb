/*
 * Lists the sections of an ExamResult, each as a title above a grid of question results filled by
 * a fresh ExamResultGVAdapter. Tapping a question logs an analytics event, then either shows a
 * toast or opens ExamAnalyzeFragment through the host fragment. The analysis fragment receives the
 * whole result plus the tapped question's indexes. The host fragment supplies both the context and
 * the fragment navigation.
 */
package com.cyvorio.word.student.modules.exam.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.model.ExamResult;
import com.cyvorio.word.student.modules.exam.fragment.ExamAnalyzeFragment;
import com.cyvorio.word.student.widgets.AccuracGridView;

public class ExamResultLVAdapter extends BaseListAdapter<ExamResult.ExamSection> {

    /**
     * The host fragment: its activity is used to create the analysis fragment, and its
     * showFragment displays it.
     */
    private BaseUIFragment fragment;
    private ExamResult examResult;
    private ExamResultGVAdapter resultGridAdapter;

    /**
     * examResult is shared by every click and is put whole into the analysis fragment's arguments.
     */
    public ExamResultLVAdapter(BaseUIFragment fragment, ExamResult examResult) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.examResult = examResult;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_exam_result_lv, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new grid adapter and click listener are set on every bind, so a recycled row never
        // shows or opens the questions of its previous section.
        resultGridAdapter = new ExamResultGVAdapter(mContext);
        holder.gridView.setAdapter(resultGridAdapter);
        // The listener captures this row's position, which maps a grid tap back to its section.
        holder.gridView.setOnItemClickListener(new SectionClickListener(position));

        // The section's questions become the grid items, so a tap at grid index i later reads the
        // same list at i.
        resultGridAdapter.setItems(getItem(position).questions);
        holder.tvTitle.setText(getItem(position).wordContent);
        return convertView;
    }


    /**
     * Turns a tap on a grid cell into a question lookup: sectionIndex picks the section, and the
     * grid position picks the question within it.
     */
    private class SectionClickListener implements AdapterView.OnItemClickListener {

        private int sectionIndex;

        SectionClickListener(int sectionIndex) {
            this.sectionIndex = sectionIndex;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            AnalyticsUtils.logEvent("click_to_cat_answer_details",null);
            // Details stay blocked only while the exam is unscored and canSee is not 1.
            // Either condition alone unlocks them.
            if (!examResult.isAccount && examResult.canSee != 1 ) {
                // The toast tells the student that the details can be viewed after the test ends.
                ToastUtils.showToast(mContext, "测验结束后可查看");
            } else {
                Bundle bundle = new Bundle();
                // The whole ExamResult goes into the Bundle; putSerializable requires it to be
                // Serializable.
                bundle.putSerializable("intent_exam_result_info", examResult);

                ExamQuestion question = getItem(sectionIndex).questions.get(position);
                bundle.putInt("intent_father_index", question.questionIndex);
                bundle.putInt("intent_child_index", question.subIndex);
                BaseUIFragment baseUIFragment = BaseUIFragment.newFragment(fragment.getActivity(), ExamAnalyzeFragment.class, bundle);
                // The cast requires that the fragment built for ExamAnalyzeFragment is a
                // BaseSubFragment.
                fragment.showFragment((BaseSubFragment) baseUIFragment);
            }
        }
    }

    /**
     * Views filled by ButterKnife.bind in the constructor when a row is first inflated.
     */
    static class ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.gridView)
        AccuracGridView gridView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
