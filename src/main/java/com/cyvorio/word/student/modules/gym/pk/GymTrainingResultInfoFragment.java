/*
 * Lists the word packages a training round got right and wrong in two grids, using a
 * TrainingResult from the arguments, and then may offer a package upgrade dialog. onCreateImpl
 * reads the result and chamId. onViewCreatedImpl builds both adapters, fills them through
 * refreshLists, and shows the analyze link only when hasAnalyzableQuestion finds a suitable
 * question. It then schedules showWrongWordsDialog for 500 ms later, which waits another 200 ms
 * before calling showWpUpdateDialog. The title bar back button is hidden, and the bottom button
 * closes the page.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.TrainingResult;
import com.cyvorio.word.student.base.bean.WordPackInfo;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.adapter.GymTrainWpListAdapter;
import com.cyvorio.word.student.modules.gym.widget.GymWpUpdateDialog;
import com.cyvorio.word.student.widgets.AccuracGridView;

import java.util.List;

public class GymTrainingResultInfoFragment extends BaseUIFragment<AudioPlayHelper> {


    private TrainingResult trainingResult;

    private AccuracGridView rightGrid;
    private AccuracGridView wrongGrid;
    private GymTrainWpListAdapter rightAdapter;
    private GymTrainWpListAdapter wrongAdapter;
    /**
     * Shown in place of the wrong grid when there are no wrong words.
     */
    private View emptyView;
    private View wrongDesView;
    private Dialog updateDialog;
    /**
     * Label above the right grid, hidden when there are no right words.
     */
    private View labelView;
    /**
     * A positive value hides the wrong-words description view.
     */
    private int chamId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // When there are no arguments, chamId stays 0 and trainingResult stays null.
        if (getArguments() != null) {
            chamId = getArguments().getInt("intent_cham_id");
            trainingResult = (TrainingResult) getArguments().getSerializable("gym_training_my_info");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_gym_training_result_info, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("训练结果");
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);

        rightGrid = (AccuracGridView) view.findViewById(R.id.gym_training_result_info_right_gridview);
        wrongGrid = (AccuracGridView) view.findViewById(R.id.gym_training_result_info_wrong_gridview);

        emptyView = view.findViewById(R.id.empty);
        labelView = view.findViewById(R.id.gym_training_result_info_label);
        // Both grids use the same adapter class and differ only in the boolean passed here: true
        // for the right list, false for the wrong list.
        rightAdapter = new GymTrainWpListAdapter(getActivity(), true);
        rightGrid.setAdapter(rightAdapter);
        wrongAdapter = new GymTrainWpListAdapter(getActivity(), false);
        wrongGrid.setAdapter(wrongAdapter);

        wrongDesView = view.findViewById(R.id.gym_pkresult_info_wrong_des);
        if (chamId > 0) {
            wrongDesView.setVisibility(View.GONE);
        }
        refreshLists();
        view.findViewById(R.id.gym_training_result_info_btn).setOnClickListener(buttonClickListener);

        // The analyze link stays at its layout default unless a wrong question with an answer
        // exists, and only then does it get the click listener.
        if (hasAnalyzableQuestion()) {
            view.findViewById(R.id.gym_tv_view_analyze).setVisibility(View.VISIBLE);
            view.findViewById(R.id.gym_tv_view_analyze).setOnClickListener(buttonClickListener);
        }

        // Counting the inner delay in showWrongWordsDialog, the upgrade dialog appears about 700
        // ms after the view is created.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWrongWordsDialog();
            }
        }, 500);
    }

    public void showWrongWordsDialog() {
        // Only a non-empty upgradeWordPackages list leads to the update dialog.
        if (trainingResult.upgradeWordPackages.size() > 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWpUpdateDialog(trainingResult.upgradeWordPackages);
                }
            }, 200);

        }
    }

    /**
     * Returns true at the first question that was answered wrongly and has a non-empty answer. A
     * missing or empty question group returns false. For example, a list whose only wrong question
     * has answer "" gives false, and a wrong question with answer "b" gives true.
     */
    private boolean hasAnalyzableQuestion() {
        if (getArguments() != null) {
            List<QuestionInfo> questionInfoList = (List<QuestionInfo>) getArguments().getSerializable("question_group");
            if (questionInfoList != null) {
                for (int i = 0; i < questionInfoList.size(); i++) {
                    if (!questionInfoList.get(i).isAnswerCorrect() && !TextUtils.isEmpty(questionInfoList.get(i).answer)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void openAnalyze() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("question_group",
                getArguments().getSerializable("question_group"));
        GymAnalyzeFragment analyzeFragment = (GymAnalyzeFragment)
                GymAnalyzeFragment.newFragment(getActivity(), GymAnalyzeFragment.class, bundle);
        showFragment(analyzeFragment);
    }

    /**
     * One listener serves both the close button and the analyze link, switching on the view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gym_training_result_info_btn:
                    finish();
                    break;
                case R.id.gym_tv_view_analyze:
                    openAnalyze();
                    break;
            }
        }
    };

    /**
     * An empty right list hides the label and never sets the right adapter. An empty wrong list
     * shows the empty view and hides the wrong grid.
     */
    private void refreshLists() {
        if (trainingResult.rightWords.size() == 0) {
            labelView.setVisibility(View.GONE);
        } else {
            rightAdapter.setItems(trainingResult.rightWords);
        }
        if (trainingResult.wrongWords.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            wrongGrid.setVisibility(View.GONE);
        } else {
            wrongAdapter.setItems(trainingResult.wrongWords);
        }
    }

    /**
     * Keeps a single update dialog: any dialog still showing is dismissed before a new one is
     * created. Nothing shows once the page was left before this delayed call.
     */
    private void showWpUpdateDialog(List<WordPackInfo> wpList) {
        if (getActivity() == null) return;
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = new GymWpUpdateDialog(getActivity(), wpList);
        updateDialog.show();
        // The dismiss listener is attached after show() and takes no action when the dialog
        // closes.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

}
