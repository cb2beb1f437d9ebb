/*
 * Screen for creating a tribe. It shows the head photo, tribe name, school and grade. The photo is
 * picked and uploaded through the inherited pickPhoto, which sets headPhotoPath in onUploadResult.
 * The name comes back from EditTribeNameFragment through a listener. Pressing create checks the
 * name, shows a confirm dialog and sends request 1 with the path and name. Success shows a toast,
 * broadcasts the change and closes the screen. Failure with error code "40201" instead opens a
 * dialog that leads to the diamond screen. headPhotoPath and tribeName are the state shared by
 * binding, the dialogs and the request.
 */
package com.cyvorio.word.student.modules.tribe;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.UserStats;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.LabelUtils;
import com.cyvorio.word.student.modules.gym.diamond.GymDiamondFragment;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建部落的页面
 */
public class CreateTribeFragment extends BaseUploadPictureFragment {

    @Bind(R.id.iv_tribe_head_photo)
    ImageView ivTribeHeadPhoto;
    @Bind(R.id.tv_tribe_name)
    TextView tvTribeName;
    @Bind(R.id.tv_school_name)
    TextView tvSchoolName;
    @Bind(R.id.tv_grade_name)
    TextView tvGradeName;

    /**
     * One field serves both the confirm dialog and the diamond dialog, and each show dismisses the
     * previous one if it is visible.
     */
    private Dialog dialog;
    /**
     * 默认是s，上传头像后会替换
     */
    private String headPhotoPath = "s";
    /**
     * Null until set by the name editor or filled with the placeholder by bindTribeInfo.
     */
    private String tribeName;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getTitleBar().setTitle(getString(R.string.title_create_tribe));
        getUIFragmentHelper().getTitleBar().applyLightStyle();
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        View mRootView = View.inflate(getActivity(), R.layout.fragment_create_tribe, null);
        // Views must be bound before bindTribeInfo, which writes into them.
        ButterKnife.bind(this, mRootView);
        bindTribeInfo();
        return mRootView;
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public TaskResult onProcess(int requestCode, int requestType, Object... params) {
        super.onProcess(requestCode, requestType, params);
        TaskResult result = null;
        if (1 == requestCode) {
            String url = ApiUrls.getCreateTribeUrl();
            JSONObject object = new JSONObject();
            try {
                // params[0] is headPhotoPath, which stays "s" unless an upload succeeded.
                // params[1] is the tribe name.
                object.put("image", params[0]);
                object.put("class_name", params[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is parsed as UserStats, though onGet does not read it.
            result = new HttpRequest<UserStats>().post(url, object.toString(), new UserStats());
        }
        return result;
    }

    @Override
    public void onGet(int requestCode, int requestType, TaskResult result, Object... params) {
        super.onGet(requestCode, requestType, result);
        if (1 == requestCode) {
            ToastUtils.showShortToast(getContext(), getString(R.string.toast_create_tribe_success));
            // Other screens are notified before finish() closes this one.
            BroadcastSender.broadcastClassInfoChange();
            BroadcastSender.sendTribeListRefreshBroadcast();
            finish();
        }
    }

    @Override
    public void onFail(int requestCode, int requestType, TaskResult result, Object... objects) {
        // Only this error code gets special handling; every other failure goes to the default
        // handling in the superclass.
        if (result.getErrorCode().equals("40201")) {
            showNoDiamondDialog();
            // The empty view is made invisible while the diamond dialog shows.
            getUIFragmentHelper().getEmptyView().setVisibility(View.INVISIBLE);
        } else {
            super.onFail(requestCode, requestType, result, objects);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
    }

    @Override
    public void onUploadResult(boolean success, String url) {
        if (success) {
            // The uploaded URL replaces the default path, and rebinding loads it into the head
            // image.
            headPhotoPath = url;
            bindTribeInfo();
        } else {
            ToastUtils.showShortToast(getContext(), getString(R.string.toast_upload_pic_failed));
        }
    }

    @OnClick({R.id.ll_tribe_head_photo, R.id.ll_tribe_name, R.id.tv_create_tribe})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_tribe_head_photo:
                pickPhoto();
                break;
            case R.id.ll_tribe_name:
                openEditTribeName();
                break;
            case R.id.tv_create_tribe:
                submitCreate();
                break;
        }
    }

    private void openEditTribeName() {
        Bundle args = new Bundle();
        // The current name is passed as old_type_name so the editor can preload it.
        args.putInt("type", 1);
        args.putString("old_type_name", tribeName);
        EditTribeNameFragment fragment = (EditTribeNameFragment) BaseUIFragment.newFragment(getActivity(), EditTribeNameFragment.class, args);
        fragment.setNameListener(new EditTribeNameFragment.OnNameSelectedListener() {
            @Override
            public void onNameSelected(String name) {
                // The editor calls this only when Save is pressed with a non-empty name; rebinding
                // shows the new name.
                tribeName = name;
                bindTribeInfo();
            }
        });
        showFragment(fragment);
    }

    /**
     * 提交创建部落的时候进行的逻辑检查
     */
    private void submitCreate() {
        if (TextUtils.isEmpty(tribeName)) {
            ToastUtils.showShortToast(getContext(), getString(R.string.toast_please_set_tribe_name));
        } else {
            showCreateDialog();
        }
    }

    /**
     * 显示部落信息
     */
    private void bindTribeInfo() {
        // The drawable is shown when headPhotoPath cannot be loaded, as with the initial "s".
        ImageFetcher.getInstance().loadImage(headPhotoPath, ivTribeHeadPhoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        if (TextUtils.isEmpty(tribeName)) {
            // The placeholder is stored back into tribeName itself, so later reads of tribeName
            // see it, not an empty value.
            tribeName = getString(R.string.tv_mock_tribe_name);
        }
        tvTribeName.setText(tribeName);

        // School and grade come from the login record; if there is none, the two texts keep their
        // layout values.
        UserInfo userInfo = AppUtils.getLoginInfo();
        if (userInfo != null) {
            // gradePart is turned into its display label by LabelUtils.
            tvGradeName.setText(LabelUtils.getGradeName(userInfo.gradePart));
            tvSchoolName.setText(userInfo.schoolName);
        }
    }

    /**
     * 弹出创建部落的确认弹窗
     */
    private void showCreateDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        //提示文字
        String createStr = getActivity().getString(R.string.dialog_create_tribe);
        //按键1文字（确定按钮或主按钮）
        String button1Text = getActivity().getString(R.string.btn_confirm);
        String button2Text = getActivity().getString(R.string.btn_cancel);
        DialogBuilder builder = new DialogBuilder();
        dialog = builder.setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_tribe)
                .setContent(createStr)
                .setCancelOnTouchOutside(false)
                .setButtons(button1Text, button2Text, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm starts request 1 with the current path and name; the dialog is
                        // not dismissed here.
                        loadData(1, 2, headPhotoPath, tribeName);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * 钻石不足时展示的弹窗
     */
    private void showNoDiamondDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        //提示文字
        String createStr = getActivity().getString(R.string.tv_no_enough_diamond);
        //按钮文字
        String button1Text = getActivity().getString(R.string.btn_go_to_charge);
        DialogBuilder builder = new DialogBuilder();
        dialog = builder.setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setContent(createStr)
                .setOnlyButton(button1Text, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        // The only button opens the diamond screen, where the user can top up.
                        GymDiamondFragment fragment = (GymDiamondFragment)
                                GymDiamondFragment.newFragment(getActivity(), GymDiamondFragment.class, null);
                        showFragment(fragment);
                    }
                }).build();
        dialog.show();
    }
}
