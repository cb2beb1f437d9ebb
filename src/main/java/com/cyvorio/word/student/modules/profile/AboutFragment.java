package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.o;
import com.hyena.framework.utils.p;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.VersionInfo;
import com.cyvorio.word.student.base.service.update.UpdateCallback;
import com.cyvorio.word.student.base.service.update.UpdateService;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

/**
 * Screen showing the installed version, a contributors page and a version check.
 */
public class AboutFragment extends BaseUIFragment<AudioPlayHelper> {

    @Override
    public void a(final Bundle bundle) {
        super.a(bundle);
        c(true);
        a(0);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.about_contributors:
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "产品贡献者");
                    // The contributors page is the code base URL with "contributor.aspx" appended;
                    // WebFragment receives it under "url" and its heading under "title".
                    bundle.putString("url", ApiUrls.getCodeBaseUrl() + "contributor.aspx");
                    WebFragment webFragment = (WebFragment) Fragment.instantiate(getActivity(),
                            WebFragment.class.getName(), bundle);
                    AboutFragment.this.a(webFragment);
                    break;
                case R.id.about_check_version:
                    AboutFragment.this.v().a("正在检查更新，请稍候...");
                    // true marks a check the user asked for; the check started while the view is
                    // built passes false.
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
    public View b(Bundle bundle) {
        x().setTitle("关于");
        View view = View.inflate(getActivity(), R.layout.layout_about, null);
        view.findViewById(R.id.about_check_version).setOnClickListener(clickListener);
        view.findViewById(R.id.about_feedback).setOnClickListener(clickListener);
        view.findViewById(R.id.about_contributors).setOnClickListener(clickListener);
        ((TextView) view.findViewById(R.id.tv_about_current_version))
                .setText(p.a(getActivity()));
        versionNameView = (TextView) view.findViewById(R.id.tv_about_version_name);
        newVersionIcon = view.findViewById(R.id.iv_about_has_new_version);
        // updateService must be set before the checkForUpdate call below and before any click,
        // since both dereference it; clicks can only arrive after this method attaches the
        // listeners.
        updateService = (UpdateService) getActivity().getSystemService("com.cyvorio.wb_update");
        checkForUpdate(false);
        // test builds show a marker next to the version
        if (com.hyena.framework.c.a_2.a()){
            versionNameView.setText("当前版本(测试版)：" + p.a(getActivity()));
        }else {
            versionNameView.setText("当前版本：" + p.a(getActivity()));
        }
        return view;
    }

    private UpdateService updateService;

    private void checkForUpdate(boolean userCheck) {
        updateService.checkVersion(userCheck, new UpdateCallback() {
            @Override
            public void onCheckFinished(final boolean result, final int errorCode) {
                AboutFragment.this.A();
                if (result) {
                    o.a(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AboutFragment.this.getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            @Override
            public void onNewVersion(boolean result, VersionInfo info) {
                o.a(new Runnable() {
                    @Override
                    public void run() {
                        AboutFragment.this.A();
                        newVersionIcon.setVisibility(View.VISIBLE);
                        versionNameView.setText(p.a(AboutFragment.this.getActivity()));
                    }
                });
            }
        });
    }

}
