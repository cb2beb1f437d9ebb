/*
 * System settings screen: it shows the cache size and can clear the cache, toggles background
 * sound, opens the safety and about pages, and logs out. In a debug API mode it also switches the
 * API environment. The environment choice is stored in the "debug_api" preference as an index from
 * 0 to 6, matching the label order used both when the view is built and in showApiSelectDialog. A
 * single dialog field is shared by the cache, logout and API dialogs, and each one dismisses any
 * showing dialog before replacing it. The cache size is computed on a background thread and posted
 * to the UI thread for display.
 */
package com.cyvorio.word.student.modules.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.AppMode;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.html.CacheUtils;
import com.cyvorio.word.student.base.html.ImageFileUtils;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.ImageUtils;
import com.cyvorio.word.student.modules.login.session.LoginService;
import com.cyvorio.word.student.modules.login.session.LogoutCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统设置
 */
public class SysSettingFragment extends BaseUIFragment<AudioPlayHelper> {
    /**
     * The order of these labels matters: index 0 to 6 maps to the stored debug_api value in
     * onCreateViewImpl and to the list position in showApiSelectDialog.
     */
    private static String devEnvLabel = "开发环境";
    private static String questionEnvLabel = "题库环境";
    private static String qaEnvLabel = "QA环境";
    private static String qaEnv2Label = "QA环境2";
    private static String previewEnvLabel = "预览环境";
    private static String onlineEnvLabel = "线上环境";
    private static String manualEntryLabel = "手工录入";
    private TextView cacheSizeView;
    private RelativeLayout developApiPanel;
    private TextView currentApiView;
    private ToggleButton soundBlockadeToggle;
    /**
     * Shared by all three dialogs; the button callbacks use this field rather than their own
     * dialog parameter, which shadows it.
     */
    private Dialog dialog;
    private LoginService loginService;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        setAnimationType(AnimType.RIGHT_TO_LEFT);
        // The login service is looked up by a custom service name on the hosting activity and is
        // used only for logout.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.word.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getTitleBar().setTitle("系统设置");
        View view = View.inflate(getActivity(), R.layout.fragment_sys_setting,
                null);
        view.findViewById(R.id.setting_cache_panel).setOnClickListener(
                clickListener);
        view.findViewById(R.id.setting_safe).setOnClickListener(clickListener);
        view.findViewById(R.id.setting_about).setOnClickListener(clickListener);
        view.findViewById(R.id.setting_exit).setOnClickListener(clickListener);

