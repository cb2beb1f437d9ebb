/*
 * Shows the about screen with the installed version name, a row that opens the contributors web
 * page and a row that checks for updates. When the view is created, the fragment gets the update
 * service from the activity by the name "com.cyvorio.wb_update" and runs a quiet check. Tapping
 * the check row shows a loading view and runs the same check with the user flag set. Both checks
 * go through checkForUpdate. Its callback hides the loading view, shows a toast when the result
 * flag is true, and on a new version reveals the marker icon.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;
import com.hyena.framework.utils.VersionUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.VersionInfo;
import com.cyvorio.word.student.base.services.update.UpdateCallback;
import com.cyvorio.word.student.base.services.update.UpdateService;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

public class AboutFragment extends BaseUIFragment<AudioPlayHelper> {

    @Override
    public void onCreateImpl(final Bundle bundle) {
        super.onCreateImpl(bundle);
        // The page can be swiped away and enters with a right-to-left animation.
        setSlideable(true);
        setAnimationType(AnimType.RIGHT_TO_LEFT);
    }

    /**
     * One listener is shared by the three rows set up in onCreateViewImpl. Only the contributors
     * and check-version ids have a branch, so a tap on the feedback row reaches default and does
     * nothing here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.about_contributors:
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "产品贡献者");
                    // WebFragment gets the page title under "title" and a full address under
                    // "url", built from the code base URL plus the page name.
                    bundle.putString("url", ApiUrls.getCodeBaseUrl() + "contributor.aspx");
                    WebFragment webFragment = (WebFragment) Fragment.instantiate(getActivity(),
                            WebFragment.class.getName(), bundle);
                    AboutFragment.this.showFragment(webFragment);
                    break;
                case R.id.about_check_version:
                    // The loading view shown here is hidden by showContent in either update
                    // callback, whichever one fires.
                    getLoadingView().showLoading("正在检查更新，请稍候...");
                    checkForUpdate(true);
                    break;
                default:
                    break;
            }
        }
    };

    private TextView versionNameView;
    private View newVersionIcon;

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getTitleBar().setTitle("关于");
        View view = View.inflate(getActivity(), R.layout.layout_about, null);
        view.findViewById(R.id.about_check_version).setOnClickListener(clickListener);
        view.findViewById(R.id.about_feedback).setOnClickListener(clickListener);
        view.findViewById(R.id.about_contributors).setOnClickListener(clickListener);
        ((TextView) view.findViewById(R.id.tv_about_current_version))
                .setText(VersionUtils.getVersionName(getActivity()));
        versionNameView = (TextView) view.findViewById(R.id.tv_about_version_name);
        newVersionIcon = view.findViewById(R.id.iv_about_has_new_version);
        // This must run before checkForUpdate on the next line, which reads updateService. The
        // click handler also relies on it having been set here.
        updateService = (UpdateService) getActivity().getSystemService("com.cyvorio.wb_update");
        checkForUpdate(false);
        // test builds show a marker next to the version
        if (com.hyena.framework.log.LogUtil.isDebugMode()){
            versionNameView.setText("当前版本(测试版)：" + VersionUtils.getVersionName(getActivity()));
        }else {
            versionNameView.setText("当前版本：" + VersionUtils.getVersionName(getActivity()));
        }
        return view;
    }

    private UpdateService updateService;

    /**
     * userCheck is passed through unchanged: true for the tap on the check row, false for the
     * automatic check when the view is created.
     */
    private void checkForUpdate(boolean userCheck) {
        updateService.checkUpdate(userCheck, new UpdateCallback() {
            @Override
            public void onCheckFinished(final boolean result, final int errorCode) {
                // showContent runs on whatever thread delivers the callback, while the toast is
                // posted to the UI thread.
                AboutFragment.this.showContent();
                if (result) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AboutFragment.this.getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            @Override
            public void onNewVersion(boolean result, VersionInfo info) {
                // The view updates are posted because they touch widgets, and the callback thread
                // is not given.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AboutFragment.this.showContent();
                        newVersionIcon.setVisibility(View.VISIBLE);
                        // This replaces the prefixed label set in onCreateViewImpl with the bare
                        // version name.
                        versionNameView.setText(VersionUtils.getVersionName(AboutFragment.this.getActivity()));
                    }
                });
            }
        });
    }

}
