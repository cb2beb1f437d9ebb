/*
 * Shows a form for reporting an error in one question, identified by the question_id argument: the
 * user toggles any of seven error types and may type a detail. Options are found by walking the
 * MultiTextView's row LinearLayouts and their child views, and that walk repeats on every layout,
 * every option click, every edit and on submit. Each walk fills a seven-slot status array in row
 * order, holding the option's Integer tag when it is selected and -1 when it is not, and that
 * array decides both whether submit is enabled and what gets sent. Submit hands the array and the
 * detail text to loadData, and onProcess turns them into a JSON POST. onGet shows a success toast
 * and closes the page; onFail shows a retry toast and leaves the form open.
 */
package com.cyvorio.word.student.modules.gym;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.network.NetworkProvider;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.widgets.MultiTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportWrongFragment extends BaseUIFragment<AudioPlayHelper> implements View.OnClickListener {
    private MultiTextView wrongTypeView;
    private EditText detailEdit;
    private TextView submitView;
    private String questionId;
    /**
     * The order of these labels sets option positions, the length of seven sizes every status
     * array, and the last index is the type that onClick treats specially.
     */
    private static final String wrongTypes[] = {"题干有误", "答案有误", "解析有误", "题型有误", "章节结构有误", "知识点有误", "其他错误"};

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Sliding lets the page be dragged away, and each slide callback below hides the soft
        // keyboard of the detail field's window.
        setSlideable(true);
    }

    @Override
    public void onPanelSlide(View view, float f) {
        super.onPanelSlide(view, f);
        InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(detailEdit.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(detailEdit.getWindowToken(), 0);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_report_wrong, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // The caller must supply question_id in the arguments; onProcess sends it with the report.
        questionId = getArguments().getString("question_id");
        initViews(view);
    }

    private void initViews(View view) {
        getTitleBar().setTitle("题目报错");
        wrongTypeView = (MultiTextView) view.findViewById(R.id.wrong_type);
        wrongTypeView.setTextValues(wrongTypes);
        detailEdit = (EditText) view.findViewById(R.id.wrong_detail);
        detailEdit.addTextChangedListener(detailWatcher);
        submitView = (TextView) view.findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        // Repaints every option on each global layout, so options created by MultiTextView show
        // the normal or selected background that matches their current selected state.
        wrongTypeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                for (int i = 0; i < wrongTypeView.getChildCount(); i++) {
                    View childView = wrongTypeView.getChildAt(i);
                    if (childView instanceof LinearLayout) {
                        LinearLayout lineLayout = (LinearLayout) childView;
                        for (int j = 0; j < lineLayout.getChildCount(); j++) {
                            View subChildView = lineLayout.getChildAt(j);
                            if (subChildView.isSelected()) {
                                subChildView.setBackgroundResource(R.drawable.wrong_type_bg_selected);
                            } else {
                                subChildView.setBackgroundResource(R.drawable.wrong_type_bg_normal);
                            }
                        }
                    }
                }
            }
        });
        wrongTypeView.setOnMultiTVItemClickListener(new MultiTextView.OnMultiTVItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggles the tapped option and sets white text when it is selected or grey when
                // it is not, then rescans all rows to repaint backgrounds and record whether any
                // option is still selected.
                boolean isSelected = !view.isSelected();
                view.setSelected(isSelected);
                ((TextView) view).setTextColor(Color.parseColor(isSelected ? "#ffffff" : "#6e6e6e"));
                boolean isBgSelected = false;
                for (int i = 0; i < wrongTypeView.getChildCount(); i++) {
                    View childView = wrongTypeView.getChildAt(i);
                    if (childView instanceof LinearLayout) {
                        LinearLayout lineLayout = (LinearLayout) childView;
                        for (int j = 0; j < lineLayout.getChildCount(); j++) {
                            View subChildView = lineLayout.getChildAt(j);
                            if (subChildView.isSelected()) {
                                subChildView.setBackgroundResource(R.drawable.wrong_type_bg_selected);
                                isBgSelected = true;
                            } else {
                                subChildView.setBackgroundResource(R.drawable.wrong_type_bg_normal);
                            }
                        }
                    }
                }
                // A written detail is enough to submit; otherwise a type must be selected
                boolean enable = isBgSelected;
                if (!TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
                    enable = true;
                }
                submitView.setEnabled(enable);
            }
        });
    }

    private TextWatcher detailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs on every edit and recomputes the submit state from the same status array that
            // onClick builds, summing its slots to test for an empty selection.
            String detailString = detailEdit.getText().toString().trim();
            int tempCount = 0;
            int inputStatus[] = new int[wrongTypes.length];
            for (int i = 0; i < wrongTypeView.getChildCount(); i++) {
                View childView = wrongTypeView.getChildAt(i);
                if (childView instanceof LinearLayout) {
                    LinearLayout lineLayout = (LinearLayout) childView;
                    for (int j = 0; j < lineLayout.getChildCount(); j++) {
                        View subChildView = lineLayout.getChildAt(j);
                        if (subChildView.isSelected()) {
                            // The tag is cast to int, so every option view must carry an Integer
                            // tag for this to work.
                            inputStatus[tempCount] = (int) subChildView.getTag();
                        } else {
                            inputStatus[tempCount] = -1;
                        }
                        tempCount++;
                    }
                }
            }
            int count = 0;
            for (int countTemp : inputStatus) {
                count += countTemp;
            }
            // -7: none of the seven types is selected
            if (count == -7) {
                if (!TextUtils.isEmpty(detailString)) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            } else {
                submitView.setEnabled(true);
            }

        }
    };

    @Override
    public TaskResult onProcess(int taskType, int page, Object... params) {
        // Builds the request body with question_id, an error_type array of the non -1 slots in row
        // order, and suggestion; params[0] is the int array and params[1] the detail string passed
        // to loadData in onClick.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("question_id", questionId);
            int[] inputStatus = (int[]) params[0];
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < inputStatus.length; i++) {
                if (inputStatus[i] != -1) {
                    jsonArray.put(inputStatus[i]);
                }
            }
            jsonObject.put("error_type", jsonArray);
            jsonObject.put("suggestion", (String) params[1]);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        String url = ApiUrls.getSubmitErrorUrl();
        HttpRequest<TaskResult> httpRequest = new HttpRequest<>();
        // The body is posted as a JSON string and the returned TaskResult is handed to onGet or
        // onFail.
        return httpRequest.post(url, jsonObject.toString(), new TaskResult());
    }

    @Override
    public void onGet(int taskType, int page, TaskResult taskResult, Object... params) {
        super.onGet(taskType, page, taskResult);
        Toast.makeText(getActivity(), "报错成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFail(int taskType, int page, TaskResult taskResult, Object... params) {
        super.onFail(taskType, page, taskResult);
        Toast.makeText(getActivity(), "提交失败，请重试！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Builds the status array in row order, the same way as afterTextChanged.
                int childCount = wrongTypeView.getChildCount();
                int tempCount = 0;
                int inputStatus[] = new int[wrongTypes.length];
                for (int i = 0; i < childCount; i++) {
                    View childView = wrongTypeView.getChildAt(i);
                    if (childView instanceof LinearLayout) {
                        LinearLayout lineLayout = (LinearLayout) childView;
                        int lineChildCount = lineLayout.getChildCount();
                        for (int j = 0; j < lineChildCount; j++) {
                            View subChildView = lineLayout.getChildAt(j);
                            if (subChildView.isSelected()) {
                                inputStatus[tempCount] = (int) subChildView.getTag();
                            } else {
                                inputStatus[tempCount] = -1;
                            }
                            tempCount++;
                        }
                    }
                }
                if (inputStatus.length > 0) {
                    // When the last type is not selected, the report is sent at once without
                    // requiring a detail; example: only the first option selected with tag 0 gives
                    // a sum of -6, and error_type [0] is sent.
                    if (inputStatus[wrongTypes.length - 1] == -1) {
                        int defaultCount = 0;
                        for (int countTemp : inputStatus) {
                            defaultCount += countTemp;
                        }
                        // Nothing selected but a detail was written: report it as the last type
                        if (defaultCount == -7 && !TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
                            // Index 6 is the last slot of wrongTypes, so the request then carries
                            // a single error type.
                            inputStatus[wrongTypes.length - 1] = 6;
                        }
                        if (NetworkProvider.getInstance().getNetworkService().isNetworkAvailable()) {
                            // The untrimmed detail text is sent as the suggestion.
                            loadData(0, 0, inputStatus, detailEdit.getText().toString());
                        } else {
                            Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择错误类型", Toast.LENGTH_SHORT).show();
                    break;
                }
                // This point is reached only when the last type is selected; a non-empty trimmed
                // detail is then required, so selecting only that type with an empty field shows
                // the prompt toast instead.
                if (!TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
                    if (NetworkProvider.getInstance().getNetworkService().isNetworkAvailable()) {
                        loadData(0, 0, inputStatus, detailEdit.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请输入错误详情");
                }
                break;
        }
    }

}