        cacheSizeView = (TextView) view.findViewById(R.id.setting_cache);
        developApiPanel = (RelativeLayout) view.findViewById(R.id.setting_develop_api);
        currentApiView = (TextView) view.findViewById(R.id.tvCurrentAPI);
        // The API switch panel is shown and wired only when isDebugLevel accepts the current
        // API_MODE value; otherwise it is hidden.
        if (ImageUtils.isDebugLevel(AppMode.API_MODE.getValue())) {
            developApiPanel.setVisibility(View.VISIBLE);
            developApiPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showApiSelectDialog();
                }
            });
            String currentApiLabel = devEnvLabel;
            // If nothing is stored, the value is 0 and the dev label is shown; a stored value
            // outside 0 to 6 also keeps the dev label, because that is the starting value.
            int currentApi = PrefsUtil.getInt("debug_api", 0);
            if (currentApi == 0) {
                currentApiLabel = devEnvLabel;
            } else if (currentApi == 1) {
                currentApiLabel = questionEnvLabel;
            } else if (currentApi == 2) {
                currentApiLabel = qaEnvLabel;
            } else if (currentApi == 3) {
                currentApiLabel = qaEnv2Label;
            } else if (currentApi == 4) {
                currentApiLabel = previewEnvLabel;
            } else if (currentApi == 5) {
                currentApiLabel = onlineEnvLabel;
            } else if (currentApi == 6) {
                currentApiLabel = manualEntryLabel;
            }
            currentApiView.setText(currentApiLabel);
        } else {
            developApiPanel.setVisibility(View.GONE);
        }

        soundBlockadeToggle = (ToggleButton) view.findViewById(R.id.setting_sound_power_blockade);
        soundBlockadeToggle.setOnCheckedChangeListener(soundCheckListener);
        // The listener is attached before setChecked, so restoring the stored value fires it
        // whenever the value differs from the view's state, which rewrites the preference and
        // starts or stops the sound.
        refreshSoundToggle();

        return view;
    }

    private CompoundButton.OnCheckedChangeListener soundCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A checked toggle is stored as true and starts looping background music; an unchecked
            // toggle logs an event and stops the sound.
            PrefsUtil.putBoolean("message_sound_blockade", isChecked);
            if (!isChecked) {
                AnalyticsUtils.logEvent("lock_voice", null);
                getUIFragmentHelper().stopSound();
            } else {
                getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_main_bg.mp3", true);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_cache_panel:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = DialogHelper.showMessageDialog(getActivity(), "提示", "确定", "取消", "清除缓存将会删除本地尚未提交的内容确定要清除吗?", new DialogHelper.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int actionId) {
                            // actionId 0 clears the cache, recomputes the size and shows a toast
                            // only if the fragment is still attached; every path ends by
                            // dismissing the shared dialog.
                            if (actionId == 0) {
                                SysSettingFragment.this.dialog.dismiss();
                                CacheUtils.clearCache();
                                // Called here on the click thread, and updateCacheSize posts the
                                // new text to the UI thread itself.
                                updateCacheSize();
                                if (getActivity() == null) {
                                    SysSettingFragment.this.dialog.dismiss();
                                    return;
                                }
                                Toast.makeText(getActivity(), "缓存已清空", Toast.LENGTH_SHORT).show();
                            }
                            SysSettingFragment.this.dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                case R.id.setting_safe:
                    // Both sub-pages are created with no arguments and pushed with showFragment.
                    SafeFragment safeFragment = (SafeFragment) BaseUIFragment.newFragment(
                            getActivity(), SafeFragment.class, null);
                    showFragment(safeFragment);
                    break;
                case R.id.setting_about:
                    AboutFragment aboutFragment = (AboutFragment) BaseUIFragment.newFragment(getActivity(), AboutFragment.class, null);
                    showFragment(aboutFragment);
                    break;
                case R.id.setting_exit:
                    showLogoutDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    private void showLogoutDialog() {
        AnalyticsUtils.logEvent("exist_login", null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogHelper.showTimeDialog(getActivity(), -1, "确认退出", "确定退出当前账号？", "取消", "确定", new DialogHelper.OnDialogButtonListener() {
            @Override
            public void onButtonClick(Dialog dialog, int actionId) {
                // actionId 0 starts logout: onStart shows a loading message, and both success and
                // failure return to the content view; any other action only dismisses the dialog.
                if (actionId == 0) {
                    SysSettingFragment.this.dialog.dismiss();
                    loginService.logout(new LogoutCallback() {
                        @Override
                        public void onSuccess() {
                            showContent();
                        }

                        @Override
                        public void onStart() {
                            getUIFragmentHelper().getLoadingView().showLoading("正在退出登录...");
                        }

                        @Override
                        public void onFailure() {
                            showContent();
                        }
                    });
                }
                SysSettingFragment.this.dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void refreshSoundToggle() {
        UserInfo userInfo = AppUtils.getLoginInfo();
        if (userInfo == null) {
            return;
        }
        // When the preference has never been set, sound defaults to on.
        boolean enable = PrefsUtil.getBoolean("message_sound_blockade", true);
        soundBlockadeToggle.setChecked(enable);
        // This is reached only when login info exists, so without a logged-in user the cache size
        // is never computed on open.
        refreshCacheSizeAsync();
    }

    private void showApiSelectDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The list position picked is the value stored in debug_api, so this order must stay in
        // step with the labels used in onCreateViewImpl.
        List<DialogHelper.ListItem> listItems = new ArrayList<>();
        listItems.add(new DialogHelper.ListItem(devEnvLabel, ""));
        listItems.add(new DialogHelper.ListItem(questionEnvLabel, ""));
        listItems.add(new DialogHelper.ListItem(qaEnvLabel, ""));
        listItems.add(new DialogHelper.ListItem(qaEnv2Label, ""));
        listItems.add(new DialogHelper.ListItem(previewEnvLabel, ""));
        listItems.add(new DialogHelper.ListItem(onlineEnvLabel, ""));
        listItems.add(new DialogHelper.ListItem(manualEntryLabel, ""));

        dialog = DialogHelper.showListDialog(getActivity(), "修改API接口", listItems, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                String currentApiLabel = devEnvLabel;
                // Positions 0 to 5 store the position as the new debug_api value; position 6
                // stores nothing and opens WriteAPIFragment instead.
                if (position == 0) {
                    PrefsUtil.putInt("debug_api", 0);
                    currentApiLabel = devEnvLabel;
                } else if (position == 1) {
                    PrefsUtil.putInt("debug_api", 1);
                    currentApiLabel = questionEnvLabel;
                } else if (position == 2) {
                    PrefsUtil.putInt("debug_api", 2);
                    currentApiLabel = qaEnvLabel;
                } else if (position == 3) {
                    PrefsUtil.putInt("debug_api", 3);
                    currentApiLabel = qaEnv2Label;
                } else if (position == 4) {
                    PrefsUtil.putInt("debug_api", 4);
                    currentApiLabel = previewEnvLabel;
                } else if (position == 5) {
                    PrefsUtil.putInt("debug_api", 5);
                    currentApiLabel = onlineEnvLabel;
                } else if (position == 6) {
                    // 手工录入
                    currentApiLabel = manualEntryLabel;
                    WriteAPIFragment writeAPIFragment = (WriteAPIFragment) BaseUIFragment.newFragment(getActivity(), WriteAPIFragment.class, null);
                    showFragment(writeAPIFragment);
                }
                currentApiView.setText(currentApiLabel);
                // Every pick, including manual entry, clears the cache and refreshes its size
                // before the toast asks the user to log in again.
                CacheUtils.clearCache();
                updateCacheSize();
                ToastUtils.showToast(getActivity(), "切换API后, 请退出重新登录");
            }
        });
        // The list dialog is shown only if showListDialog did not already show it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void refreshCacheSizeAsync() {
        // Keeps the folder-size walk off the UI thread when the screen opens; the result reaches
        // the view through UiThreadHandler.
        new Thread() {
            @Override
            public void run() {
                updateCacheSize();
            }
        }.start();
    }

    private void updateCacheSize() {
        long size = 0;
        try {
            // Any exception while measuring is ignored, and the size stays 0, which is then
            // formatted and shown.
            size = ImageFileUtils.getFolderSize(StoragePaths.getCacheDir());
        } catch (Exception e) {
        }
        final String text = ImageFileUtils.formatSize(size, 2);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Guards against a missing view or formatted text before writing to the UI.
                if (cacheSizeView != null && text != null) {
                    cacheSizeView.setText(text);
                }
            }
        });
    }
}
