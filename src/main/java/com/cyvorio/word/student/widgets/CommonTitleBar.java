/*
 * A title bar view that inflates its own layout and keeps references to the back button, the
 * title, a close label, a right-hand text or image slot, two hint views and an extra icon. Callers
 * restyle it through public setters. Each setter wraps its changes in a Runnable passed to
 * UiThreadHandler.post, so view state should not be read back right after the call. Many setters
 * also force the whole bar back to VISIBLE. The right slot usually shows either rightTextView or
 * rightMoreView, since the method that shows one hides the other, and back clicks are forwarded to
 * the inherited titleBarListener.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.widget.TitleBar;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;

public class CommonTitleBar extends TitleBar {

	/**
	 * Background target for every style method and for setTitleBgColor and setTitleBgRes.
	 */
	private RelativeLayout titleBarLayout;
    private ImageView backBtn;
    private TextView titleView;
    private TextView closeView;
    private TextView rightTextView;
    private ImageView rightMoreView;
    /**
     * Badge next to the right-hand slot; setTitleMoreHint sets its text and switches it between a
     * 20dp and a 10dp square.
     */
    private TextView titleMoreHintView;
    /**
     * Held as a plain View, so only its visibility is changed, through setTitleMoreTxtHintView.
     */
    private View titleMoreTxtHintView;
    private ImageView barIconView;

    public CommonTitleBar(Context context) {
        super(context);
        // Every field is assigned here, before any setter can post a Runnable that dereferences
        // it.
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout's children to the bar itself, so the
        // findViewById lookups below search inside it.
        inflate(getContext(), R.layout.layout_common_title_bar, this);
        titleBarLayout = (RelativeLayout) findViewById(R.id.common_title_bar_layout);
        backBtn = (ImageView) findViewById(R.id.title_bar_back);
        // backClickListener is a field initializer, and those run after super() and before this
        // body, so the field is already set at this point.
        backBtn.setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        closeView = (TextView) findViewById(R.id.tvClose);
        rightTextView = (TextView) findViewById(R.id.title_bar_rightView);
        rightMoreView = (ImageView) findViewById(R.id.title_bar_menu);
        titleMoreHintView = (TextView) findViewById(R.id.title_bar_right_hint);
        barIconView = (ImageView) findViewById(R.id.title_bar_icon);
        titleMoreTxtHintView = findViewById(R.id.title_bar_rightView_hint);
    }

    public void setCloseVisibility(final int visible){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                closeView.setVisibility(visible);
            }
        });
    }

    /**
     * leftMargin is in dp and goes through UIUtils.dip2px. setMargins also sets the top, right and
     * bottom margins to 0, so earlier margins are lost. size goes to setTextSize(float), which
     * Android reads as sp. The cast requires the close view's parent to be a RelativeLayout.
     */
    public void configureCloseView(final int visibility, final String text, final int color, final int leftMargin, final int size, final View.OnClickListener onClickListener) {
        UiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
                params.setMargins(UIUtils.dip2px(leftMargin), 0, 0, 0);
                closeView.setLayoutParams(params);
                closeView.setTextSize(size);
                closeView.setTextColor(color);
                closeView.setText(text);
                closeView.setVisibility(visibility);
                closeView.setOnClickListener(onClickListener);
            }
        });
    }

    public void setCloseClickListener(final View.OnClickListener listener){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                closeView.setOnClickListener(listener);
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button gives up its space to the title.
     */
    public void setBackBtnVisible(final boolean visible) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                backBtn.setVisibility(visible?View.VISIBLE:View.GONE);
            }
        });
    }

    public void setBackBtnDrawable(final int resId) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                backBtn.setImageResource(resId);
            }
        });
    }

    /**
     * Only the background, back icon, title colour and right text colour change, and close and
     * hint views keep their current look.
     */
    public void applyLightStyle() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                titleBarLayout.setBackgroundColor(getResources().getColor(R.color.color_white_100));
                backBtn.setImageResource(R.drawable.icon_titlebar_back);
                titleView.setTextColor(getResources().getColor(R.color.color_text_main));
                rightTextView.setTextColor(getResources().getColor(R.color.color_text_main));
            }
        });
    }

    /**
     * Title and right text colours are left as they are, unlike the light style.
     */
    public void applyExamStyle() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                backBtn.setImageResource(R.drawable.exam_title_bar_back_icon);
                titleBarLayout.setBackgroundResource(R.color.exam_main_bg);
            }
        });
    }

	/**
	 * The 5dp padding on every side and the 4dp left margin are applied with the back icon.
	 * applyChamWordListStyle does the same steps and differs only in its background drawable.
	 */
	public void applyChamStyle() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
        		titleBarLayout.setBackgroundResource(R.drawable.cham_main_title_bg);
        		backBtn.setImageResource(R.drawable.cham_back_icon);
        		backBtn.setPadding(UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F));
        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
        		params.leftMargin = UIUtils.dip2px(4.0F);
        		backBtn.setLayoutParams(params);
        		titleView.setTextColor(getResources().getColor(R.color.white));
        		rightTextView.setTextColor(getResources().getColor(R.color.white));
            }
        });
	}

    public void applyChamWordListStyle() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                titleBarLayout.setBackgroundResource(R.drawable.bg_cham_word_list_title);
                backBtn.setImageResource(R.drawable.cham_back_icon);
                backBtn.setPadding(UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
                params.leftMargin = UIUtils.dip2px(4.0F);
                backBtn.setLayoutParams(params);
                titleView.setTextColor(getResources().getColor(R.color.white));
                rightTextView.setTextColor(getResources().getColor(R.color.white));
            }
        });
    }

	/**
	 * The back button ends up GONE, and only setBackBtnVisible(true) brings it back.
	 */
	public void applyChamNoBackStyle() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
        		titleBarLayout.setBackgroundResource(R.drawable.cham_main_title_bg);
        		backBtn.setVisibility(View.GONE);
        		titleView.setTextColor(getResources().getColor(R.color.white));
        		rightTextView.setTextColor(getResources().getColor(R.color.white));
            }
        });
	}

    /**
     * The icon keeps whatever size the layout gave rightMoreView, while showRightMoreIconSized
     * forces 30dp. Passing 0 to setBackgroundResource removes any background drawable.
     */
    public void showRightMoreIcon(final int resId, final View.OnClickListener clickListener){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                rightMoreView.setVisibility(View.VISIBLE);
                rightMoreView.setImageResource(resId);
                rightMoreView.setBackgroundResource(0);
                rightMoreView.setOnClickListener(clickListener);
            }
        });
    }

    /**
     * Takes a View visibility constant and applies it to both right views, so VISIBLE shows the
     * text and the image at the same time.
     */
    public void setRightMoreVisible(final int visible) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                rightTextView.setVisibility(visible);
                rightMoreView.setVisibility(visible);
            }
        });
    }

    /**
     * Same as showRightMoreIcon, but first sets a 30dp square and removes padding so the image
     * fills that box.
     */
    public void showRightMoreIconSized(final int resId, final View.OnClickListener clickListener){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                rightMoreView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightMoreView.getLayoutParams();
                params.height = UIUtils.dip2px(30.0F);
                params.width = UIUtils.dip2px(30.0F);
                rightMoreView.setLayoutParams(params);
                rightMoreView.setPadding(0, 0, 0, 0);
                rightMoreView.setImageResource(resId);
                rightMoreView.setBackgroundResource(0);
                rightMoreView.setOnClickListener(clickListener);
            }
        });
    }

    /**
     * setMargins leaves a 15dp right margin and zeroes the other three margins of the icon.
     */
    public void setBarIconImg(final int resId) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                barIconView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barIconView.getLayoutParams();
                params.height = UIUtils.dip2px(30.0F);
                params.width = UIUtils.dip2px(30.0F);
                params.setMargins(0, 0, UIUtils.dip2px(15.0F), 0);
                barIconView.setLayoutParams(params);
                barIconView.setPadding(0, 0, 0, 0);
                barIconView.setImageResource(resId);
            }
        });
    }

    /**
     * The same layout steps as showRightMoreIconSized, but the existing click listener stays; set
     * one with setRightMoreClickListener.
     */
    public void setRightMoreImg(final int resId) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                rightMoreView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightMoreView.getLayoutParams();
                params.height = UIUtils.dip2px(30.0F);
                params.width = UIUtils.dip2px(30.0F);
                rightMoreView.setLayoutParams(params);
                rightMoreView.setPadding(0, 0, 0, 0);
                rightMoreView.setImageResource(resId);
                rightMoreView.setBackgroundResource(0);
            }
        });
    }

    public void setRightMoreClickListener(final View.OnClickListener clickListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                rightMoreView.setOnClickListener(clickListener);
            }
        });
    }

    public void setBarIconClickListener(final View.OnClickListener clickListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                barIconView.setOnClickListener(clickListener);
            }
        });
    }

    /**
     * num selects the badge form. A positive count shows text in a 20dp square, for example 5
     * shows "5" and 150 shows "…". Zero shrinks the badge to a 10dp dot and keeps its previous
     * text. A negative value gives the same 10dp dot and also clears its margins.
     */
    public void setTitleMoreHint(final int num){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                titleMoreHintView.setVisibility(View.VISIBLE);
                if (num > 0) {
                    // Any count above 99 is replaced by the ellipsis character, so the text never
                    // needs more than two digits of room.
                    titleMoreHintView.setText(num > 99 ? "…" : (num + ""));
                    titleMoreHintView.getLayoutParams().width = UIUtils.dip2px(20.0F);
                    titleMoreHintView.getLayoutParams().height = UIUtils.dip2px(20.0F);
                } else if (num == 0) {
                    titleMoreHintView.getLayoutParams().width = UIUtils.dip2px(10.0F);
                    titleMoreHintView.getLayoutParams().height = UIUtils.dip2px(10.0F);
                    titleMoreHintView.requestLayout();
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleMoreHintView.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    params.width = UIUtils.dip2px(10.0F);
                    params.height = UIUtils.dip2px(10.0F);
                    titleMoreHintView.setLayoutParams(params);
                }
            }
        });
    }

    public void setTitleMoreHintVisible(final boolean visible){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                titleMoreHintView.setVisibility(visible?View.VISIBLE:View.GONE);
            }
        });
    }

    public void setTitleMoreTxtHintVisible(final boolean visible) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                titleMoreTxtHintView.setVisibility(visible?View.VISIBLE:View.GONE);
            }
        });
    }

    /**
     * Changes only the enabled state, which sets whether the two right views react to clicks;
     * their visibility is unchanged.
     */
    public void setTitleMoreEnable(final boolean enabled){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                if(rightTextView != null)
                    rightTextView.setEnabled(enabled);
                if(rightMoreView != null)
                    rightMoreView.setEnabled(enabled);
            }
        });
    }

    /**
     * Takes a colour value, while setTitleBgRes takes a resource id.
     */
    public void setTitleBgColor(final int color){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                titleBarLayout.setBackgroundColor(color);
            }
        });
    }

    public void setTitleBgRes(final int colorRes){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                titleBarLayout.setBackgroundResource(colorRes);
            }
        });
    }

    /**
     * The size is read as dp because the unit is given explicitly. setTitleWithSize instead passes
     * an int to setTextSize, which Android reads as sp.
     */
    public void setTitleSize(final float size){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                if(titleView != null)
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            }
        });
    }

    public void setTitleColor(final int color){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                if(titleView != null)
                    titleView.setTextColor(color);
            }
        });
    }

    public void showRightText(final String title, final View.OnClickListener clickListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                rightMoreView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(title);
                rightTextView.setOnClickListener(clickListener);
            }
        });
    }

    public void showRightTextWithColor(final String title, final int color, final View.OnClickListener clickListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                rightMoreView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setTextColor(color);
                rightTextView.setText(title);
                rightTextView.setOnClickListener(clickListener);
            }
        });
    }

    public void setRightMoreTxt(final String str) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                rightMoreView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(str);
            }
        });
    }

    /**
     * Overrides the base TitleBar title so the text goes to this layout's titleView.
     */
    @Override
    public void setTitle(final String title) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                if(titleView != null)
                    titleView.setText(title);
            }
        });
    }

    /**
     * Shows at most maxLength characters of the title; a longer one is cut and ends with "...".
     */
    public void setTitleMaxLength(final String title, final int maxLength) {
        // Example: "Vocabulary list" with maxLength 10 becomes "Vocabulary...". Null and short
        // titles pass through unchanged. maxLength must not be negative, or substring throws.
        setTitle(title != null && title.length() > maxLength ? title.substring(0, maxLength) + "..." : title);
    }

    public void setTitleWithSize(final String title, final int size) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
                if(titleView != null){
                    titleView.setText(title);
                    titleView.setTextSize(size);
                }
            }
        });
    }

    /**
     * Reacts only to the back button's id. titleBarListener may be unset, so clicks are ignored
     * until one is assigned.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_bar_back:
                    if(titleBarListener != null)
                        titleBarListener.onBackClick(v);
                    break;
            }
        }
    };

    /**
     * Makes the bar visible again, e.g. after a fragment hid it with title style 1.
     */
    public void show() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonTitleBar.this.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns the live view, and direct changes to it are applied immediately rather than through
     * UiThreadHandler.
     */
    public ImageView getBackBtn() {
        return backBtn;
    }

}
