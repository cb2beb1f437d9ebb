/*
 * Runs a chat screen on the Easemob chat SDK. It shows one conversation's messages in a list and
 * sends text with emoji, held-button voice clips, camera photos, picked images, files and videos,
 * and it can start voice or video calls. The target comes from the serialized SyncItem argument
 * "chatItem", whose itemId becomes chatUserId; every send and every incoming-message filter uses
 * that id. Each send goes through MessageSender and is followed by refreshMessages, which reloads
 * the adapter and scrolls to the newest row after a delay. Messages for this chat, and delivery or
 * read acks, arrive through the chat manager, EventBus and the chat service dispatcher, and lead
 * to a refresh posted to the UI thread. Registrations made in onCreateImpl and onViewCreatedImpl
 * are undone in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.VoiceRecorder;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.UiThreadHandler;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.SyncItem;
import com.cyvorio.word.student.base.html.ImageFileUtils;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.modules.common.imagepicker.MultiImagesPickerFragment;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.message.adapter.ExpressionGridAdapter;
import com.cyvorio.word.student.modules.message.adapter.ExpressionPagerAdapter;
import com.cyvorio.word.student.modules.message.adapter.MessageListAdapter;
import com.cyvorio.word.student.modules.message.chat.ChatService;
import com.cyvorio.word.student.modules.message.chat.MessageListener;
import com.cyvorio.word.student.modules.message.utils.MessageCategoryHelper;
import com.cyvorio.word.student.modules.message.utils.MessageSender;
import com.cyvorio.word.student.modules.message.utils.SmileUtils;
import com.cyvorio.word.student.modules.tribe.TribeRequest;
import com.cyvorio.word.student.widgets.AccuracGridView;
import com.cyvorio.word.student.widgets.PasteEditText;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Extends the framework fragment typed on AudioPlayHelper and implements EMEventListener, so the
 * chat manager can call onEvent directly once onCreateImpl registers it.
 */
