/*
 * A WebView that turns taps on links carrying the ?KNPIC marker into an in-app image preview, and
 * ignores long presses. The host fragment passed to setFragment instantiates and shows
 * ImagePreviewEditFragment, so it must be set before such a link is followed. Other links fall
 * through to the default WebViewClient handling.
 */
package com.cyvorio.word.student.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.cyvorio.word.student.modules.gym.ImagePreviewEditFragment;

import java.util.ArrayList;

public class PreviewerWebView extends WebView {
	private BaseSubFragment fragment;

    public PreviewerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				boolean handled;
				// lastIndexOf finds the final marker and everything before it is the image path,
				// so "img.png?KNPIC" yields "img.png". Returning true stops the WebView from
				// loading the URL itself.
				int index = url.lastIndexOf("?KNPIC");
				if(index != -1){
					showImagePreview(url.substring(0, index));
					handled = true;
				}else{
					handled = super.shouldOverrideUrlLoading(view, url);
				}
				
				return handled;
			}
		});
    }

    @SuppressLint("SetJavaScriptEnabled")  
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	
    	//禁止长按事件
    	setOnLongClickListener(new OnLongClickListener() {  
            @Override
            public boolean onLongClick(View v) {  
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                return true;  
            }  
        });
        //禁止长按震动
        setLongClickable(false);
        setHapticFeedbackEnabled(false);
    }
    
    private void showImagePreview(String path){
    	
    	ArrayList<String> list = new ArrayList<String>();
    	list.add(path);
    	
    	Bundle args = new Bundle();
    	// The arguments are keyed "list" and "showPreview", and the list always holds exactly the
    	// one tapped path.
    	args.putStringArrayList("list", list);
    	args.putBoolean("showPreview", true);
    	
    	ImagePreviewEditFragment fragment = (ImagePreviewEditFragment) Fragment.instantiate(this.fragment.getActivity(), ImagePreviewEditFragment.class.getName(), args);
    	this.fragment.showFragment(fragment);
    }

	public void setFragment(BaseSubFragment fragment) {
		this.fragment = fragment;
	}
}
