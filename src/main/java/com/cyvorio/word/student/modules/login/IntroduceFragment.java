/*
 * Shows a three-image intro carousel that scrolls by itself, with a row of dots and two tip texts
 * that follow the selected image, plus register and login buttons. onPageSelected maps each pager
 * position to an image index with position % 3, and updateDots enlarges that dot and swaps the
 * tips. Both buttons save the current app version code in PrefsUtil and then hand the choice to
 * the IntroduceListener set through setListener. The screen closes when a LOGIN_SUCCESS broadcast
 * arrives, and the back key finishes the whole activity.
 */
package com.cyvorio.word.student.modules.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.VersionUtils;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.widgets.AutoScrollViewPager;
import com.cyvorio.word.student.widgets.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class IntroduceFragment extends BaseUIFragment<AudioPlayHelper> {

    private AutoScrollViewPager viewPager;

    private ArrayList<Integer> imageResIds;

    /**
     * Receives the button choices; while unset, clicks only log analytics and store the version
     * code.
     */
    private IntroduceListener listener;

    private AtomicInteger pageOffset = new AtomicInteger(0);

    private LinearLayout dotPanel;

    private TextView upTipView;
    private TextView downTipView;

    /**
     * LoginFragment sends LOGIN_SUCCESS after a successful login, and finish then closes this
     * screen too. The receiver is registered in onCreateImpl and unregistered in onDestroyImpl.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("LOGIN_SUCCESS")) {
                finish();
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // This screen uses neither swipe-to-close nor an enter animation.
        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        BroadcastUtils.registerLocalReceiver(loginReceiver,intentFilter);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        BroadcastUtils.unregisterLocalReceiver(loginReceiver);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),R.layout.layout_introduce,null);
        this.viewPager = (AutoScrollViewPager) view.findViewById(R.id.introduce_viewpager);
        imageResIds = new ArrayList<Integer>();
        imageResIds.add(R.drawable.show_1);
        imageResIds.add(R.drawable.show_2);
        imageResIds.add(R.drawable.show_3);
        this.viewPager.setAdapter(new ImagePagerAdapter(getActivity(), imageResIds));
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Fades pages in and out as they slide; see AlphaPageTransformer for the curve.
        this.viewPager.setPageTransformer(true,new AlphaPageTransformer());
        view.findViewById(R.id.introduce_registe_btn).setOnClickListener(clickListener);
        view.findViewById(R.id.introduce_login_btn).setOnClickListener(clickListener);
        dotPanel = (LinearLayout) view.findViewById(R.id.introduce_dot_hint_panel);
        this.downTipView = (TextView) view.findViewById(R.id.introduce_tip_down);
        this.upTipView = (TextView) view.findViewById(R.id.introduce_tip_up);
        // Initial tip texts; updateDots replaces them with the index-specific texts once a page is
        // selected.
        upTipView.setText("闯关PK");
        downTipView.setText("通关每个我知识点");
        // One dot per image, all small until a page is selected.
        addDots(imageResIds.size());
        // Auto scroll starts here and is later paused or resumed by setUserVisibleHint.
        this.viewPager.setInterval(2000);
        this.viewPager.startAutoScroll();
        // start in the middle of the virtually endless pager, aligned to the first image
        int startItem = Integer.MAX_VALUE / 2
                - (Integer.MAX_VALUE / 2 % imageResIds.size());
        // With three images, Integer.MAX_VALUE / 2 is 1073741823, which divides by 3 exactly, so
        // startItem is 1073741823 and 1073741823 % 3 gives index 0.
        this.viewPager.setCurrentItem(startItem);
        return view;
    }

    private void addDots(int count) {
        // Unselected dots use a 4 dp square with half of that as the left and right margins, the
        // same sizing updateDots gives to unselected dots.
        int dotSize = DensityUtils.dip2px(4);
        for (int i = 0; i < count; ++i) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize,
                    dotSize);
            params.leftMargin = dotSize / 2;
            params.rightMargin = dotSize / 2;
            dot.setBackgroundResource(R.drawable.icon_guid_point_small);
            dotPanel.addView(dot, params);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            pageOffset.getAndAdd(position);
            // Reduces the pager position to an image index; for example, 1073741827 % 3 = 1
            // selects the second dot.
            updateDots(position % imageResIds.size());
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void updateDots(int toIndex) {
        // Rebuilds the layout params of every dot. The selected one is 8 dp with a quarter of that
        // as margins, and the others are 4 dp with half as margins, so the gaps between dots stay
        // about the same.
        for (int i = 0; i < dotPanel.getChildCount(); ++i) {
            View dot = dotPanel.getChildAt(i);
            int dotSize = DensityUtils.dip2px(8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize,
                    dotSize);
            params.leftMargin = dotSize / 4;
            params.rightMargin = dotSize / 4;
            if (i == toIndex) {
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.icon_guid_point_big);
            } else {
                dotSize = DensityUtils.dip2px(4);
                params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.leftMargin = dotSize / 2;
                params.rightMargin = dotSize / 2;
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.icon_guid_point_small);
            }
            // The tip texts depend only on toIndex, so every pass of the loop sets the same pair;
            // an index outside 0 to 2 leaves them unchanged.
            switch (toIndex){
                case 0:
                    upTipView.setText("PK竞技场");
                    downTipView.setText("从此爱上背单词");
                    break;
                case 1:
                    upTipView.setText("班级锦标赛");
                    downTipView.setText("让作业不再枯燥");
                    break;
                case 2:
                    upTipView.setText("金币宝箱");
                    downTipView.setText("快乐学习把钱赚");
                    break;
                default:
                    break;
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // the guide was seen for this version: the splash goes to login from now on
            PrefsUtil.putInt("versionCode", VersionUtils.getVersionCode(getActivity()));
            // The preference is written for either button before the analytics event and the
            // listener call.
            switch (view.getId()){
                case R.id.introduce_registe_btn:
                    AnalyticsUtils.logEvent("from_init_to_register", null);
                    if(listener!=null){
                        listener.onRegisterClicked();
                    }
                    break;
                case R.id.introduce_login_btn:
                    AnalyticsUtils.logEvent("from_init_to_login", null);
                    if(listener!=null){
                        listener.onLoginClicked();
                    }
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Auto scroll runs only while the fragment is visible to the user and stops when it is
        // hidden.
        if (isVisibleToUser) {
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down closes the whole activity, not just this fragment, and is reported as
        // handled; every other key returns false.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()== event.ACTION_DOWN){
            if(getActivity()!=null){
                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    public void setListener(IntroduceListener listener) {
        this.listener = listener;
    }

    private class AlphaPageTransformer implements  ViewPager.PageTransformer{

        /**
         * Alpha for pages a full page or more from the centre; pages in between blend from this
         * value up to 1.
         */
        private float minAlpha = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            // setAlpha exists from API level 11, so older devices skip the fade.
            if (Build.VERSION.SDK_INT >= 11) {
                if (position < -1) { // [-infinity,-1)
                    // 在这里滑动后处于左边界之外的view
                    view.setAlpha(minAlpha);
                } else if (position <= 1) { // [-1,1]
                    // 在这里滑动过程中的view
                    // 调整透明度
                    if (position < 0) {
                        // For position -0.5 this gives 0.5 + 0.5 * 0.5 = 0.75, and at 0 the page
                        // is fully opaque.
                        view.setAlpha(minAlpha + (1 + position)
                                * (1.0f - minAlpha));
                    } else {
                        // Mirrors the left side; for example, position 0.25 gives 0.5 + 0.75 * 0.5
                        // = 0.875.
                        view.setAlpha(minAlpha + (1 - position)
                                * (1.0f - minAlpha));
                    }
                } else { // (1,+infinity]
                    // 在这里滑动后处于右边界之外的view
                    view.setAlpha(minAlpha);
                }
            }
        }
    }


    /**
     * Implemented by the host to open the login or register flow from the intro buttons.
     */
    public static interface IntroduceListener{
        public void onLoginClicked();
        public void onRegisterClicked();
    }
}
