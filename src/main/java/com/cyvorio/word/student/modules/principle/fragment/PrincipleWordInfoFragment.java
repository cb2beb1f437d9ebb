/*
 * Shows one word's detail screen: phonogram, translation, a pronunciation button, a picture strip,
 * and two lists of items that can be liked, with entry points to share, see more and submit new
 * items. The word item arrives in the fragment arguments, and its wordId drives a
 * REQUEST_TYPE_GET_INFO load through loadData, onProcess and onGet. Each result replaces wordInfo
 * and reruns bindWordData. Likes take the same path with REQUEST_TYPE_REQUEST_LIKE and are applied
 * by handleVoteResult. A local broadcast and a successful submission both trigger a reload, and
 * onDestroyImpl tears down the animator, views, audio listener and receiver.
 */
package com.cyvorio.word.student.modules.principle.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.widget.AccuracListView;
import com.hyena.framework.audio.bean.Song;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.LikeResult;
import com.cyvorio.word.student.base.bean.UgcItem;
import com.cyvorio.word.student.base.bean.WordInfo;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.base.playback.PlaybackListener;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.gym.ImagePreviewEditFragment;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.principle.bean.WordListResult;
import com.cyvorio.word.student.modules.principle.adapter.PrincipleExplainAdapter;
import com.cyvorio.word.student.widgets.PrincipleSubmitDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrincipleWordInfoFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * Header of the principle list, inflated once in onViewCreatedImpl and reused on every reload.
     * setupPictures fills its picture strip.
     */
    private View headerView;
    /**
     * Last submit-tip dialog, kept so showSubmitDialog can dismiss it before showing a new one.
     */
    private Dialog dialog;
    /**
     * Null until the first pronunciation tap, when playSound fetches it and registers
     * audioListener. It is reset to null in onDestroyImpl.
     */
    private AudioPlayer audioPlayer;
    /**
     * Running hint animator, kept so it can be cancelled.
     */
    private ObjectAnimator selectTipAnimator;

    @Bind(R.id.principle_word_info_principe_list)
    AccuracListView mPrincipeList;
    @Bind(R.id.principle_word_info_example_list)
    AccuracListView mExampleList;
    @Bind(R.id.principle_word_info_sound)
    TextView mWordVoice;
    @Bind(R.id.principle_word_info_translation)
    TextView mTranslation;
    @Bind(R.id.principle_select_tip)
    TextView mSelectTip;
    @Bind(R.id.principle_word_info_pronunciation)
    ImageView mPronouncition;

    private PrincipleExplainAdapter principleAdapter;
    private PrincipleExplainAdapter exampleAdapter;

    /**
     * Read from the arguments in onCreateImpl. Its wordId keys every detail request, and
     * bindWordData overwrites its wordContent with the loaded value.
     */
    private WordListResult.WordItem principleInfo;
    /**
     * Null until the first detail result arrives. onClick and playSound check for null because
     * taps can come before that.
     */
    private WordInfo wordInfo;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cyvorio.word.student.modules.principle.fragment.get_principle_word_list")) {
                Bundle bundle = intent.getExtras();
                // Broadcasts without extras, or with a page key such as the bundle
                // handleVoteResult hands to BroadcastSender, are ignored. Any other matching
                // broadcast reloads the details with action 2.
                if (bundle == null || bundle.containsKey("page")) {
                    return;
                }
                loadData(REQUEST_TYPE_GET_INFO, 2, principleInfo.wordId);
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Callers must put the word item under this key. onViewCreatedImpl reads
        // principleInfo.wordContent straight away.
        principleInfo = (WordListResult.WordItem) getArguments().getSerializable("principle_word_info");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.layout_principle_word_info, null);
        // Binding here fills the @Bind fields before onViewCreatedImpl uses mSelectTip.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The title starts from the argument item, passed with 25 as its maximum length.
        // bindWordData later replaces it with the loaded wordContent.
        getUIFragmentHelper().getTitleBar().setTitleMaxLength(principleInfo.wordContent, 25);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

        headerView = View.inflate(getActivity(), R.layout.layout_principle_header, null);

        exampleAdapter = new PrincipleExplainAdapter(getActivity());
        principleAdapter = new PrincipleExplainAdapter(getActivity());

        // The first load is posted 200 ms later with action 1. Every later reload in this class
        // passes 2.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(REQUEST_TYPE_GET_INFO, 1, principleInfo.wordId);
            }
        }, 200);

        // onClick sets this preference the first time the select button is tapped, after which the
        // bouncing tip is never shown again.
        if (PrefsUtil.getBoolean("prefs_submit_principle", false)) {
            mSelectTip.setVisibility(View.GONE);
        } else {
            animateSelectTip();
        }

        getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.icon_principle_word_info_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWord();
            }
        });

        // This registration is undone in onDestroyImpl.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvorio.word.student.modules.principle.fragment.get_principle_word_list");
        BroadcastUtils.registerLocalReceiver(receiver, intentFilter);

    }

    private void shareWord() {
        Bundle bundle = new Bundle();
        // The share fragment receives a one-element list holding this word's id under params, with
        // type 0.
        ArrayList<String> list = new ArrayList<>();
        list.add(principleInfo.wordId);
        bundle.putSerializable("params", list);
        bundle.putInt("type", 0);
        showFragment((ShareDialogFragment) BaseUIFragment.newFragment(getActivity(), ShareDialogFragment.class, bundle));
    }

    private void animateSelectTip() {
        // The keyframes 0, -10, 0, 10, 0 move the tip up 10 px, back, down 10 px and back once per
        // 1000 ms. A repeat count of -1 (ValueAnimator.INFINITE) loops it until cancelled.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mSelectTip, "translationY", 0, -10, 0, 10, 0);

        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(-1);
        objectAnimator.start();
        // Kept so onClick and onDestroyImpl can cancel it; otherwise the loop keeps running.
        selectTipAnimator = objectAnimator;
    }

    /**
     * Runs after every detail result, so each step must survive repeated calls. The header and
     * footer count checks, and removeAllViews in setupPictures, keep reloads from stacking
     * duplicate views.
     */
    private void bindWordData() {

        getUIFragmentHelper().getTitleBar().setTitle(wordInfo.wordContent);
        // Written back so sharing, the more footer and the like broadcast all carry the loaded
        // word text.
        principleInfo.wordContent = wordInfo.wordContent;

        if (!TextUtils.isEmpty(wordInfo.phonogram)) {
            mWordVoice.setText(wordInfo.phonogram);
            mWordVoice.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWordVoice.getLayoutParams();
            // The phonogram's right margin leaves room for the pronunciation icon only when that
            // icon is shown. A word with a phonogram but no pronunciation gets margin 0; with both
            // it gets 10 dp.
            if (TextUtils.isEmpty(wordInfo.pronunciation)) {
                params.rightMargin = 0;
            } else {
                params.rightMargin = DensityUtils.dip2px(10);
            }
            mWordVoice.setLayoutParams(params);
        } else {
            mWordVoice.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(wordInfo.translation)) {
            mTranslation.setVisibility(View.GONE);
        } else {
            mTranslation.setText(wordInfo.translation);
            mTranslation.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(wordInfo.pronunciation)) {
            mPronouncition.setVisibility(View.GONE);
        } else {
            mPronouncition.setVisibility(View.VISIBLE);
        }

        // addHeaderView is skipped when a header already exists, so a reload does not add a second
        // one.
        if (mPrincipeList.getHeaderViewsCount() == 0) {
            mPrincipeList.addHeaderView(headerView);
        }
        if (mExampleList.getHeaderViewsCount() == 0) {
            // This local header shadows the field. It is inflated from the same layout, with the
            // picture block hidden and the title replaced, and is used for the example list only.
            View headerView = View.inflate(getActivity(), R.layout.layout_principle_header, null);
            headerView.findViewById(R.id.principle_picture_layout).setVisibility(View.GONE);

            TextView principleTitle = (TextView) headerView.findViewById(R.id.principle_title);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_principle_example);
            // setCompoundDrawables draws the drawable with its current bounds. Without setBounds,
            // those bounds would be empty and the icon would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            principleTitle.setCompoundDrawables(drawable, null, null, null);

            principleTitle.setText("节操例句");


            mExampleList.addHeaderView(headerView);
        }

        // An empty list is replaced by one blank UgcItem, so the adapter still has a row to render
        // instead of none.
        if (wordInfo.fantasticList.size() == 0) {
            List<UgcItem> items = new ArrayList<UgcItem>();
            items.add(new UgcItem());
            principleAdapter.setItems(items);
        } else {
            principleAdapter.setItems(wordInfo.fantasticList);
        }
        if (wordInfo.exampleList.size() == 0) {
            List<UgcItem> items = new ArrayList<UgcItem>();
            items.add(new UgcItem());
            exampleAdapter.setItems(items);
        } else {
            exampleAdapter.setItems(wordInfo.exampleList);
        }

        // Only the principle list may show its last divider, and only when hasMoreFantastic also
        // adds the footer below.
        principleAdapter.setShowLastDivider(wordInfo.hasMoreFantastic);
        exampleAdapter.setShowLastDivider(false);

        mPrincipeList.setAdapter(principleAdapter);
        mExampleList.setAdapter(exampleAdapter);

        mPrincipeList.setVisibility(View.VISIBLE);
        mExampleList.setVisibility(View.VISIBLE);
        // The footer is added once. Tapping it opens PrincipleListFragment with the same item
        // under the principle_word_info argument key.
        if (wordInfo.hasMoreFantastic && mPrincipeList.getFooterViewsCount() == 0) {
            TextView textView = new TextView(getActivity());
            textView.setText("查看更多");
            textView.setTextSize(15);
            textView.setTextColor(getResources().getColor(R.color.color_gym_question_content));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, DensityUtils.dip2px(10), 0, 0);
            mPrincipeList.addFooterView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent("principle_word_details_word_more", null);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("principle_word_info", principleInfo);
                    PrincipleListFragment listFragment = (PrincipleListFragment) BaseUIFragment.newFragment(getActivity(), PrincipleListFragment.class, bundle);
                    showFragment(listFragment);
                }
            });
        }

        setupPictures();

        // Like type "1" is the example list and "0" the principle list. onProcess sends it as
        // ugc_type, and handleVoteResult uses it to pick the adapter to refresh. A non-zero likeId
        // means the item is already liked, so only a toast is shown.
        exampleAdapter.setLikeListener(new PrincipleExplainAdapter.LikeClickListener() {
            @Override
            public void onLikeClick(UgcItem item) {
                // A likeId of 0 sends a like request carrying the item and list type. Any other
                // value only shows a toast.
                if (item.likeId == 0)
                    loadData(REQUEST_TYPE_REQUEST_LIKE, 2, item, "1");
                else
                    ToastUtils.showToast(getActivity(), "请勿重复点赞哟！");
            }
        });

        principleAdapter.setLikeListener(new PrincipleExplainAdapter.LikeClickListener() {
            @Override
            public void onLikeClick(UgcItem item) {
                if (item.likeId == 0)
                    loadData(REQUEST_TYPE_REQUEST_LIKE, 2, item, "0");
                else
                    ToastUtils.showToast(getActivity(), "请勿重复点赞哟！");
            }
        });
    }

    ImageView shadowRight;
    ImageView shadowLeft;

    /**
     * Hides the picture block when imgList is null or empty. Otherwise it rebuilds the horizontal
     * strip and edge shadows inside headerView, so the shadow fields are only set when there are
     * images.
     */
    private void setupPictures() {
        if (wordInfo.imgList == null || wordInfo.imgList.size() == 0) {
            headerView.findViewById(R.id.principle_picture_layout).setVisibility(View.GONE);
        } else {
            HorizontalScrollView scrollView =
                    (HorizontalScrollView) headerView.findViewById(R.id.principle_picture_scroll);
            shadowRight = (ImageView) headerView.findViewById(R.id.principle_picture_shadow_right);
            shadowLeft = (ImageView) headerView.findViewById(R.id.principle_picture_shadow_left);
            // Hide the edge shadow once the picture strip is scrolled to that end
            scrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // The strip is at its right end when the child's width equals scrollX
                            // plus the view width. For example, a 540 px child in a 360 px view
                            // scrolled to 180 gives 180 + 360 = 540, so the right shadow is
                            // hidden. At scrollX 0 the left shadow is hidden, and anywhere in
                            // between both are shown.
                            if (((HorizontalScrollView) v).getChildAt(0).getMeasuredWidth() == v.getScrollX() + v.getWidth()) {
                                shadowRight.setVisibility(View.GONE);
                            } else if (v.getScrollX() == 0) {
                                shadowLeft.setVisibility(View.GONE);
                            } else {
                                shadowLeft.setVisibility(View.VISIBLE);
                                shadowRight.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // Returning false lets the HorizontalScrollView still handle the touch and
                    // scroll.
                    return false;
                }
            });
            LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.principle_picture_images);
            // Clearing first means a reload replaces the images instead of appending a second set.
            layout.removeAllViews();
            for (int i = 0; i < wordInfo.imgList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackgroundColor(Color.WHITE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageFetcher.getInstance().loadImage(wordInfo.imgList.get(i), imageView, 0);
                // Each image is 170 x 96 dp. Every image after the first gets a 5 dp left gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(170), DensityUtils.dip2px(96));
                if (i != 0) {
                    params.leftMargin = DensityUtils.dip2px(5);
                }
                layout.addView(imageView, params);
                // The loop index is captured so a tap opens the preview on that image, with the
                // full list passed alongside.
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.logEvent("principle_word_details_picture", null);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("list", (ArrayList<String>) wordInfo.imgList);
                        bundle.putInt("index", index);
                        bundle.putBoolean("showPreview", true);

                        ImagePreviewEditFragment fragment = (ImagePreviewEditFragment) Fragment.instantiate(getActivity(),
                                ImagePreviewEditFragment.class.getName(), bundle);
                        showFragment(fragment);
                    }
                });
            }
        }
    }

    private static final String PRINCIPLE_WORD_INFO = "principle_word_info";

    /**
     * Request type ids shared by onProcess and onGet. They must stay distinct.
     */
    private static final int REQUEST_TYPE_GET_INFO = 1;
    private static final int REQUEST_TYPE_REQUEST_LIKE = 3;

    /**
     * objs follows the order of the loadData extras: the tapped UgcItem, then the list type "0" or
     * "1". A result likeId of 42 stores 42 and adds one to likeCount. A result of 0 stores 0 and
     * subtracts one. Only the adapter of the matching list is refreshed.
     */
    private void handleVoteResult(LikeResult likeResult, Object... objs) {
        String type = (String) objs[1];
        UgcItem ugcItem = (UgcItem) objs[0];
        ugcItem.likeId = likeResult.likeId;
        if (likeResult.likeId == 0) {
            ugcItem.likeCount--;
        } else {
            ugcItem.likeCount++;
        }
        if (type.equals("0")) {
            principleAdapter.notifyDataSetChanged();
        } else if (type.equals("1")) {
            exampleAdapter.notifyDataSetChanged();
        }
        // A copy of the updated item is broadcast with page set to wordInfo, which this fragment's
        // own receiver skips.
        WordListResult.WordItem wordItem = new WordListResult.WordItem();
        wordItem.wordId = principleInfo.wordId;
        wordItem.ugc = ugcItem;
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRINCIPLE_WORD_INFO, wordItem);
        bundle.putString("page", "wordInfo");
        BroadcastSender.broadcastPrincipleWordList(bundle);

    }

    private void playSound() {
        AnalyticsUtils.logEvent("principle_word_details_play_sound", null);
        // Does nothing until details are loaded and the word has a pronunciation, although the
        // analytics event above is still logged.
        if (wordInfo != null && !TextUtils.isEmpty(wordInfo.pronunciation)) {
            if (audioPlayer == null) {
                // audioListener is added only here, when the player is first fetched, so it is
                // registered once per player.
                audioPlayer = (AudioPlayer) getSystemService("com.cyvorio.wb_audioPlayerservice");
                audioPlayer.getListeners().addListener(audioListener);
            }
            audioPlayer.play(wordInfo.pronunciation);
            startPronunciationAnim();
        }
    }

    private void startPronunciationAnim() {
        // The animated drawable must be set before getDrawable is cast to AnimationDrawable.
        // audioListener swaps it back to a still icon when playback reports -1 or 7.
        mPronouncition.setImageResource(R.drawable.anim_pronunciation_play);
        AnimationDrawable animationDrawable = (AnimationDrawable) mPronouncition.getDrawable();
        animationDrawable.start();
    }

    @OnClick({R.id.principle_select, R.id.principle_word_info_phonogram})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.principle_select:
                // Both the view animation and the nineoldandroids animator are stopped before the
                // tip is hidden.
                mSelectTip.clearAnimation();
                if (selectTipAnimator != null) {
                    selectTipAnimator.cancel();
                }
                mSelectTip.setVisibility(View.GONE);
                PrefsUtil.putBoolean("prefs_submit_principle", true);
                // With details not yet loaded there is no submitStatus to act on, so the tap only
                // dismisses the tip.
                if (wordInfo == null) {
                    break;
                }
                // A submitStatus of 1 goes straight to the tip dialog. Any other value opens the
                // choice dialog, which checks 2 and 3 per choice.
                if (wordInfo.submitStatus == 1) {
                    showSubmitDialog();
                } else {
                    showAddUgcDialog();
                }
                break;
            case R.id.principle_word_info_phonogram:
                playSound();
                break;
        }
    }

    /**
     * Choice 0 opens SubmitUgcFragment for a word and choice 1 for a sentence, unless submitStatus
     * 2 or 3 respectively blocks that choice and shows the tip dialog instead. Every choice
     * dismisses the dialog afterwards.
     */
    private void showAddUgcDialog() {
        AnalyticsUtils.logEvent("principle_word_details_btn_add_ugc", null);
        final PrincipleSubmitDialog submitDialog = new PrincipleSubmitDialog(getActivity());
        submitDialog.setChoiceListener(new PrincipleSubmitDialog.SubmitChoiceListener() {
            @Override
            public void onChoice(int type) {
                if (type == 0) {
                    if (wordInfo.submitStatus == 2) {
                        showSubmitDialog();
                    } else {
                        AnalyticsUtils.logEvent("principle_word_details_btn_add_word", null);
                        Bundle bundle = new Bundle();
                        bundle.putInt("SUBMIT_UGC_TYPE", 0);
                        bundle.putString("WORD_ID", wordInfo.wordId);
                        bundle.putString("WORD_CONTENT", wordInfo.wordContent);
                        bundle.putString("TIP", wordInfo.awardTip);
                        SubmitUgcFragment submitUgcFragment = (SubmitUgcFragment) BaseUIFragment.newFragment(getActivity(), SubmitUgcFragment.class, bundle);
                        submitUgcFragment.setSubmitListener(submitListener);
                        showFragment(submitUgcFragment);
                    }
                } else if (type == 1) {
                    if (wordInfo.submitStatus == 3) {
                        showSubmitDialog();
                    } else {
                        AnalyticsUtils.logEvent("principle_word_details_btn_add_sentence", null);
                        Bundle bundle = new Bundle();
                        bundle.putInt("SUBMIT_UGC_TYPE", 1);
                        bundle.putString("WORD_ID", wordInfo.wordId);
                        bundle.putString("WORD_CONTENT", wordInfo.wordContent);
                        bundle.putString("TIP", wordInfo.awardTip);
                        SubmitUgcFragment submitUgcFragment = (SubmitUgcFragment) BaseUIFragment.newFragment(getActivity(), SubmitUgcFragment.class, bundle);
                        submitUgcFragment.setSubmitListener(submitListener);
                        showFragment(submitUgcFragment);
                    }
                }
                submitDialog.dismiss();
            }
        });
        submitDialog.show();
    }

    /**
     * Any earlier dialog is dismissed first, so repeated taps never stack dialogs. The single
     * button has no listener and only closes it.
     */
    private void showSubmitDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.icon_principle_dialog_submit)
                .setContent(wordInfo.submitTip)
                .setCancelOnTouchOutside(true)
                .setOnlyButton("知道了", null)
                .build();
        dialog.show();
    }

    /**
     * After a successful submission the details are reloaded with action 2, so new items appear in
     * the lists.
     */
    private SubmitUgcFragment.SubmitListener submitListener = new SubmitUgcFragment.SubmitListener() {
        @Override
        public void onSubmitSuccess() {
            loadData(REQUEST_TYPE_GET_INFO,
                    2, principleInfo.wordId);
        }
    };

    /**
     * Restores icon_pronuncication_play_3 over the pronunciation animation when onStatusChanged
     * reports -1, or onStateChanged reports 7 or -1. Progress updates are ignored.
     */
    PlaybackListener audioListener = new PlaybackListener() {
        @Override
        public void onStatusChanged(int status) {
            if (status == -1) {
                mPronouncition.setImageResource(R.drawable.icon_pronuncication_play_3);
            }
        }

        @Override
        public void onStateChanged(Song state, int status) {
            if (status == 7 || status == -1) {
                mPronouncition.setImageResource(R.drawable.icon_pronuncication_play_3);
            }
        }

        @Override
        public void onProgressChanged(long ms, long total) {

        }
    };

    @Override
    public void onPreAction(int showStyle, int actionType) {
        getUIFragmentHelper().getLoadingView().showLoading();
    }

    @Override
    public TaskResult onProcess(int type, int action, Object... objs) {
        super.onProcess(type, action, objs);
        if (type == REQUEST_TYPE_GET_INFO) {
            String url = ApiUrls.getUgcWordDetailUrl((String) objs[0]);
            return new HttpRequest<WordInfo>().get(url, new WordInfo(), -1);
        } else if (type == REQUEST_TYPE_REQUEST_LIKE) {
            String url = ApiUrls.getUgcLikeUrl();
            JSONObject jsonObject = new JSONObject();
            UgcItem item = (UgcItem) objs[0];
            try {
                jsonObject.put("ugc_id", item.ugcId);
                // The list type string goes to the server as ugc_type, alongside the item's ugcId.
                jsonObject.put("ugc_type", (String) objs[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new HttpRequest<LikeResult>().post(url, jsonObject.toString(), new LikeResult());
        }
        // Any other type makes no request.
        return null;
    }

    @Override
    public void onGet(int type, int action, TaskResult result, Object... objs) {
        super.onGet(type, action, result, objs);
        if (type == REQUEST_TYPE_GET_INFO) {
            wordInfo = (WordInfo) result;
            bindWordData();
        } else if (type == REQUEST_TYPE_REQUEST_LIKE) {
            handleVoteResult((LikeResult) result, objs);
        }
    }

    @Override
    public void onFail(int type, int action, TaskResult result, Object... objs) {
        super.onFail(type, action, result, objs);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (selectTipAnimator != null) {
            selectTipAnimator.cancel();
            selectTipAnimator = null;
        }
        ButterKnife.unbind(this);
        if (audioPlayer != null) {
            audioPlayer.getListeners().removeListener(audioListener);
            audioPlayer.resume();
            audioPlayer = null;
        }
        if (receiver != null) {
            BroadcastUtils.unregisterLocalReceiver(receiver);
        }
    }

}
