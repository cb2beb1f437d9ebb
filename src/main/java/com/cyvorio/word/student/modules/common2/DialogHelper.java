/*
 * Builds the app's dialogs as static factory methods. Each method inflates a layout, fills it from
 * the passed strings or beans, and wires click, touch, cancel and dismiss listeners. It returns
 * the Dialog without showing it; showJoinClassDialog is the exception, since it builds and shows
 * its own dialog and returns nothing. Every other method gets its window from createDialog, so
 * they share one theme and window animation. showMessageDialog, showListDialog,
 * showDatePickerDialog and showGradeSelectDialog wrap their content in showCustomDialog, which
 * adds the title bar and a confirm/cancel row and reports clicks as button id 0 or 1. The gym
 * dialogs read box data from the GymState system service, and the box and skill-update dialogs
 * stop their timers and animators on dismissal or detachment.
 */
package com.cyvorio.word.student.modules.common2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.easemob.util.DensityUtil;
import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.GymInfo;
import com.cyvorio.word.student.base.bean.RewardResult;
import com.cyvorio.word.student.base.bean.SkillListInfo;
import com.cyvorio.word.student.base.html.BitmapSaver;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.DrawableCenterTextView;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;
import com.cyvorio.word.student.widgets.SnowFall;
import com.cyvorio.word.student.widgets.numpicker.NumberPicker;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogHelper {

    /**
     * Static state read only through scaleRunnable. scaleTarget and scaleAnimation must both be
     * assigned before the runnable is posted, or run dereferences null. Being static, they hold a
     * single target for the whole process, so a second assignment replaces the first.
     */
    private static ScaleAnimation scaleAnimation;
    private static TextView scaleTarget;
    private static boolean isScaling = false;
    // 在目标视图上启动缩放动画
    private static Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {
            DialogHelper.scaleTarget.startAnimation(DialogHelper.scaleAnimation);
        }
    };

    /**
     * 显示提示框
     * @param context 上下文
     * @param title 标题
     * @param confirmText 确认文本
     * @param cancelText 取消文本
     * @param message 消息内容
     */
    public static Dialog showMessageDialog(Context context, String title, String confirmText, String cancelText, String message, OnDialogButtonListener listener) {
        // The message view is inflated standalone and handed to showCustomDialog, which adds it to
        // its container. The button texts and listener pass straight through, so an empty
        // confirmText or cancelText hides that button.
        View view = View.inflate(context, R.layout.dialog_message, null);
        TextView txtMsg = (TextView) view.findViewById(R.id.dialog_message_txt);
        txtMsg.setText(message);
        return showCustomDialog(context, view, title, confirmText, cancelText, listener);
    }

    /**
     * 显示列表对话框
     */
    public static Dialog showListDialog(Context context, String title, List<ListItem> list, AdapterView.OnItemClickListener listener) {
        // No button texts are passed, so the whole button row is hidden. A selection reaches the
        // caller only through the AdapterView listener, with the row position in the list. The
        // dialog stays open until the caller dismisses it.
        View view = View.inflate(context, R.layout.dialog_common_list, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_common_list);
        DialogListAdapter adapter = new DialogListAdapter(context);
        adapter.setItems(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        return showCustomDialog(context, view, title, null, null, null);
    }

    /**
     * 所有对话框
     * @param context 上下文
     * @param contentView 对话框内容部分
     * @param title 标题
     * @param confirmText 确认文本
     * @param cancelText 取消文本
     */
    @SuppressLint("ClickableViewAccessibility")
    public static Dialog showCustomDialog(Context context, View contentView, String title, String confirmText, String cancelText, final OnDialogButtonListener listener) {
        // The caller's content is added to the shared container before setContentView, so the
        // whole tree is installed in one step.
        final Dialog dialog = createDialog(context);
        View rootView = View.inflate(context, R.layout.dialog_common, null);
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.dialog_common_container);
        container.addView(contentView);
        dialog.setContentView(rootView);
        View titleContainer = rootView.findViewById(R.id.dialog_common_title_container);
        // A null or empty title removes the entire title bar (GONE) rather than showing an empty
        // one.
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            TextView labTitle = (TextView) rootView.findViewById(R.id.dialog_common_title);
            labTitle.setText(title);
        }

        dialog.setCanceledOnTouchOutside(true);
        final View devider = rootView.findViewById(R.id.dialog_common_devider);

        // Cancelling, by the back key or a touch outside, dismisses explicitly. Any Throwable from
        // dismiss is printed and not propagated.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    dialog.dismiss();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
        // A touch that reaches the window's decor view also dismisses the dialog. Returning false
        // leaves the event unconsumed, so dispatch continues as usual. The null checks skip this
        // wiring when the window or decor view is unavailable.
        if(dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
        }
        // One shared click listener maps view ids to button ids: cancel reports 1 and confirm
        // reports 0. With a null listener, clicks do nothing. The dialog is not dismissed here, so
        // callers close it from onButtonClick.
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || dialog == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.dialog_common_cancel:
                        listener.onButtonClick(dialog, 1);
                        break;
                    case R.id.dialog_common_confirm:
                        listener.onButtonClick(dialog, 0);
                        break;
                }
            }
        };
        List<View> buttons = new ArrayList<View>();

        // A button shows only when its text is non-empty. A missing button also hides the divider,
        // since a single button has nothing to separate.
        TextView labPos = (TextView) rootView.findViewById(R.id.dialog_common_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            labPos.setText(confirmText);
            labPos.setVisibility(View.VISIBLE);
            labPos.setOnClickListener(buttonListener);
            buttons.add(labPos);
        } else {
            labPos.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
        }

        TextView labNav = (TextView) rootView.findViewById(R.id.dialog_common_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            labNav.setText(cancelText);
            labNav.setVisibility(View.VISIBLE);
            labNav.setOnClickListener(buttonListener);
            buttons.add(labNav);
        } else {
            labNav.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
        }

        View optContainer = rootView.findViewById(R.id.dialog_common_opt_container);
        // When both texts are empty, the whole option row is hidden, leaving only the title and
        // content.
        if (TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText)) {
            optContainer.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * Row adapter for showListDialog. Items arrive through setItems on the base adapter, and
     * mContext through the constructor.
     */
    private static class DialogListAdapter extends BaseListAdapter<ListItem> {

        public DialogListAdapter(Context context) {
            super(context);
        }

        public int getLayoutId() {
            return R.layout.dialog_common_list_item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A fresh row caches its child views in a ViewHolder tag, and a
            // recycled row reads them back. Every condition below sets the view in both branches,
            // so nothing leaks from the row's previous item.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, getLayoutId(), null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.dialog_common_list_item_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.dialog_common_list_item_title);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.dialog_common_list_item_desc);
                viewHolder.divider = convertView.findViewById(R.id.dialog_common_list_item_devider);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ListItem listItem = getItem(position);
            // An iconResId of 0 or less means no icon. Neither ListItem constructor sets it, so
            // callers assign the field directly to get one.
            if (listItem.iconResId > 0) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(listItem.iconResId);
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }
            viewHolder.title.setText(listItem.title);
            // A null or empty desc hides the description line, so a title-only row keeps its
            // height compact.
            if (!TextUtils.isEmpty(listItem.desc)) {
                viewHolder.desc.setVisibility(View.VISIBLE);
                viewHolder.desc.setText(listItem.desc);
            } else {
                viewHolder.desc.setVisibility(View.GONE);
            }

            // Only the last row hides its divider. For example, with 3 items position 2 has none
            // while positions 0 and 1 keep theirs.
            if (position == getCount() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView desc;
            public View divider;
        }
    }

    /**
     * Plain row data shared by DialogListAdapter and PaperFilterAdapter. The (code, title)
     * constructor leaves desc null, which hides the description. The (title, desc) constructor
     * leaves code at 0.
     */
    public static class ListItem {
        public int iconResId;
        public String title;
        public String desc;
        public int code;

        public ListItem(int code, String title) {
            this.code = code;
            this.title = title;
        }

        public ListItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }

    /**
     * btnId is 0 for confirm and 1 for cancel in showCustomDialog. showTimeDialog also reports 2
     * for its left button, while showRuleDialog and showAdDialog report only 0.
     */
    public static interface OnDialogButtonListener  {
        public void onButtonClick(Dialog dialog, int btnId);
    }

    /**
     * Shared window factory for every dialog here except the join-class prompt. It applies the
     * IphoneDialog theme and the DialogAnim window animations.
     */
    private static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.IphoneDialog);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        return dialog;
    }

    /**
     * 宝箱对话框
     * @param context 上下文
     * @param boxInfo 宝箱信息
     * @param otherUnlocking 是否有其他宝箱正在解锁中
     */
    public static Dialog showBoxDialog(Context context, final BoxListResult.BoxInfo boxInfo, boolean otherUnlocking, View.OnClickListener listener) {
        // Display data comes from two sources. boxInfo carries this instance's status, stage,
        // countdown and diamond prices. sessionBox is fetched from GymState by box type and
        // carries the type-wide name, time limit and reward ranges.
        final Dialog dialog = createDialog(context);
        View view = View.inflate(context, R.layout.dialog_gym_boxinfo, null);
        dialog.setContentView(view);
        // GymState comes from the application context's system service under this name, so the
        // service must be registered before this dialog opens.
        GymState state = (GymState) BaseApp.getAppContext().getSystemService("com.knownbox.word.student_gym_service");
        final BoxListResult.BoxInfo sessionBox = state.getBox(boxInfo.boxType);
        ImageView typeImg = (ImageView) view.findViewById(R.id.dialog_gym_box_type);
        typeImg.setImageResource(GymResources.getBoxInfoIcon(boxInfo.boxType));
        TextView txtName = (TextView) view.findViewById(R.id.dialog_gym_box_name);
        txtName.setText(state.getBox(boxInfo.boxType).boxName);
        LinearLayout boxContent = (LinearLayout) view.findViewById(R.id.dialog_gym_box_content);
        final TextView txtOpen = (TextView) view.findViewById(R.id.dialog_gym_box_open);
        final TextView txtDesc = (TextView) view.findViewById(R.id.dialog_gym_box_desc);
        final int boxStatus = boxInfo.boxStatus;
        // A Handler on the calling thread's looper drives two self-reposting loops. what 1
        // refreshes the countdown text from boxInfo.unlockSecsNeed every second while it is
        // positive, and rebuilds the text from the field on each tick. what 2 polls for another
        // unlocking box.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1) {
                    if(boxInfo.unlockSecsNeed > 0) {
                        txtDesc.setText("解锁倒计时：" + TimeFormatUtils.formatChineseDuration(boxInfo.unlockSecsNeed));
                        txtOpen.setText("立即打开(" + boxInfo.boxNeedDiamond + "钻）");
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        removeMessages(1);
                        txtOpen.setText("立即打开");
                        txtDesc.setVisibility(View.GONE);
                    }
                } else if(msg.what == 2){
                    // Loop 2 acts only for a locked box (status 1). It keeps polling hasActiveBox
                    // every second. Once no box is unlocking, it sets the open label and the
                    // type's unlock time, then stops.
                    if (boxStatus == 1) {
                        if (state.hasActiveBox()) {
                            sendEmptyMessageDelayed(2, 1000);
                        } else {
                            txtOpen.setText("立即打开");
                            txtDesc.setText("解锁倒计时：" + TimeFormatUtils.formatLargestUnit(sessionBox.boxLimitTime));
                            removeMessages(2);
                        }
                    }
                }
            }
        };
        // Status 1 is a locked box. If another box is unlocking, the button shows a diamond price
        // and loop 2 starts waiting; otherwise it shows the start label and the type's unlock
        // time. Status 2 starts countdown loop 1. Any other status leaves the layout's default
        // texts.
        if (boxStatus == 1) {
            txtOpen.setText("开始解锁");
            if (otherUnlocking) {
                txtOpen.setText("立即打开(" + boxInfo.unlockDiamondNeed + "钻)");
                txtDesc.setText("另一个宝箱正在解锁中...");
                handler.sendEmptyMessage(2);
            } else {
                txtDesc.setText("解锁时间" + TimeFormatUtils.formatLargestUnit(sessionBox.boxLimitTime));
            }
        } else if (boxStatus == 2) {
            txtOpen.setText("立即打开(" + boxInfo.unlockDiamondNeed + "钻）");
            txtDesc.setText("解锁倒计时：" + TimeFormatUtils.formatChineseDuration(boxInfo.unlockSecsNeed));
            handler.sendEmptyMessage(1);
        }
        // One LayoutParams with weight 1 is shared by up to three reward views (coins, words,
        // diamonds), so they split the row width equally. The leading space in each text separates
        // the number from its left drawable.
        LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParam.weight = 1;
        // Coins appear only when both bounds are positive. The range collapses to one number when
        // min equals max: min 5 and max 5 gives " 5", while min 5 and max 10 gives " 5-10".
        if (sessionBox.boxCoinMin > 0 && sessionBox.boxCoinMax > 0) {
            DrawableCenterTextView txtCoin = new DrawableCenterTextView(context);
            if (sessionBox.boxCoinMax == sessionBox.boxCoinMin) {
                txtCoin.setText(" " + sessionBox.boxCoinMin);
            } else {
                txtCoin.setText(" " + sessionBox.boxCoinMin + "-" + sessionBox.boxCoinMax);
            }
            txtCoin.setTextColor(context.getResources().getColor(R.color.color_text_primary));
            txtCoin.setTextSize(14);
			txtCoin.setGravity(Gravity.CENTER_VERTICAL);
            txtCoin.setCompoundDrawablePadding(DensityUtils.dip2px(3));
            Drawable coinDrawable = context.getResources().getDrawable(R.drawable.ic_item_coin);
            coinDrawable.setBounds(0, 0, coinDrawable.getMinimumWidth(), coinDrawable.getMinimumHeight());
            txtCoin.setCompoundDrawables(coinDrawable, null, null, null);
            boxContent.addView(txtCoin, txtParam);
        }
        // The word count is per stage, with boxWords indexed by boxInfo.stage. The length check
        // skips the view when the stage has no entry, for example stage 3 on a 3-entry array. A
        // count of zero is also skipped.
        if (sessionBox.boxWords.length > boxInfo.stage) {
            int wordNum = sessionBox.boxWords[boxInfo.stage];
            if (wordNum > 0) {
                DrawableCenterTextView txtWord = new DrawableCenterTextView(context);
                txtWord.setText(" " + wordNum);
                txtWord.setTextColor(context.getResources().getColor(R.color.color_text_primary));
                txtWord.setTextSize(14);
				txtWord.setGravity(Gravity.CENTER_VERTICAL);
                txtWord.setCompoundDrawablePadding(DensityUtils.dip2px(3));
                Drawable wordDrawable = context.getResources().getDrawable(R.drawable.icon_gym_main_word);
                wordDrawable.setBounds(0, 0, wordDrawable.getMinimumWidth(), wordDrawable.getMinimumHeight());
                txtWord.setCompoundDrawables(wordDrawable, null, null, null);
                boxContent.addView(txtWord, txtParam);
            }
        }
        // Diamonds follow the same rule as coins: both bounds must be positive, and equal bounds
        // show a single number.
        if (sessionBox.boxDiamondMin > 0 && sessionBox.boxDiamondMax > 0) {
            DrawableCenterTextView txtDiamond = new DrawableCenterTextView(context);
            if (sessionBox.boxDiamondMin == sessionBox.boxDiamondMax) {
                txtDiamond.setText(" " + sessionBox.boxDiamondMin);
            } else {
                txtDiamond.setText(" " + sessionBox.boxDiamondMin + "-" + sessionBox.boxDiamondMax);
            }
            txtDiamond.setTextColor(context.getResources().getColor(R.color.color_text_primary));
            txtDiamond.setTextSize(14);
			txtDiamond.setGravity(Gravity.CENTER_VERTICAL);
            txtDiamond.setCompoundDrawablePadding(DensityUtils.dip2px(3));
            Drawable diamondDrawable = context.getResources().getDrawable(R.drawable.icon_gym_boxinfo_diamond);
            diamondDrawable.setBounds(0, 0, diamondDrawable.getMinimumWidth(), diamondDrawable.getMinimumHeight());
            txtDiamond.setCompoundDrawables(diamondDrawable, null, null, null);
            boxContent.addView(txtDiamond, txtParam);
        }
        // The open button only forwards to the caller's listener and does not dismiss the dialog.
        txtOpen.setOnClickListener(listener);
        View btnClose = view.findViewById(R.id.dialog_gym_box_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Removing both message types on dismiss ends the reposting loops. Without this, they
        // would keep firing every second against views of a dismissed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeMessages(1);
                handler.removeMessages(2);
            }
        });
        // A click that lands on the root view closes the dialog, as the close button does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 日期选择对话框
     */
    public static Dialog showDatePickerDialog(Context context, String title, final OnDateSelectedListener listener) {
        // The three pickers start on today's year, month and day, and confirm reads them back into
        // a Calendar.
        View dateView = View.inflate(context, R.layout.dialog_makehomework, null);
        final NumberPicker yearPicker = (NumberPicker) dateView.findViewById(R.id.dialog_makehomework_year);
        final NumberPicker monthPicker = (NumberPicker) dateView.findViewById(R.id.dialog_makehomework_month);
        final NumberPicker dayPicker = (NumberPicker) dateView.findViewById(R.id.dialog_makehomework_day);
        initYearPicker(yearPicker);
        initMonthPicker(monthPicker, 0);
        initDayPicker(dayPicker, 0);
        return DialogHelper.showCustomDialog(context, dateView, title, "确认", "取消",
                new DialogHelper.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int btnId) {
                        // Confirm (0) starts from the current Calendar and replaces only year,
                        // month and day, so the time of day stays the current one. It passes the
                        // milliseconds to onConfirm without dismissing, so the listener must close
                        // the dialog. Cancel (1) notifies onCancel2 and then dismisses.
                        switch (btnId){
                            case 0:
                                dialog.setCanceledOnTouchOutside(true);
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, yearPicker.getValue());
                                // Month picker values are Calendar's zero-based months, so they
                                // can be set directly. For example, the entry labelled 03月 has
                                // value 2.
                                calendar.set(Calendar.MONTH, monthPicker.getValue());
                                calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
                                LogUtil.e("jdoe",new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
                                if(listener != null) {
                                    listener.onConfirm(dialog, calendar.getTimeInMillis());
                                }
                                break;
                            case 1:
                                if(listener != null) {
                                    listener.onCancel2(dialog);
                                }
                                if(dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Offers the 91 years from 90 years ago up to the current year. If the current year is Y,
     * values run from Y-90 to Y, and displayed entry i shows Y-90+i, matching the value order.
     */
    private static void initYearPicker(NumberPicker yearPicker) {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int minYear = curYear - 90;
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(curYear);
        List<String> list = new ArrayList<String>();
        for (int i = minYear; i <= curYear; i++) {
            list.add("" + i);
        }
        yearPicker.setDisplayedValues(list.toArray(new String[list.size()]));
        yearPicker.setValue(calendar.get(Calendar.YEAR));
    }

    /**
     * Values span Calendar's MONTH minimum to maximum, which is 0 to 11 for the Gregorian
     * calendar. Labels are one-based with two digits, so value 0 shows 01月. The only caller passes
     * 0, so the picker starts on the current month.
     */
    private static void initMonthPicker(NumberPicker monthPicker, int current_m) {
        Calendar calendar = Calendar.getInstance();
        int minMonth = calendar.getMinimum(Calendar.MONTH);
        int maxMonth = calendar.getMaximum(Calendar.MONTH);
        monthPicker.setMinValue(minMonth);
        monthPicker.setMaxValue(maxMonth);
        List<String> list = new ArrayList<String>();
        DecimalFormat df = new DecimalFormat("00");
        for (int i = minMonth; i <= maxMonth; i++) {
            list.add(df.format(i + 1) + "月");
        }
        monthPicker
                .setDisplayedValues(list.toArray(new String[list.size()]));
        calendar.add(Calendar.DAY_OF_MONTH, current_m);
        monthPicker.setValue(calendar.get(Calendar.MONTH));
    }

    /**
     * Values span 1 to 31 from Calendar's DAY_OF_MONTH minimum and maximum, for every month.
     * Labels have two digits, so 7 shows 07日. With current_d of 0, the picker starts on today's
     * day.
     */
    private static void initDayPicker(NumberPicker dayPicker, int current_d) {
        Calendar calendar = Calendar.getInstance();
        int minDay = calendar.getMinimum(Calendar.DAY_OF_MONTH);
        int maxDay = calendar.getMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setMinValue(minDay);
        dayPicker.setMaxValue(maxDay);
        List<String> list = new ArrayList<String>();
        DecimalFormat df = new DecimalFormat("00");
        for (int i = minDay; i <= maxDay; i++) {
            list.add(df.format(i) + "日");
        }
        dayPicker.setDisplayedValues(list.toArray(new String[list.size()]));
        calendar.add(Calendar.DAY_OF_MONTH, current_d);
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * onConfirm receives the epoch milliseconds of the picked date. onCancel2 is called before the
     * dialog is dismissed.
     */
    public interface OnDateSelectedListener {
        void onConfirm(Dialog dialog, long time);
        void onCancel2(Dialog dialog);
    }

    /**
     * 显示广告对话框
     * @param activity
     * @param imgUrl 图片路径
     * @param buttonListener 按钮事件
     * @param loadListener 加载监听
     * @param dismissListener 消失监听
     * @return 对话框
     */
    public static Dialog showAdDialog(final Activity activity, String imgUrl, final OnDialogButtonListener buttonListener,
                                      final OnImageLoadedListener loadListener, final DialogInterface.OnDismissListener dismissListener) {
        // The dialog is returned before the image is set. The image arrives through the fetch
        // callback, and loadListener.onLoaded fires only after a usable scaled bitmap is in place,
        // so callers can wait for it before showing the dialog.
        final Dialog dialog = createDialog(activity);
        View view = View.inflate(activity, R.layout.dialog_ads, null);
        View close = view.findViewById(R.id.dialog_ads_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final ImageView img = (ImageView) view.findViewById(R.id.dialog_ads_img);
        ImageFetcher.getInstance().loadImage(imgUrl, "", new ImageFetcher.ImageFetchListener() {
            @Override
            public void onImageLoaded(String url, Bitmap loadedImage, Object tag) {
                if (loadedImage != null) {
                    // The target size is four fifths of the screen width by four sevenths of its
                    // height, using integer arithmetic; a 1080x1920 screen gives 864x1097. A null
                    // or recycled result leaves the image empty and never calls onLoaded.
                    Bitmap adBitmap = BitmapSaver.scaleBitmap(loadedImage, DensityUtils.getScreenWidth(activity) * 4 / 5, DensityUtils.getScreenHeight(activity) * 4 / 7);
                    if (adBitmap != null && !adBitmap.isRecycled()) {
                        img.setImageBitmap(adBitmap);
                        loadListener.onLoaded();
                    }
                }
            }
        });
        // Tapping the image clears the dismiss listener for the duration of dismiss, so
        // dismissListener is not told about this path. It then reports button 0 and restores the
        // listener for later dismissals.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                buttonListener.onButtonClick(dialog, 0);
                dialog.setOnDismissListener(dismissListener);
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /**
     * 图片加载完成回调
     */
    public interface OnImageLoadedListener {
        void onLoaded();
    }

    /**
     * 显示转班通知对话框
     */
    public static Dialog showTransferClassDialog(Context context, String imageUrl, CharSequence strMsg,
                                                 View.OnClickListener listener, DialogInterface.OnDismissListener onDismissListener){
        final Dialog dialog = createDialog(context);
        View view = View.inflate(context, R.layout.dialog_transfer_class_notify, null);

        // strMsg is a CharSequence, so callers can pass styled text.
        TextView msg = (TextView) view.findViewById(R.id.transfer_class_msg);
        msg.setText(strMsg);

        ImageView headphoto = (ImageView) view.findViewById(R.id.transfer_class_headphoto);
        // The head photo loads through ImageFetcher with a default placeholder and
        // HeadPhotoOptions.
        ImageFetcher.getInstance().loadImage(imageUrl, headphoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());

        View confirmBtn = view.findViewById(R.id.transfer_class_confirm);
        // The confirm button only forwards to the caller's listener. Closing comes from the touch
        // handler below or from the caller.
        confirmBtn.setOnClickListener(listener);

        // Any touch that reaches the content view itself dismisses the dialog. It returns false,
        // so the event is not consumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.setOnDismissListener(onDismissListener);
        dialog.setContentView(view);
        return dialog;

    }

    /**
     * 显示支付协议对话框
     * @param context 上下文
     * @param listener 事件
     */
    public static Dialog showPaymentProtocolDialog(Context context, View.OnClickListener listener) {
        // Uses the same cancel-then-dismiss and decor-view touch dismissal as showCustomDialog,
        // but without a title or button row. The confirm view only forwards clicks to listener,
        // which decides whether to close.
        final Dialog dialog = createDialog(context);
        View view = View.inflate(context, R.layout.dialog_payment_protocol, null);
        view.findViewById(R.id.tv_confirm).setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    dialog.dismiss();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
        if(dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
        }
        return dialog;
    }

    /**
     * 显示支付提示对话框
     * @param context 上下文
     * @param listener 事件监听
     */
    public static Dialog showPaymentBeforeDialog(Context context, View.OnClickListener listener) {
        // Mirrors showPaymentProtocolDialog with a different layout and confirm view id.
        final Dialog dialog = createDialog(context);
        View view = View.inflate(context, R.layout.dialog_payment_before, null);
        view.findViewById(R.id.btn_payment_confirm).setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    dialog.dismiss();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
        if(dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
        }
        return dialog;
    }

    /**
     * 加入班级提示
     */
    public static void showJoinClassDialog(final Context context, final Dialog dialog) {
        // Any dialog passed in is closed first, so the join-class prompt does not stack on top of
        // it. Unlike the other methods, this one shows its CommonDialog itself and returns
        // nothing.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        new DialogBuilder().setContext(context).setIcon(R.drawable.ic_dialog_tribe)
                .setContent("输入6位班级号加入班级，或设置学校后加入推荐班级")
                .setCancelOnTouchOutside(true)
                .setButtons("去加班级", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm asks the app, through BroadcastSender, to open the root_clan
                        // view; both buttons then dismiss the passed dialog if there is one.
                        BroadcastSender.broadcastOpenView("root_clan");
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).build().show();
    }

    /**
     * 显示道馆信息对话框
     * @param context 上下文
     * @param gym 道馆信息
     */
    public static Dialog showGymInfoDialog(Context context, GymInfo.GymItem gym) {
        // Lists box types 1 to 4 from GymState, one inflated row each, in type order.
        final Dialog dialog = createDialog(context);
        GymState state = (GymState) context.getSystemService("com.knownbox.word.student_gym_service");
        View view = View.inflate(context, R.layout.dialog_gym_info, null);
        TextView txtName = (TextView) view.findViewById(R.id.gym_info_dialog_name);
        txtName.setText(gym.name);
        view.findViewById(R.id.gym_info_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        List<BoxListResult.BoxInfo> boxInfos = new ArrayList<BoxListResult.BoxInfo>();
        boxInfos.add(state.getBox(1));
        boxInfos.add(state.getBox(2));
        boxInfos.add(state.getBox(3));
        boxInfos.add(state.getBox(4));
        LinearLayout boxList = (LinearLayout) view.findViewById(R.id.gym_info_dialog_list);
        for (int i = 0; i < boxInfos.size(); i++){
            View itemView = View.inflate(context, R.layout.dialog_gym_info_item, null);
            TextView txtBoxType = (TextView) itemView.findViewById(R.id.gym_info_dialog_box_type);
            TextView txtCoin = (TextView) itemView.findViewById(R.id.gym_info_dialog_coin);
            TextView txtDiamond = (TextView) itemView.findViewById(R.id.gym_info_dialog_diamond);
            TextView txtWordNum = (TextView) itemView.findViewById(R.id.gym_info_dialog_word);
            BoxListResult.BoxInfo boxInfo = boxInfos.get(i);
            txtBoxType.setText(boxInfo.boxName);
            Drawable boxDrawable = context.getResources().getDrawable(GymResources.getBoxInfoDialogIcon(boxInfo.boxType));
            boxDrawable.setBounds(0, 0, boxDrawable.getMinimumWidth(), boxDrawable.getMinimumHeight());
            txtBoxType.setCompoundDrawables(null, boxDrawable, null, null);
            // Ranges collapse to one number when min equals max: coins 10 to 20 show 10-20, and 5
            // to 5 show 5. Unlike showBoxDialog, zero values are still shown here.
            if (boxInfo.boxCoinMin != boxInfo.boxCoinMax) {
                txtCoin.setText(boxInfo.boxCoinMin + "-" + boxInfo.boxCoinMax);
            } else {
                txtCoin.setText(boxInfo.boxCoinMin + "");
            }
            if (boxInfo.boxDiamondMin != boxInfo.boxDiamondMax) {
                txtDiamond.setText(boxInfo.boxDiamondMin + "-" + boxInfo.boxDiamondMax);
            } else {
                txtDiamond.setText(boxInfo.boxDiamondMin + "");
            }
            // Word counts are indexed by gym.gymId here, whereas showBoxDialog indexes them by the
            // box's stage.
            txtWordNum.setText(boxInfo.boxWords[gym.gymId] + "");
            boxList.addView(itemView);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // A click on the root view closes the dialog, as the OK button does. Touching outside
        // cancels it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 显示任务提示对话
     * @param activity 上下文
     * @param award 奖励
     */
    public static Dialog showTaskAwardDialog(Activity activity, RewardResult award) {
        // The content is installed before the decor view's touch listener is set. Any touch
        // reaching the decor view dismisses the dialog, and the OK button dismisses it too.
        View view = View.inflate(activity, R.layout.dialog_task_award, null);
        final Dialog dialog = DialogHelper.createDialog(activity);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        if(dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
        }
        ImageView imgLight = (ImageView) view.findViewById(R.id.task_award_light);
        ImageView imgAward = (ImageView) view.findViewById(R.id.task_award_image);
        TextView txtDesc = (TextView) view.findViewById(R.id.task_award_text);
        Button btnOK = (Button) view.findViewById(R.id.task_award_btn);

        // The award image loads from award.image, with the coin drawable as placeholder.
        ImageFetcher.getInstance().loadImage(award.image, imgAward, R.drawable.ic_item_coin);
        txtDesc.setText(award.text);

        // The light image spins one full turn around its centre every 4 seconds, at constant
        // speed, repeating indefinitely.
        Animation hyperspaceJumpAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        hyperspaceJumpAnimation.setDuration(4000);
        hyperspaceJumpAnimation.setRepeatCount(Animation.INFINITE);
        hyperspaceJumpAnimation.setRepeatMode(Animation.INFINITE);
        hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());
        imgLight.startAnimation(hyperspaceJumpAnimation);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
        return dialog;
    }

    public static Dialog showRuleDialog(Context context, int iconId, String strMsgTop, String strTips, final OnDialogButtonListener listener) {
        View mDialogView = View.inflate(context, R.layout.dialog_rule, null);
        final Dialog dialog = DialogHelper.createDialog(context);
        dialog.setContentView(mDialogView);
        // Touches outside do not cancel. The right button only reports 0 to listener, so the
        // listener must dismiss. The back key can still cancel, since setCancelable keeps Dialog's
        // default.
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTips0 = (TextView) mDialogView.findViewById(R.id.tvTips0);
        TextView tvTips1 = (TextView) mDialogView.findViewById(R.id.tvTips1);
        ImageView ivIcon = (ImageView) mDialogView.findViewById(R.id.ivIcon);
        tvTips0.setText(strMsgTop);
        tvTips1.setText(strTips);
        ivIcon.setImageResource(iconId);
        TextView tvRight = (TextView) mDialogView.findViewById(R.id.tvRight);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(dialog, 0);
            }
        });
        // This touch listener returns false and consumes nothing, so touches on the content have
        // no effect here.
        mDialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        dialog.setContentView(mDialogView);
        return dialog;
    }

    public static Dialog showTimeDialog(Context context, int iconId, String strMsgTop, String strTips, String strLeft, String strRight, final OnDialogButtonListener listener) {
        View mDialogView = View.inflate(context, R.layout.dialog_time, null);
        final Dialog dialog = DialogHelper.createDialog(context);
        dialog.setContentView(mDialogView);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivIcon = (ImageView) mDialogView.findViewById(R.id.ivIcon);
        TextView tvTips0 = (TextView) mDialogView.findViewById(R.id.tvTips0);
        TextView tvTips = (TextView) mDialogView.findViewById(R.id.tvTips);
        TextView tvLeft = (TextView) mDialogView.findViewById(R.id.tvLeft);
        TextView tvRight = (TextView) mDialogView.findViewById(R.id.tvRight);
        // Empty top and tip texts hide their views, so the layout closes up around whichever texts
        // are present.
        if(!TextUtils.isEmpty(strMsgTop)){
            tvTips0.setText(strMsgTop);
            tvTips0.setVisibility(View.VISIBLE);
        }else{
            tvTips0.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(strTips)){
            tvTips.setText(strTips);
            tvTips.setVisibility(View.VISIBLE);
        }else{
            tvTips.setVisibility(View.GONE);
        }

        // Without left text, the left button is hidden and the right one is widened to 265 dp in
        // pixels, for example 795 px at density 3, so it fills the row alone. Empty right text
        // then hides the right button.
        if(!TextUtils.isEmpty(strLeft)){
            tvLeft.setText(strLeft);
        }else {
            tvLeft.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = tvRight.getLayoutParams();
            params.width = DensityUtil.dip2px(context, 265);
            tvRight.setLayoutParams(params);
        }

        if(!TextUtils.isEmpty(strRight)){
            tvRight.setText(strRight);
        }else {
            tvRight.setVisibility(View.GONE);
        }

        // An iconId of -1 hides the icon. Any other id is decoded and scaled to 87% with
        // CENTER_INSIDE, so a 200x100 image becomes 174x87.
        if(iconId == -1){
            ivIcon.setVisibility(View.GONE);
        }else {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), iconId);
            bmp = BitmapSaver.scaleBitmap(bmp, bmp.getWidth()*0.87f, bmp.getHeight()*0.87f, ImageView.ScaleType.CENTER_INSIDE, false);
            ivIcon.setImageBitmap(bmp);
        }



        // Left reports 2 and right reports 0. Neither button dismisses, and outside touches are
        // ignored, so the listener owns closing.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(dialog, 2);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(dialog, 0);
            }
        });
        mDialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        dialog.setContentView(mDialogView);
        return dialog;
    }

    public static Dialog showSkillDetailDialog(Context context, SkillListInfo.SkillItem skill, View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.dialog_gym_skill_details, null);
        final Dialog dialog = createDialog(context);
        ImageView ivSkillImg = (ImageView) view.findViewById(R.id.ivSkillImg);
        TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        TextView tvSkillName = (TextView) view.findViewById(R.id.tvSkillName);
        TextView tvSkillLevel = (TextView) view.findViewById(R.id.tvSkillLevel);
        TextView tvTime = (TextView) view.findViewById(R.id.tvSkillTime);
        TextView tvDesc = (TextView) view.findViewById(R.id.tvSkillDesc);
        TextView tvLifeValue = (TextView) view.findViewById(R.id.tvTimeOrLifeValue);
        Button btn = (Button) view.findViewById(R.id.btnConfirm);
        // The confirm button goes straight to the caller's listener, which also handles root
        // touches below.
        btn.setOnClickListener(listener);
        ivSkillImg.setBackgroundResource(GymResources.getSkillDescIcon(skill.skillID));
        tvSkillName.setText(skill.skillName);
        tvSkillLevel.setText(skill.skillLevelDesc);
        tvLifeValue.setText(skill.strategyTitle);
        tvTime.setText(skill.durationDesc);
        tvDesc.setText(skill.strategyDesc);
        // Measures the skill image with UNSPECIFIED specs to learn its natural width; 0 is a
        // size-0 UNSPECIFIED spec. The number badge is scaled from 51x52 at a 191-wide reference,
        // so a width of 382 gives a rate of 2 and a 102x104 badge.
        ivSkillImg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0);
        int width = ivSkillImg.getMeasuredWidth();
        float rate = width / 191f;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvNumber.getLayoutParams();
        layoutParams.width = (int) (51 * rate);
        layoutParams.height = (int) (52 * rate);
        tvNumber.setLayoutParams(layoutParams);
        tvNumber.setText(String.valueOf(skill.leastRightNum));
        // A touch reaching the root view calls listener.onClick with the root view as argument. It
        // is the same listener the button uses, so it must not assume the view is the button.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onClick(v);
                return false;
            }
        });
        dialog.setContentView(view);
        return dialog;
    }


    public static Dialog showSkillUpdateDialog(Context context, int type,int skillID, String skillName, int skillLevel, int personLevel, int lifeValue) {
        View view = View.inflate(context, R.layout.dialog_gym_skill_update_or_unlock, null);
        final Dialog dialog = createDialog(context);
        final SnowFall snowInterface = (SnowFall) view.findViewById(R.id.snowFall);
        TextView tvPersonSkillLevel = (TextView) view.findViewById(R.id.tvPersonSkillLevel);
        ImageView ivSkillImg = (ImageView) view.findViewById(R.id.ivSkillImg);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        TextView tvSkillName = (TextView) view.findViewById(R.id.tvSkillName);
        TextView tvSkillLevel = (TextView) view.findViewById(R.id.tvSkillLevel);
        Button btn = (Button) view.findViewById(R.id.btnConfirm);
        ImageView ivLight = (ImageView) view.findViewById(R.id.ivLight);
        final ImageView ivStarOne = (ImageView) view.findViewById(R.id.ivStarOne);
        final ImageView ivStarTwo = (ImageView) view.findViewById(R.id.ivStarTwo);
        final ImageView ivStarThree = (ImageView) view.findViewById(R.id.ivStarThree);
        final ImageView ivStarFour = (ImageView) view.findViewById(R.id.ivStarFour);
        TextView tvLifeDot = (TextView) view.findViewById(R.id.tvLifeDot);
        tvLifeDot.setText("生命值 +" + lifeValue);
        // The snow view is given the nine piece drawables before it starts falling.
        snowInterface.setmSnowRes(new int[]{R.drawable.icon_gym_pieces_0, R.drawable.icon_gym_pieces_1, R.drawable.icon_gym_pieces_2, R.drawable.icon_gym_pieces_3,R.drawable.icon_gym_pieces_4,R.drawable.icon_gym_pieces_5,R.drawable.icon_gym_pieces_6,R.drawable.icon_gym_pieces_7,R.drawable.icon_gym_pieces_8});
        snowInterface.startSnow(2);
        String skillLevelStr = "";
        // Type 1 is an upgrade, shown as the previous level to the new one, so skillLevel 3 gives
        // 2级 －> 3级. Type 2 is an unlock and shows only the level. Any other type leaves the level
        // text empty and the content text at its layout default.
        if (type == 1) {
            skillLevelStr = (skillLevel - 1) + "级 －> " + skillLevel + "级";
            tvContent.setText("提升了一个技能");
        } else if(type == 2) {
            skillLevelStr = skillLevel + "级";
            tvContent.setText("解锁了一个新技能");
        }
        tvSkillLevel.setText(skillLevelStr);
        // The light spins one turn every 12 seconds, indefinitely and at constant speed.
        Animation hyperspaceJumpAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        hyperspaceJumpAnimation.setDuration(12000);
        hyperspaceJumpAnimation.setRepeatCount(Animation.INFINITE);
        hyperspaceJumpAnimation.setRepeatMode(Animation.INFINITE);
        hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());
        ivLight.startAnimation(hyperspaceJumpAnimation);
        // Each star fades from 0 to 1 to 0 over 1.6 s and restarts forever (repeat mode 1, count
        // -1). Starting them 600 ms apart, at 0, 600, 1200 and 1800 ms, staggers the four pulses
        // across the cycle.
        final ObjectAnimator alphaAnimatorOne = ObjectAnimator.ofFloat(ivStarOne, "alpha", new float[]{0, 1, 0});
        alphaAnimatorOne.setDuration(1600L);
        alphaAnimatorOne.setRepeatMode(1);
        alphaAnimatorOne.setRepeatCount(-1);
        final ObjectAnimator alphaAnimatorTwo = ObjectAnimator.ofFloat(ivStarTwo, "alpha", new float[]{0, 1, 0});
        alphaAnimatorTwo.setDuration(1600L);
        alphaAnimatorTwo.setRepeatMode(1);
        alphaAnimatorTwo.setRepeatCount(-1);
        final ObjectAnimator alphaAnimatorThree = ObjectAnimator.ofFloat(ivStarThree, "alpha", new float[]{0, 1, 0});
        alphaAnimatorThree.setDuration(1600L);
        alphaAnimatorThree.setRepeatMode(1);
        alphaAnimatorThree.setRepeatCount(-1);
        final ObjectAnimator alphaAnimatorFour = ObjectAnimator.ofFloat(ivStarFour, "alpha", new float[]{0, 1, 0});
        alphaAnimatorFour.setDuration(1600L);
        alphaAnimatorFour.setRepeatMode(1);
        alphaAnimatorFour.setRepeatCount(-1);
        // A one-element array lets the posted runnables and the detach listener share a mutable
        // flag. A delayed start that arrives after detachment is skipped, instead of restarting a
        // cancelled animator.
        final boolean[] dismissed = new boolean[]{false};
        alphaAnimatorOne.start();
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dismissed[0]) {
                    alphaAnimatorTwo.start();
                }
            }
        }, 600L);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dismissed[0]) {
                    alphaAnimatorThree.start();
                }
            }
        }, 1200L);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dismissed[0]) {
                    alphaAnimatorFour.start();
                }
            }
        }, 1800L);
        // The skill image and the person's level come straight from the arguments.
        ivSkillImg.setBackgroundResource(GymResources.getSkillUpdateIcon(skillID));
        tvSkillName.setText(skillName);
        tvPersonSkillLevel.setText(personLevel + "");
        // The confirm button dismisses, which detaches the view and triggers the cleanup below.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The snow and stars started above are stopped when the dialog's view leaves the window,
        // since the caller may replace the dismiss listener.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                snowInterface.stopSnow();
                snowInterface.clearSnow();
                dismissed[0] = true;
                alphaAnimatorOne.cancel();
                alphaAnimatorTwo.cancel();
                alphaAnimatorThree.cancel();
                alphaAnimatorFour.cancel();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    public static Dialog showGradeSelectDialog(Context context, OnGradeSelectedListener listener) {
        View gradeView = View.inflate(context, R.layout.dialog_select_grade, null);
        final NumberPicker yearPicker = (NumberPicker) gradeView.findViewById(R.id.select_years);
        final NumberPicker gradePicker = (NumberPicker) gradeView.findViewById(R.id.select_grade);
        initGradePickers(yearPicker, gradePicker);
        return DialogHelper.showCustomDialog(context, gradeView, "选择年级", "确定", "退出",
                new DialogHelper.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int btnId) {
                        // Confirm (0) encodes the stage index times ten plus the one-based grade
                        // position. For example, stage 1 with the second grade entry gives
                        // 1*10+1+1 = 12. It is passed as a string with an empty name. Any button
                        // then dismisses the dialog.
                        switch (btnId) {
                            case 0:
                                int grade = yearPicker.getValue()*10+gradePicker.getValue() + 1;
                                String strGrade = "" + grade;
                                if(listener != null) {
                                    listener.onSelected(strGrade, "");
                                }
                                break;
                            default:
                                break;
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
    /**
     * The first picker shows the three school stages and drives the second, which lists the grades
     * for the chosen stage. showGradeSelectDialog passes select_years first and select_grade
     * second.
     */
    private static void initGradePickers(NumberPicker grade, final NumberPicker year) {
        List<String> stages = new ArrayList<String>();
        stages.add("小学");
        stages.add("初中");
        stages.add("高中");

        grade.setMinValue(0);
        grade.setMaxValue(stages.size() - 1);
        grade.setDisplayedValues(stages.toArray(new String[stages.size()]));
        // The first stage entry is always primary, so the second picker starts with the six-entry
        // list.
        if(stages.get(0).equals("初中")){
            setGradeValues(year, 2);
        }else if(stages.get(0).equals("高中")){
            setGradeValues(year, 3);
        }else {
            setGradeValues(year, 1);
        }

        // Changing the stage rebuilds the second picker. Index 1 loads the four-entry list, index
        // 2 the three-entry list, and index 0 the six-entry list.
        grade.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(stages.get(newVal).equals("初中")){
                    setGradeValues(year, 2);
                }else if(stages.get(newVal).equals("高中")){
                    setGradeValues(year, 3);
                }else {
                    setGradeValues(year, 1);
                }
            }
        });
    }

    /**
     * gradeType 3 gives three entries, 2 gives four, and anything else gives six. The value is set
     * to 0 first, so each rebuild starts on the first entry of the new list.
     */
    private static void setGradeValues(NumberPicker year, int gradeType) {
        List<String> stages = new ArrayList<String>();
        if(gradeType == 3){
            stages.add("一年级");
            stages.add("二年级");
            stages.add("三年级");
        }else if(gradeType == 2){
            stages.add("六年级");
            stages.add("七年级");
            stages.add("八年级");
            stages.add("九年级");
        }else{
            stages.add("一年级");
            stages.add("二年级");
            stages.add("三年级");
            stages.add("四年级");
            stages.add("五年级");
            stages.add("六年级");
        }
        year.setValue(0);
        year.setMinValue(0);
        year.setMaxValue(stages.size() - 1, false);
        year.setDisplayedValues(stages.toArray(new String[stages.size()]));
    }

    /**
     * gradeValue is the numeric code built in showGradeSelectDialog, and gradeName is always
     * passed empty there.
     */
    public static interface OnGradeSelectedListener {
        void onSelected(String gradeValue, String gradeName);
    }
}
