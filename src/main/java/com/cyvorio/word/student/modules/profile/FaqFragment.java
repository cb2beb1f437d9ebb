/*
 * Shows the student help page in a web view, with a title-bar button that opens a chat with the
 * customer-service account when the chat connection is up. The fragment registers for new-message
 * events in onCreateImpl and removes itself in onDestroyImpl. While registered, a message from the
 * service account turns on the title bar's hint marker, and opening the chat turns it off.
 * Page-load errors show a refresh control, and errorCode, shared by onReceivedError, the refresh
 * click and onPageFinished, decides whether a finished load may hide it.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.hyena.framework.app.fragment.BaseWebFragment;
import com.hyena.framework.app.widget.HybirdWebView;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.SyncItem;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.main.MainProfileFragment;
import com.cyvorio.word.student.modules.message.EMChatFragment;

public class FaqFragment extends BaseWebFragment<AudioPlayHelper> implements EMEventListener {

	private HybirdWebView webView;
	private View refreshView;
	private int errorCode;

	@Override
	public void onCreateImpl(Bundle paramBundle) {
		super.onCreateImpl(paramBundle);
		setSlideable(true);
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	public View onCreateViewImpl(Bundle paramBundle) {
		getTitleBar().setTitle("帮助");
		getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.icon_kefu, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openCustomerService();
			}
		});
		webView = new HybirdWebView(getActivity());
		webView.getSettings().setCacheMode(2);
		setWebView(webView);
		webView.loadUrl("http://api.vocabapp.example/help/FAQ_student.html");
		return webView;
	}

	@Override
	public void onDestroyImpl() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onDestroyImpl();
		this.webView.destroy();
	}

	private void openCustomerService() {
		// The chat screen opens only with a live chat connection; otherwise a short toast is shown
		// and nothing else changes.
		if(EMChatManager.getInstance().isConnected()){
			Bundle args = new Bundle();
			// "11" is the chat account of the customer service
			SyncItem customer = new SyncItem();
			customer.itemId = "11";
			customer.userName = "在线客服";
			customer.headPhoto = "http://file.vocabapp.example/upload/service/head_photo.png";
			// The customer item reaches the chat fragment as a serializable argument under the key
			// "chatItem".
			args.putSerializable("chatItem", customer);
			EMChatFragment emChatFragment = (EMChatFragment) Fragment.instantiate(getActivity(),
					EMChatFragment.class.getName(), args);
			showFragment(emChatFragment);
			// Opening the chat clears the unread marker that onEvent turns on, both on this title
			// bar and, when nested in MainProfileFragment, on the parent's message hint.
			getUIFragmentHelper().getTitleBar().setTitleMoreHintVisible(false);
			if(getParentFragment() != null && getParentFragment() instanceof MainProfileFragment){
				((MainProfileFragment)getParentFragment()).setMessageHintVisible(false);
			}
		}else{
			Toast.makeText(getActivity(), "客服连接失败，请稍后再试", Toast.LENGTH_SHORT)
			.show();
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			final EMMessage message = (EMMessage) event.getData();
			// Only new-message events from the service account matter; the sender check and the
			// title-bar change run in a posted task so the view is touched on the UI thread.
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if("11".equals(message.getFrom())){
						getUIFragmentHelper().getTitleBar().setTitleMoreHint(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
		public void onReceivedError(int errorCode, String description, String failingUrl) {
			super.onReceivedError(errorCode, description, failingUrl);

			// A non-zero errorCode stops onPageFinished from hiding the refresh control after a
			// failed load.
			this.errorCode = errorCode;
			Toast.makeText(getActivity(),"页面加载失败", Toast.LENGTH_SHORT)
					.show();
			// The refresh control is looked up and wired only on the first error; later errors
			// just show it again. Its click reloads and resets errorCode to 0, so the next
			// finished load hides it unless another error arrives first.
			if (refreshView == null) {
				refreshView = getView().findViewById(R.id.title_refresh);
				refreshView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						webView.reload();
						FaqFragment.this.errorCode = 0;
					}
				});
			}
			refreshView.setVisibility(View.VISIBLE);
		}

	@Override
		public void onPageFinished() {
			if (errorCode == 0 && refreshView != null) {
				refreshView.setVisibility(View.GONE);
			}
		}

}
