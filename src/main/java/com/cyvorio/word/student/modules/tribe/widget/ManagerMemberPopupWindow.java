/*
 * Shows a small dropdown of member actions (move up, move down and kick) for one tribe member and
 * reports the chosen action to a ManagerActionListener. The constructor inflates and configures
 * the window right away, and showAt then displays it under an anchor view. Any action click
 * dismisses the window and drops the context, listener and bound views.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.StudentItemInfo;

public class ManagerMemberPopupWindow {

    @Bind(R.id.tv_up)
    TextView tvUp;
    @Bind(R.id.tv_low)
    TextView tvLow;
    @Bind(R.id.tv_kick)
    TextView tvKick;
    @Bind(R.id.ll_root_view)
    LinearLayout llRootView;

    private PopupWindow popupWindow;

    private Context context;
    /**
     * Role value chosen by the caller: 1 shows all three actions and 2 hides move down. The same
     * value is passed back to onMoveUp.
     */
    private int memberRole;
    private StudentItemInfo member;
    private ManagerActionListener listener;


    public ManagerMemberPopupWindow(Context context, int memberRole, StudentItemInfo studentItemInfo, ManagerActionListener managerActionListener) {
        this.context = context;
        this.memberRole = memberRole;
        member = studentItemInfo;
        listener = managerActionListener;
        togglePopup();
    }

    private void togglePopup() {
        // 弹出浮动层
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.popup_window_manager_member, null);

            ButterKnife.bind(this, contentView);
            // Sized to its content and focusable; with outside touch enabled and a background
            // drawable set, a touch outside the window dismisses it.
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_transparent));



            // 按角色设置背景和可见的按钮
            switch (memberRole) {
                case 1:
                    llRootView.setBackgroundResource(R.drawable.bg_manager_tribe_member_three);
                    break;
                case 2:
                    llRootView.setBackgroundResource(R.drawable.bg_manager_tribe_member_two);
                    tvLow.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void showAt(View v) {
        if (popupWindow != null) {
            // Drops below v, shifted 100 px to the left and 5 dp down.
            popupWindow.showAsDropDown(v, -100, DensityUtils.dpToPx(context, 5));
        }
    }

    @OnClick({R.id.tv_up, R.id.tv_low, R.id.tv_kick})
    public void onViewClicked(View view) {
        // With no listener, a click only closes the popup.
        if (listener == null) {
            dismissAndRelease();
        } else {
            switch (view.getId()) {
                case R.id.tv_up:
                    listener.onMoveUp(memberRole, member);
                    break;
                case R.id.tv_low:
                    listener.onMoveDown(member);
                    break;
                case R.id.tv_kick:
                    listener.onKick(member);
                    break;
            }

            // Runs after the listener returns, for every action id.
            dismissAndRelease();
        }
    }

    private void dismissAndRelease() {
        // Afterwards the instance holds no context or listener and its views are unbound, so
        // showAt must not be called again.
        popupWindow.dismiss();
        context = null;
        listener = null;
        ButterKnife.unbind(this);
    }

    public interface ManagerActionListener {
        void onMoveUp(int memberRole, StudentItemInfo studentItemInfo);

        void onMoveDown(StudentItemInfo studentItemInfo);

        void onKick(StudentItemInfo studentItemInfo);
    }
}
