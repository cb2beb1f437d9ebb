/*
 * Lets a student look up a class by a code typed into a search field. A request carrying the code
 * and the logged-in user's id fires once the text reaches exactly six characters. onProcess turns
 * it into a class-code check, and onGet or the handled failure passes the result to a single
 * result widget appended to rootLayout. refreshView closes the screen once the login info holds a
 * class id, and cancel hides the keyboard and closes it.
 */
package com.cyvorio.word.student.modules.tribe;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.KeyboardUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ClassInfo2;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.tribe.widget.BaseTribeView;
import com.cyvorio.word.student.modules.tribe.widget.SearchTribeResultWidget;

public class SearchTribeFragment extends BaseUserInfoChangeFragment {

    @Bind(R.id.rootLayout)
    LinearLayout rootLayout;

    @Bind(R.id.et_search)
    EditText etSearch;

    private BaseTribeView resultWidget = null;
    private TaskResult searchResult;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_search_tribe, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initView();
    }

    private void initView() {
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String content = etSearch.getEditableText().toString();
                // Example: typing "12345" does nothing and the sixth character sends a request.
                // Replacing a character while the text stays at six sends another request.
                if (!TextUtils.isEmpty(content) && content.length() > 0
                        && content.length() == 6) {
                    searchTribe(content);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // Registered before requestFocus below, so the initial focus switches the window to
        // adjust-pan and opens the keyboard.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    KeyboardUtils.showKeyboard(getActivity());
                } else {
                    KeyboardUtils.hideKeyboard(getActivity());
                }
            }
        });
        etSearch.requestFocus();
    }

    @Override
    public TaskResult onProcess(int requestType, int action, Object... objects) {
        if (requestType == 2) {
            // objects[0] is the class code and objects[1] the user id, in the order searchTribe
            // passes them to loadData.
            String url = ApiUrls.getCheckClassCodeUrl((String) objects[0], (String) objects[1]);
            return new HttpRequest<ClassInfo2>().get(url,
                    new ClassInfo2());
        }
        return super.onProcess(requestType, action, objects);
    }

    @Override
    public void onGet(int requestType, int action, TaskResult result, Object... params) {
        super.onGet(requestType, action, result);
        if (requestType == 2) {
            showSearchResult(result);
        }
    }

    @Override
    public void onFail(int requestType, int action, TaskResult result, Object... params) {
        // For this error code the result widget is shown with null data, the empty view is hidden
        // and the base failure handling is skipped; other failures go to the base class.
        if (requestType == 2 && result.getErrorCode().equals("170106")) {
            showSearchResult(null);
            getUIFragmentHelper().getEmptyView().setVisibility(View.INVISIBLE);
        } else {
            super.onFail(requestType, action, result);
        }
    }

    @Override
    public void refreshView() {
        UserInfo userInfo = AppUtils.getLoginInfo();
        // Once the login info carries a class id, the screen closes itself.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.classId)) {
            finish();
        }
    }

    private void searchTribe(String content) {
        String classCode = content;
        UserInfo userInfo = AppUtils.getLoginInfo();
        assert (userInfo != null);
        String userId = userInfo.userId;
        loadData(2, 2, classCode, userId);
    }

    private void showSearchResult(TaskResult result) {
        this.searchResult = result;
        updateResultWidget();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * The first call appends a new widget to rootLayout. Later calls re-read child index 2 and
     * refresh it, which is the appended widget only if rootLayout held two children before the
     * add.
     */
    private void updateResultWidget() {
        if (resultWidget != null) {
            resultWidget = (BaseTribeView) rootLayout.getChildAt(2);
            resultWidget.setData(searchResult);
        } else {
            resultWidget = new SearchTribeResultWidget(this);
            rootLayout.addView(resultWidget);
            resultWidget.setData(searchResult);
        }
    }

    @OnClick(R.id.tv_cancel)
    public void onViewClicked() {
        KeyboardUtils.hideKeyboard(getActivity());
        finish();
    }
}
