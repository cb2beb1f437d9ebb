/*
 * Shows a web page explaining what a class is, loaded without cache in a hybrid web view. A load
 * error records its code, shows a toast and reveals a title-bar refresh button. Tapping the button
 * reloads the page and clears the code, and a page that then finishes with no recorded error hides
 * the button again.
 */
package com.cyvorio.word.student.modules.classgroup;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseWebFragment;
import com.hyena.framework.app.widget.HybirdWebView;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

/**
 * 班级是什么
 */
public class WhatIsClassGroupFragment extends BaseWebFragment<AudioPlayHelper> {

	private HybirdWebView webView;
	private View mRefreshView;
	private int mErrorCode;

	@Override
	public void onCreateImpl(Bundle bundle) {
		super.onCreateImpl(bundle);
		setFeatureEnabled(true);
	}

	@Override
	public View onCreateViewImpl(Bundle bundle) {
		getTitleBar().setTitle("班级是什么");
		webView = new HybirdWebView(getActivity());
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		setWebView(webView);
		webView.loadUrl("http://api.example/code/2.2.2/classwhatghost.html");
		return webView;
	}

	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		super.onReceivedError(errorCode, description, failingUrl);
		mErrorCode = errorCode;
		Toast.makeText(getActivity(), "页面加载失败", Toast.LENGTH_SHORT).show();
		// The refresh view is looked up and wired only on the first error, then reused.
		if (mRefreshView == null) {
			mRefreshView = getView().findViewById(R.id.title_refresh);
			mRefreshView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.reload();
					mErrorCode = 0;
				}
			});
		}
		mRefreshView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished() {
		// A failed load can still report a finished page, so the button is hidden only when no
		// error is pending.
		if (mErrorCode == 0) {
			if (mRefreshView != null) {
				mRefreshView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroyImpl() {
		super.onDestroyImpl();
		webView.destroy();
	}
}