public class EMChatFragment extends BaseUIFragment<AudioPlayHelper> implements EMEventListener {
    /**
     * All handlers and listeners are built here, before any view exists, so every callback reads
     * its views through the outer instance. Any callback that touches a view relies on
     * onViewCreatedImpl having already assigned it. chatUserId starts empty and is set from the
     * chat item in onViewCreatedImpl.
     */
    public EMChatFragment() {
        // Page size for loading older history from the database in LoadMoreScrollListener, 20
        // messages per scroll to the top.
        this.pageSize = 20;
        this.chatUserId = "";
        // Drives the one-by-one image upload. sendNextMessage posts a message with what 1 and the
        // remaining paths, and this handler feeds them back into sendNextMessage. Any other what
        // value is ignored.
        this.messageHandler = new Handler() {
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        EMChatFragment.this.sendNextMessage((List)message.obj);
                        return;
                    default:
                        return;
                }
            }
        };
        // Local broadcast receiver registered in onViewCreatedImpl. A refresh-list action reloads
        // messages without clearing the input. An input-changed action only jumps the list to the
        // last adapter row.
        this.refreshReceiver = new BroadcastReceiver() {
            public final void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.cyvorio.word.student.message_refreshlist".equals(action)) {
                    EMChatFragment.this.refreshMessages(false);
                } else if ("com.cyvorio.word.student_input_changed".equals(action)) {
                    EMChatFragment.this.messageList.setSelection(EMChatFragment.this.messageAdapter.getCount() - 1);
                }
            }
        };
        // Handler given to VoiceRecorder. The message's what value is used directly as an index
        // into recordAnimFrames, so it must stay within 0..19 for the 20 frames loaded in
        // onViewCreatedImpl.
        this.amplitudeHandler = new Handler() {
            public final void handleMessage(Message message) {
                EMChatFragment.this.micImage.setImageDrawable(EMChatFragment.this.recordAnimFrames[message.what]);
            }
        };
        // One listener shared by the input bar, emoji toggles, the more panel buttons and the call
        // buttons; it dispatches on view id.
        this.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Switches to voice mode. It hides the keyboard and text box, closes the more
                    // panel, and swaps the voice button for the keyboard button. It shows the
                    // hold-to-talk button and always shows the more button instead of send,
                    // whatever text is typed.
                    case R.id.btn_set_mode_voice:
                        EMChatFragment.this.hideKeyboard();
                        EMChatFragment.this.inputLayout.setVisibility(View.GONE);
                        EMChatFragment.this.setMorePanelVisible(false);
                        EMChatFragment.this.voiceModeBtn.setVisibility(View.GONE);
                        EMChatFragment.this.keyboardModeBtn.setVisibility(View.VISIBLE);
                        EMChatFragment.this.sendBtn.setVisibility(View.GONE);
                        EMChatFragment.this.moreBtn.setVisibility(View.VISIBLE);
                        EMChatFragment.this.pressToSpeakBtn.setVisibility(View.VISIBLE);
                        EMChatFragment.this.emoticonsNormalBtn.setVisibility(View.VISIBLE);
                        EMChatFragment.this.emoticonsCheckedBtn.setVisibility(View.INVISIBLE);
                        EMChatFragment.this.buttonContainer.setVisibility(View.VISIBLE);
                        EMChatFragment.this.faceContainer.setVisibility(View.GONE);
                        break;
                    // Back to keyboard mode. Send or more is chosen from the current text, the
                    // same rule the TextWatcher uses: empty text shows more, anything else shows
                    // send.
                    case R.id.btn_set_mode_keyboard:
                        EMChatFragment.this.inputLayout.setVisibility(View.VISIBLE);
                        EMChatFragment.this.setMorePanelVisible(false);
                        EMChatFragment.this.keyboardModeBtn.setVisibility(View.GONE);
                        EMChatFragment.this.voiceModeBtn.setVisibility(View.VISIBLE);
                        EMChatFragment.this.inputEditText.requestFocus();
                        EMChatFragment.this.pressToSpeakBtn.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(EMChatFragment.this.inputEditText.getText())) {
                            EMChatFragment.this.moreBtn.setVisibility(View.VISIBLE);
                            EMChatFragment.this.sendBtn.setVisibility(View.GONE);
                            break;
                        } else {
                            EMChatFragment.this.moreBtn.setVisibility(View.GONE);
                            EMChatFragment.this.sendBtn.setVisibility(View.VISIBLE);
                            break;
                        }
                    // Opens the emoji grid. It shows the face container, hides the attachment
                    // buttons, and flips the normal icon to the checked one. The keyboard is
                    // hidden after the panel starts fading in.
                    case R.id.iv_emoticons_normal:
                        EMChatFragment.this.emoticonsNormalBtn.setVisibility(View.INVISIBLE);
                        EMChatFragment.this.emoticonsCheckedBtn.setVisibility(View.VISIBLE);
                        EMChatFragment.this.buttonContainer.setVisibility(View.GONE);
                        EMChatFragment.this.faceContainer.setVisibility(View.VISIBLE);
                        EMChatFragment.this.setMorePanelVisible(true);
                        EMChatFragment.this.hideKeyboard();
                        break;
                    // Closes the emoji grid and the whole more panel, hiding both the face and
                    // button containers and restoring the normal emoji icon.
                    case R.id.iv_emoticons_checked:
                        EMChatFragment.this.emoticonsNormalBtn.setVisibility(View.VISIBLE);
                        EMChatFragment.this.emoticonsCheckedBtn.setVisibility(View.INVISIBLE);
                        EMChatFragment.this.buttonContainer.setVisibility(View.GONE);
                        EMChatFragment.this.faceContainer.setVisibility(View.GONE);
                        EMChatFragment.this.setMorePanelVisible(false);
                        break;
                    // Toggle for the more panel, which holds either the attachment buttons or the
                    // emoji grid. If the panel is gone, it opens with the attachment buttons and
                    // the button takes the keyboard background. If the panel is open with emoji
                    // showing, it switches to the attachment buttons without closing. Otherwise it
                    // closes the panel. In both open-panel cases the button background returns to
                    // type_select_btn.
                    case R.id.btn_more:
                        if (EMChatFragment.this.moreContainer.getVisibility() == View.GONE) {
                            EMChatFragment.this.hideKeyboard();
                            EMChatFragment.this.setMorePanelVisible(true);
                            EMChatFragment.this.moreBtn.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
                            EMChatFragment.this.buttonContainer.setVisibility(View.VISIBLE);
                            EMChatFragment.this.faceContainer.setVisibility(View.GONE);
                        } else {
                            if (EMChatFragment.this.faceContainer.getVisibility() == View.VISIBLE) {
                                EMChatFragment.this.faceContainer.setVisibility(View.GONE);
                                EMChatFragment.this.buttonContainer.setVisibility(View.VISIBLE);
                                EMChatFragment.this.emoticonsNormalBtn.setVisibility(View.VISIBLE);
                                EMChatFragment.this.emoticonsCheckedBtn.setVisibility(View.INVISIBLE);
                            } else {
                                EMChatFragment.this.setMorePanelVisible(false);
                            }
                            EMChatFragment.this.moreBtn.setBackgroundResource(R.drawable.type_select_btn);
                        }
                        break;
                    // Sends the typed text only once a chat item is known. refreshMessages(true)
                    // then clears the box, which through the TextWatcher brings the more button
                    // back.
                    case R.id.btn_send:
                        if (chatItem != null) {
                            final String editText = EMChatFragment.this.inputEditText.getText().toString();
                            MessageSender.sendText(EMChatFragment.this.chatUserId, chatItem.isFinished(), editText);
                            EMChatFragment.this.refreshMessages(true);
                        }
                        break;
                    // Camera capture needs external storage. Without it only a toast is shown and
                    // no file is made.
                    case R.id.btn_take_picture:
                        if (!ImageFileUtils.isSdCardAvailable()) {
                            Toast.makeText(EMChatFragment.this.getActivity(), "SD卡不存在，不能拍照", 0).show();
                        } else {
                            // Photo path in the image directory, named from the login user id and
                            // the current millis. For user "7" at 1234 ms this gives 7_1234.jpg.
                            // mkdirs makes sure the directory exists before the camera writes
                            // there.
                            EMChatFragment.this.cameraImageFile = new File(StoragePaths.getImageDir(), AppUtils.getLoginInfo().userId + "_" + System.currentTimeMillis() + ".jpg");
                            EMChatFragment.this.cameraImageFile.getParentFile().mkdirs();
                            try {
                                // The "output" extra asks the camera app to write the full picture
                                // to cameraImageFile. Request code 18 is the key onActivityResult
                                // uses to send that file. A failure to start, such as no camera
                                // activity, is only printed.
                                EMChatFragment.this.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", Uri.fromFile(EMChatFragment.this.cameraImageFile)), 18);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        break;
                    // Opens the multi-image picker as a sub fragment. Its callback passes a
                    // non-empty list of picked paths to sendNextMessage, which sends them one at a
                    // time and removes each entry from that list.
                    case R.id.btn_picture:
                        final Bundle bundle = new Bundle();
                        final MultiImagesPickerFragment fragment = (MultiImagesPickerFragment) Fragment.instantiate(EMChatFragment.this.getActivity(), MultiImagesPickerFragment.class.getName(), bundle);
                        fragment.setOnImagesPickedListener(new MultiImagesPickerFragment.OnImagesPickedListener() {
                            @Override
                            public void onImagesPicked(List<String> list) {
                                if (list != null && list.size() > 0) {
                                    EMChatFragment.this.sendNextMessage(list);
                                }
                            }
                        });
                        EMChatFragment.this.showFragment((BaseSubFragment) fragment);
                        break;
                    // Below API 19 it asks for any openable content of any type; from 19 on it
                    // picks from external images. Both use request code 24, which onActivityResult
                    // sends as a file message.
                    case R.id.btn_file:
                        Intent intent;
                        if (Build.VERSION.SDK_INT < 19) {
                            intent = new Intent("android.intent.action.GET_CONTENT");
                            intent.setType("*/*");
                            intent.addCategory("android.intent.category.OPENABLE");
                        } else {
                            intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        try {
                            EMChatFragment.this.startActivityForResult(intent, 24);
                            break;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            break;
                        }
                    // Opens the video grid with the same chat item in its arguments, so it can
                    // send into this conversation.
                    case R.id.btn_video:
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("chatItem", EMChatFragment.this.chatItem);
                        VideoGridFragment fragment2 = (VideoGridFragment) Fragment.instantiate(EMChatFragment.this.getActivity(), VideoGridFragment.class.getName(), bundle2);
                        EMChatFragment.this.showFragment((BaseSubFragment) fragment2);
                        break;
                    // Voice and video calls start only while the chat manager reports a
                    // connection; otherwise a toast asks to retry. The peer is passed as
                    // "username" with isComingCall false, marking an outgoing call.
                    case R.id.btn_voice_call:
                        if (!EMChatManager.getInstance().isConnected()) {
                            Toast.makeText(EMChatFragment.this.getActivity(), "尚未连接至服务器，请稍后重试", 0).show();
                        } else {
                            EMChatFragment.this.startActivity(new Intent(EMChatFragment.this.getActivity(), VoiceCallActivity.class).putExtra("username", EMChatFragment.this.chatUserId).putExtra("isComingCall", false));
                        }
                        break;
                    case R.id.btn_video_call:
                        if (!EMChatManager.getInstance().isConnected()) {
                            Toast.makeText(EMChatFragment.this.getActivity(), "尚未连接至服务器，请稍后重试", 0).show();
                        } else {
                            EMChatFragment.this.startActivity(new Intent(EMChatFragment.this.getActivity(), VideoCallActivity.class).putExtra("username", EMChatFragment.this.chatUserId).putExtra("isComingCall", false));
                        }
                        break;
                }
            }
        };
        // Listener added to the chat service dispatcher in onViewCreatedImpl. Only onNewMessage
        // does work; alert and push callbacks are empty.
        this.messageListener = new MessageListener() {

            @Override
            public void onMessageAlert(EMMessage message) {

            }

            // For group messages the conversation key is the recipient group id, not the sender.
            // Messages whose key differs from chatUserId return before any refresh. A null message
            // skips the filter and still triggers a refresh.
            @Override
            public void onNewMessage(EMMessage message) {
                if (message != null) {
                    String sender = message.getFrom();

                    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        sender = message.getTo(); // 群ID
                    }


                    if (!sender.equals(chatUserId)) {
                        return;
                    }


                    try {
                        // Two categories from MessageCategoryHelper get side effects before the
                        // refresh. Category 3 reads a JSON "count" from the "content" attribute;
                        // optInt gives 0 when the key is absent. Category 4 unpauses the gym state
                        // and sends a TribeRequest for the logged-in user over the socket client.
                        // Any exception, such as malformed JSON, is printed, and the refresh still
                        // happens.
                        int category = MessageCategoryHelper.getCategory(message);
                        if (category == 3) {
                            String content = message.getStringAttribute("content", null);
                            JSONObject jsonObject = new JSONObject(content);
                            int count = jsonObject.optInt("count");
                            BroadcastSender.broadcastClassMemberCountChange(count);
                        } else if (category == 4) {
                            GymState gymState = (GymState) EMChatFragment.this.getSystemService("com.knownbox.word.student_gym_service");
                            gymState.setPaused(false);
                            SocketClient socketClient = (SocketClient) EMChatFragment.this.getSystemService("com.knownbox.word.student_gym_websocket_service");
                            socketClient.send(TribeRequest.create(AppUtils.getLoginInfo().userId).toJsonString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The dispatcher may call back off the main thread, so the adapter reload is
                // posted to the UI thread.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages(false);
                    }
                });
            }

            @Override
            public void onMessagePushed(EMMessage message) {

            }
        };
    }

    /**
     * Sends the first path as an image, removes it from the same list, and schedules the rest 1000
     * ms later through messageHandler. With three paths, images go out at about 0 s, 1 s and 2 s.
     * A fourth call then sees an empty list and stops. It needs chatItem to be set, because
     * isFinished() is read for every image.
     */
    private void sendNextMessage(List<String> list) {
        if(list.size() > 0) {
            String current = list.get(0);
            MessageSender.sendImage(EMChatFragment.this.chatUserId, chatItem.isFinished(), current);
            list.remove(0);
            Message message = new Message();
            message.what = 1;
            message.obj = list;
            EMChatFragment.this.messageHandler.sendMessageDelayed(message, 1000L);
            EMChatFragment.this.refreshMessages(false);
        }
    }

    /**
     * Registers for new-message and ack events with the chat manager and on EventBus. Both
     * registrations are undone in onDestroyImpl.
     */
    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        this.setSlideable(false);
        this.setAnimationType(AnimType.ANIM_NONE);
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck });
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(this.getActivity(), R.layout.layout_chat, null);
    }

    /**
     * Binds the fragment to the chat from its arguments. With no chat item it finishes at once and
     * nothing below runs, so views, the adapter and the service stay null. Otherwise it hooks up
     * the service, the conversation, the wake lock and all views, and loads the first page of
     * messages.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        chatItem = (SyncItem) this.getArguments().getSerializable("chatItem");
        if (chatItem == null) {
            this.finish();
        } else {
            this.chatUserId = chatItem.itemId;
            com.hyena.framework.log.LogUtil.d("EmchatFragment", "select userId: " + this.chatUserId);
            // The chat service learns which user is open, and the dispatcher listener is added.
            // onDestroyImpl clears the user and removes the listener.
            this.chatService = (ChatService) BaseApp.getAppContext().getSystemService("com.cyvorio.word.student_emchatservice");
            this.chatService.getDispatcher().addMessageListener(this.messageListener);
            this.chatService.setCurrentUserId(this.chatUserId);
            this.conversation = EMChatManager.getInstance().getConversation(this.chatUserId);
            // Wake lock tagged "chat", acquired only while a voice clip is being recorded and
            // released on release, cancel or failure.
            this.wakeLock = ((PowerManager) this.getActivity().getSystemService("power")).newWakeLock(6, "chat");
            this.bottomBar = view.findViewById(R.id.bar_bottom);
            this.bottomBar.setVisibility(View.GONE);
            this.inputEditText = (PasteEditText) view.findViewById(R.id.et_sendmessage);
            this.inputLayout = (RelativeLayout) view.findViewById(R.id.edittext_layout);
            this.sendBtn = view.findViewById(R.id.btn_send);
            this.sendBtn.setOnClickListener(this.clickListener);
            this.inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public final void onFocusChange(View view, boolean b) {
                    if (b) {
                        EMChatFragment.this.inputLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
                    } else {
                        EMChatFragment.this.inputLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
                    }
                }
            });
            this.inputLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
            this.inputEditText.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    EMChatFragment.this.inputLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
                    EMChatFragment.this.setMorePanelVisible(false);
                    EMChatFragment.this.emoticonsNormalBtn.setVisibility(View.VISIBLE);
                    EMChatFragment.this.emoticonsCheckedBtn.setVisibility(View.INVISIBLE);
                    EMChatFragment.this.faceContainer.setVisibility(View.GONE);
                    EMChatFragment.this.buttonContainer.setVisibility(View.GONE);
                }
            });
            // Keeps exactly one of send and more visible: any text shows send, empty text shows
            // more.
            this.inputEditText.addTextChangedListener(new TextWatcher() {
                public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
                }

                public final void afterTextChanged(Editable editable) {
                }

                public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
                    if (!TextUtils.isEmpty(charSequence)) {
                        EMChatFragment.this.moreBtn.setVisibility(View.GONE);
                        EMChatFragment.this.sendBtn.setVisibility(View.VISIBLE);
                        return;
                    }
                    EMChatFragment.this.moreBtn.setVisibility(View.VISIBLE);
                    EMChatFragment.this.sendBtn.setVisibility(View.GONE);
                }
            });
            this.expressionPager = (ViewPager)view.findViewById(R.id.vPager);
            // 35 emoji names, ee_1 to ee_35. They are split across two grid pages by
            // createExpressionPage, and the pager shows the pages in order.
            this.emojiNames = this.buildEmojiNames(35);
            List<View> pages = new ArrayList<View>();
            View firstPage = this.createExpressionPage(1);
            View secondPage = this.createExpressionPage(2);
            pages.add(firstPage);
            pages.add(secondPage);
            this.expressionPager.setAdapter(new ExpressionPagerAdapter(pages));
            this.emoticonsNormalBtn = (ImageView)view.findViewById(R.id.iv_emoticons_normal);
            this.emoticonsCheckedBtn = (ImageView)view.findViewById(R.id.iv_emoticons_checked);
            this.emoticonsNormalBtn.setVisibility(View.VISIBLE);
            this.emoticonsCheckedBtn.setVisibility(View.INVISIBLE);
            this.emoticonsNormalBtn.setOnClickListener(this.clickListener);
            this.emoticonsCheckedBtn.setOnClickListener(this.clickListener);
            this.buttonContainer = (LinearLayout)view.findViewById(R.id.ll_btn_container);
            this.faceContainer = (LinearLayout)view.findViewById(R.id.ll_face_container);
            this.moreContainer = (ViewGroup)view.findViewById(R.id.more);
            this.bottomLayout = view.findViewById(R.id.rl_bottom);
            this.loadMoreProgress = (ProgressBar)view.findViewById(R.id.pb_load_more);
            this.moreBtn = (Button)view.findViewById(R.id.btn_more);
            this.moreBtn.setOnClickListener(this.clickListener);
            this.takePictureBtn = view.findViewById(R.id.btn_take_picture);
            this.pictureBtn = view.findViewById(R.id.btn_picture);
            this.videoBtn = view.findViewById(R.id.btn_video);
            this.fileBtn = view.findViewById(R.id.btn_file);
            this.voiceCallBtn = view.findViewById(R.id.btn_voice_call);
            this.videoCallBtn = view.findViewById(R.id.btn_video_call);
            this.takePictureBtn.setOnClickListener(this.clickListener);
            this.pictureBtn.setOnClickListener(this.clickListener);
            this.videoBtn.setOnClickListener(this.clickListener);
            this.fileBtn.setOnClickListener(this.clickListener);
            this.voiceCallBtn.setOnClickListener(this.clickListener);
            this.videoCallBtn.setOnClickListener(this.clickListener);
            this.keyboardModeBtn = view.findViewById(R.id.btn_set_mode_keyboard);
            this.voiceModeBtn = view.findViewById(R.id.btn_set_mode_voice);
            this.keyboardModeBtn.setOnClickListener(this.clickListener);
            this.voiceModeBtn.setOnClickListener(this.clickListener);
            this.pressToSpeakBtn = view.findViewById(R.id.btn_press_to_speak);
            // Hold-to-talk is driven entirely by VoiceTouchListener. The recorder reports
            // amplitude through amplitudeHandler, which animates micImage.
            this.pressToSpeakBtn.setOnTouchListener(new VoiceTouchListener());
            this.voiceRecorder = new VoiceRecorder(this.amplitudeHandler);
            this.recordingContainer = view.findViewById(R.id.recording_container);
            this.micImage = (ImageView)view.findViewById(R.id.mic_image);
            this.recordingHint = (TextView)view.findViewById(R.id.recording_hint);
            // Twenty animation frames. Their order matters, because amplitudeHandler picks a frame
            // by the index the recorder sends.
            this.recordAnimFrames = new Drawable[] { this.getResources().getDrawable(R.drawable.record_animate_01), this.getResources().getDrawable(R.drawable.record_animate_02), this.getResources().getDrawable(R.drawable.record_animate_03), this.getResources().getDrawable(R.drawable.record_animate_04), this.getResources().getDrawable(R.drawable.record_animate_05), this.getResources().getDrawable(R.drawable.record_animate_06), this.getResources().getDrawable(R.drawable.record_animate_07), this.getResources().getDrawable(R.drawable.record_animate_08), this.getResources().getDrawable(R.drawable.record_animate_09), this.getResources().getDrawable(R.drawable.record_animate_10), this.getResources().getDrawable(R.drawable.record_animate_11), this.getResources().getDrawable(R.drawable.record_animate_12), this.getResources().getDrawable(R.drawable.record_animate_13), this.getResources().getDrawable(R.drawable.record_animate_14), this.getResources().getDrawable(R.drawable.record_animate_15), this.getResources().getDrawable(R.drawable.record_animate_16), this.getResources().getDrawable(R.drawable.record_animate_17), this.getResources().getDrawable(R.drawable.record_animate_18), this.getResources().getDrawable(R.drawable.record_animate_19), this.getResources().getDrawable(R.drawable.record_animate_20) };
            this.messageList = (ListView)view.findViewById(R.id.list);
            // The adapter is keyed by the chat item id and gets this fragment. getChatItem lets
            // other code reach the chat item again.
            this.messageAdapter = new MessageListAdapter(this.getActivity(), chatItem.itemId, this);
            this.messageList.setAdapter(this.messageAdapter);
            // Touching the list hides the keyboard and collapses the emoji and button containers.
            // It returns false, so the list still receives the touch and scrolls normally.
            this.messageList.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    EMChatFragment.this.hideKeyboard();
                    EMChatFragment.this.emoticonsNormalBtn.setVisibility(View.VISIBLE);
                    EMChatFragment.this.emoticonsCheckedBtn.setVisibility(View.INVISIBLE);
                    EMChatFragment.this.faceContainer.setVisibility(View.GONE);
                    EMChatFragment.this.buttonContainer.setVisibility(View.GONE);
                    return false;
                }
            });
            // Loading older history happens when the list settles at its top; see
            // LoadMoreScrollListener.
            this.messageList.setOnScrollListener(new LoadMoreScrollListener());
            // First load. Passing true also empties the input box, which leaves the more button
            // showing.
            this.refreshMessages(true);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cyvorio.word.student.message_refreshlist");
            filter.addAction("com.cyvorio.word.student_input_changed");
            // Local broadcasts for list refresh and input changes. setMorePanelVisible sends the
            // input-changed action when its hide animation is cancelled.
            BroadcastUtils.registerLocalReceiver(this.refreshReceiver, filter);
            this.secondLineMenu = view.findViewById(R.id.container_menu_secondline);
            this.fileContainer = view.findViewById(R.id.container_file);
        }
    }

    /**
     * Reads the chat item again from the fragment arguments on every call, instead of returning
     * the field set in onViewCreatedImpl.
     */
    public SyncItem getChatItem() {
        return (SyncItem) this.getArguments().getSerializable("chatItem");
    }

    /**
     * Undoes the local receiver, dispatcher listener, chat event and EventBus registrations made
     * when the fragment and its view were created, and tells the chat service that no chat is on
     * screen.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        BroadcastUtils.unregisterLocalReceiver(this.refreshReceiver);
        this.chatService.getDispatcher().removeMessageListener(this.messageListener);
        this.chatService.setCurrentUserId(null);
        EMChatManager.getInstance().unregisterEventListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns one press on the hold-to-talk button into a recording. Press starts it, move updates
     * the cancel hint, release sends or discards it, and any other action discards it.
     */
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint({"Wakelock", "ClickableViewAccessibility"})
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Action 0 is MotionEvent.ACTION_DOWN. Recording needs external storage. Returning
                // true claims the gesture, so the later move and up events reach this listener.
                case 0:
                    if (!ImageFileUtils.isSdCardAvailable()) {
                        Toast.makeText(getActivity(), "发送语音需要sdcard支持！", 0).show();
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, chatUserId, BaseApp.getAppContext());
                        return true;
                    } catch (Exception e) {
                        // If starting fails, everything set up above is undone: the pressed state,
                        // the wake lock, the recorder's partial file and the overlay. A failure
                        // toast is shown.
                        v.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), R.string.recoding_fail, 0).show();
                        return false;
                    }
                // Action 1 is ACTION_UP. The overlay and wake lock are released first whatever
                // happens. A release above the button's top edge, where y is negative in view
                // coordinates, discards the clip.
                case 1:
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (event.getY() < 0) {
                        voiceRecorder.discardRecording();
                    } else {
                        try {
                            // A positive length is sent, as a string, through sendFileMessage.
                            // -1011 shows its own toast, and zero or any other negative value
                            // shows the too-short toast. Exceptions from stopping or sending show
                            // a send-failed toast.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendFileMessage(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(AppUtils.getLoginInfo().userId), Integer.toString(length),false);
                            } else if (length == -1011) {
                                Toast.makeText(getActivity(), "无录音权限", 0).show();
                            } else {
                                Toast.makeText(getActivity(), "录音时间太短", 0).show();
                            }
                        } catch (Exception e2) {
                            Toast.makeText(getActivity(), "发送失败，请检测服务器是否连接", 0).show();
                        }
                    }
                    return true;
                // Action 2 is ACTION_MOVE. Only the hint changes: above the button it shows the
                // release-to-cancel text on a highlighted background, otherwise the move-up text
                // on a transparent one.
                case 2:
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                // Every other action, such as ACTION_CANCEL, discards the clip and releases the
                // wake lock. It returns false.
                default:
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                        return false;
                    }
                    return false;
            }
        }
    }

    /**
     * Sends a recorded voice file only when it exists on disk and a chat item is set. The path and
     * the length string reach MessageSender.sendVoice. A failure is printed, and the list is not
     * refreshed.
     */
    private void sendFileMessage(String filePath, String fileName, String length, boolean isResend) {
        File file = new File(filePath);
        if(file.exists() && this.chatItem != null) {
            try {
                MessageSender.sendVoice(this.chatUserId, this.chatItem.isFinished(), filePath, length);
                this.refreshMessages(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fades the more panel over 200 ms. Showing sets VISIBLE when the animation starts and goes
     * from alpha 0.5 to 1. Hiding goes from 1 to 0.5 and sets GONE at the end, so the next show
     * starts from the same 0.5.
     */
    private void setMorePanelVisible(boolean visible) {
        if(visible) {
            com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this.moreContainer, "alpha", new float[]{0.5F, 1.0F});
            animator.setDuration(200L);
            animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                public final void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    EMChatFragment.this.moreContainer.setVisibility(View.VISIBLE);
                }

                public final void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                }

                public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                }

                public final void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                }
            });
            animator.start();
        } else {
            com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this.moreContainer, "alpha", new float[]{1.0F, 0.5F});
            animator.setDuration(200L);
            animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                public final void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                }

                public final void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                }

                public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    EMChatFragment.this.moreContainer.setVisibility(View.GONE);
                }

                // A cancelled hide still ends GONE, and it also broadcasts an input change with
                // -1, which makes the receiver scroll to the last row.
                public final void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    EMChatFragment.this.moreContainer.setVisibility(View.GONE);
                    BroadcastSender.broadcastInputChanged(-1);
                }
            });
            animator.start();
        }

        // keep the latest message in view once the panel has changed
        UiThreadHandler.postDelayed(new Runnable() {
            public final void run() {
                // The count check keeps an empty list from being given selection -1.
                if(EMChatFragment.this.messageAdapter.getCount() > 0) {
                    EMChatFragment.this.messageList.setSelection(EMChatFragment.this.messageAdapter.getCount() - 1);
                }
            }
        },100L);
    }

    /**
     * Only logs the visibility change on top of the base behavior.
     */
    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        com.hyena.framework.log.LogUtil.d("EmchatFragment", "isVisibe" + visible);
    }

    /**
     * Reloads the adapter, then scrolls to the newest row 500 ms later. The count is captured now,
     * so rows added during the delay are not targeted. With clearInput the text box is emptied;
     * send paths use this to reset the input after text goes out.
     */
    private void refreshMessages(boolean clearInput) {
        this.messageAdapter.refresh();
        final int count = this.messageAdapter.getCount();
        if(count > 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                public final void run() {
                    EMChatFragment.this.messageList.setSelection(count - 1);
                }
            }, 500L);
        }

        if(clearInput) {
            this.inputEditText.setText("");
        }

    }

    /**
     * Used after loading older history. It reloads the adapter and, 500 ms later, selects the
     * given index instead of the last row.
     */
    private void scrollToPosition(final int position) {
        this.messageAdapter.refresh();
        UiThreadHandler.postDelayed(new Runnable() {
            public final void run() {
                EMChatFragment.this.messageList.setSelection(position);
            }
        }, 500L);
    }

    /**
     * Sends media returned by other activities. Nothing happens unless a chat item exists and the
     * result is RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri uri;
        com.hyena.framework.log.LogUtil.d("EmchatFragment", "onActivityResult, requestCode : " + requestCode + ", resultCode: " + resultCode);
        if (this.chatItem == null || resultCode != Activity.RESULT_OK) { return; }
        switch (requestCode) {
            // Camera result for request 18. The picture is read from cameraImageFile, the file
            // passed as output, and not from the returned intent. A missing file sends nothing.
            case 18:
                if (this.cameraImageFile != null && this.cameraImageFile.exists()) {
                    MessageSender.sendImage(this.chatUserId, this.chatItem.isFinished(), this.cameraImageFile.getAbsolutePath());
                    this.refreshMessages(false);
                    return;
                }
                break;
            // Request 19 sends the returned URI as a video. A failure returns quietly without
            // refreshing.
            case 19:
                if (intent != null) {
                    uri = intent.getData();
                    if (uri != null)  {
                        try {
                            MessageSender.sendVideo(chatUserId, chatItem.isFinished(), uri);
                            this.refreshMessages(false);
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    break;
                } else {
                    return;
                }
            // Request 24, from the file button, sends the returned content URI through
            // MessageSender.sendFile. A null intent or URI sends nothing.
            case 24:
                if (intent != null) {
                    uri = intent.getData();
                    if (uri != null) {
                        MessageSender.sendFile(this.chatUserId, this.chatItem.isFinished(), uri);
                        this.refreshMessages(false);
                        return;
                    }
                    break;
                } else {
                    return;
                }
            default:
        }
    }

    /**
     * Builds names ee_1 to ee_count in order. For count 3 the list is ee_1, ee_2, ee_3, and for 0
     * or less it is empty.
     */
    public List<String> buildEmojiNames(int count) {
        List<String> names = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            names.add("ee_" + i);
        }
        return names;
    }

    /**
     * Builds one emoji grid page. Page 1 gets names 0..19 (ee_1 to ee_20), and page 2 gets index
     * 20 to the end (ee_21 to ee_35 with 35 names). A delete item is appended, giving 21 and 16
     * cells. It reads emojiNames, so buildEmojiNames must run first.
     */
    private View createExpressionPage(int page) {
        View view = View.inflate(getActivity(), R.layout.layout_chat_expression_gridview, null);
        AccuracGridView gridView = (AccuracGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (page == 1) {
            list.addAll(emojiNames.subList(0, 20));
        } else if (page == 2) {
            list.addAll(emojiNames.subList(20, emojiNames.size()));
        }
        list.add("delete_expression");

        final ExpressionGridAdapter adapter = new ExpressionGridAdapter(getActivity(), 1, list);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = (String) adapter.getItem(position);
                try {
                    // Taps on the grid only act while the keyboard-mode button is hidden. Any
                    // exception from the lookup or editing is swallowed, so a bad tap just does
                    // nothing.
                    if (keyboardModeBtn.getVisibility() != View.VISIBLE) {
                        if (str != "delete_expression") {
                            // the emoji text is a SmileUtils constant named after the item
                            Class clz = Class.forName("com.cyvorio.word.student.modules.message.utils.SmileUtils");
                            // The grid item's name is looked up by reflection as a public static
                            // field of SmileUtils. The field's string is turned into smiley text
                            // and appended at the end of the input.
                            Field field = clz.getField(str);
                            inputEditText.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
                        } else {
                            // Delete edits only the text before the cursor. If a "[" occurs there
                            // and the substring from it to the cursor is a SmileUtils key, that
                            // whole token is removed. Otherwise one character before the cursor is
                            // removed. For "hi[x]" with the cursor at 5 and "[x]" a key,
                            // characters 2..5 go.
                            if (!TextUtils.isEmpty(inputEditText.getText())) {
                                int selectionStart = inputEditText.getSelectionStart();
                                if (selectionStart > 0) {
                                    String body = inputEditText.getText().toString().substring(0,
                                            selectionStart);
                                    int tmpIndex = body.lastIndexOf("[");
                                    if (tmpIndex != -1) {
                                        CharSequence cs = body.substring(tmpIndex, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString())) {
                                            inputEditText.getEditableText().delete(tmpIndex,
                                                    selectionStart);
                                        } else {
                                            inputEditText.getEditableText().delete(
                                                    selectionStart - 1,
                                                    selectionStart);
                                        }

                                    } else {
                                        inputEditText.getEditableText().delete(selectionStart - 1,
                                                selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * Hides the soft keyboard only when there is an activity, its window's soft input mode isn't
     * exactly STATE_HIDDEN, and a view has focus to supply the window token.
     */
    @SuppressWarnings("ConstantConditions")
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if ((getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)&&getActivity().getCurrentFocus()!=null)
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    @Subscribe
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            // New messages use the same filter as onNewMessage. A group message is keyed by its
            // recipient group id, and other chats are skipped. A null message still refreshes.
            case EventNewMessage: { //new message
                EMMessage message = (EMMessage)event.getData();
                if (message != null) {
                    String sender = message.getFrom();

                    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        sender = message.getTo(); // 群ID
                    }

                    if (!sender.equals(chatUserId)) {
                        break;
                    }
                }

                UiThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshMessages(false);
                    }
                });

                break;
            }
            // Delivery and read acks refresh whatever chat they belong to, so the adapter can
            // redraw ack state. The reload is posted to the UI thread.
            case EventDeliveryAck:
            case EventReadAck: {
                UiThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshMessages(false);
                    }
                });
                break;
            }
            default:
                break;

        }
    }

    /**
     * Releases the adapter. It is null when onViewCreatedImpl finished early for a missing chat
     * item.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (this.messageAdapter != null) {
            this.messageAdapter.release();
        }
    }


    /**
     * Loads one page of older messages when scrolling stops with the first row visible. The load
     * is synchronous, so isLoadingMore and the progress bar are reset before this method returns.
     */
    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Requires the top row to be visible, no load already running, and at least
                    // one message in memory to anchor the query.
                    if ((view.getFirstVisiblePosition() == 0) && (!isLoadingMore)
                            && conversation.getAllMessages().size() != 0) {
                        isLoadingMore = true;
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        // Index 0 is the oldest message the conversation holds now. Its id is the
                        // anchor for fetching up to pageSize older ones.
                        EMMessage nextMsg = conversation.getAllMessages().get(0);

                        List<EMMessage> messages;
                        try {
                            // When isFinished() is true the group loader is used; otherwise the
                            // single-chat loader. Any exception only hides the progress bar and
                            // clears the flag.
                            if (chatItem.isFinished()) {
                                messages = conversation.loadMoreGroupMsgFromDB(nextMsg.getMsgId(),
                                        pageSize);
                            } else {
                                messages = conversation.loadMoreMsgFromDB(nextMsg.getMsgId(),
                                        pageSize);
                            }
                        } catch (Exception e1) {
                            loadMoreProgress.setVisibility(View.GONE);
                            isLoadingMore = false;
                            return;
                        }

                        // With no older messages the list stays where it is. With, say, 20 loaded,
                        // scrollToPosition(19) selects the last of the new rows, so the previous
                        // top message sits just below it.
                        if ((messages.size() == 0) || (messages.size() <= 0)) {

                        } else {
                            scrollToPosition(messages.size() - 1);
                        }
                        loadMoreProgress.setVisibility(View.GONE);
                        isLoadingMore = false;
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    }

    /**
     * Spinner above the list, shown only during a load-more.
     */
    private ProgressBar loadMoreProgress;

    private MessageListener messageListener;

    private MessageListAdapter messageAdapter;

    /**
     * Easemob conversation for chatUserId. Load-more reads it and uses its first message as the
     * anchor.
     */
    private EMConversation conversation;

    private ImageView emoticonsNormalBtn;

    private ImageView emoticonsCheckedBtn;

    private Button moreBtn;

    private View sendBtn;

    private PasteEditText inputEditText;

    private LinearLayout buttonContainer;

    private LinearLayout faceContainer;

    /**
     * Holds the attachment buttons and the emoji grid. setMorePanelVisible fades it, and btn_more
     * reads its visibility to decide whether to open or close.
     */
    private ViewGroup moreContainer;

    private ViewPager expressionPager;

    private View takePictureBtn;

    private View pictureBtn;

    private View videoBtn;

    private View fileBtn;

    private View keyboardModeBtn;

    private View voiceModeBtn;

    private View pressToSpeakBtn;

    private RelativeLayout inputLayout;

    private View recordingContainer;

    private ImageView micImage;

    private TextView recordingHint;

    private VoiceRecorder voiceRecorder;

    /**
     * Screen wake lock held only for the length of one voice recording.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Guards LoadMoreScrollListener against starting a second load while one is marked running.
     */
    private boolean isLoadingMore;

    /**
     * Target of the last camera capture. onActivityResult sends it when request 18 succeeds.
     */
    private File cameraImageFile;

    /**
     * Emoji field names in SmileUtils, filled by buildEmojiNames(35) and split into two pages.
     */
    private List<String> emojiNames;

    private View.OnClickListener clickListener;

    private View voiceCallBtn;

    private View videoCallBtn;

    /**
     * Twenty microphone frames, indexed by amplitudeHandler's message what.
     */
    private Drawable[] recordAnimFrames;

    private BroadcastReceiver refreshReceiver;

    private Handler amplitudeHandler;

    /**
     * Number of older messages fetched per load-more; set to 20 in the constructor.
     */
    private final int pageSize;

    /**
     * Conversation key for sends and the incoming-message filter. It is empty until
     * onViewCreatedImpl copies chatItem.itemId.
     */
    private String chatUserId;

    /**
     * Handler for spacing image sends one second apart; see sendNextMessage.
     */
    private Handler messageHandler;

    private ListView messageList;

    private View bottomBar;

    private View bottomLayout;

    private View secondLineMenu;

    private View fileContainer;

    /**
     * Chat target from the arguments. Its isFinished() value goes into every send and picks the
     * history loader.
     */
    private SyncItem chatItem;

    /**
     * App-level chat service that dispatches incoming messages and tracks which user's chat is
     * open.
     */
    private ChatService chatService;
}
