/*
 * Fills a list of tribe members, one recycled row per StudentItemInfo, with the member's name,
 * head photo, a role label and a role-dependent action button. The logged-in user's permissions
 * are read into canManage and canKick at construction. Those two flags decide which rows get a
 * button and what a click does: a manager gets a popup of actions, and a kicker triggers onKick
 * directly. Each row click carries the row position and looks the item up again when it fires.
 */
package com.cyvorio.word.student.modules.tribe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.image.ImageLoadOptions;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.StudentItemInfo;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.tribe.widget.ManagerMemberPopupWindow;

public class TribeMemberListAdapter extends BaseListAdapter<StudentItemInfo> {

    /**
     * Receives move and kick actions, either from the popup or directly; if it is null, kick
     * clicks do nothing and popup clicks only close the popup.
     */
    private ManagerMemberPopupWindow.ManagerActionListener actionListener;

    /**
     * canManage (login role 1) and canKick (login role 2) are never both true once a non-empty
     * role has been loaded.
     */
    private boolean canManage;
    private boolean canKick;

    public TribeMemberListAdapter(Context context, ManagerMemberPopupWindow.ManagerActionListener managerActionListener) {
        super(context);
        actionListener = managerActionListener;
        // Must run before any row is bound, because bindManageButton reads both flags.
        loadRolePermissions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row stores its holder as the tag and a recycled row gets it
        // back, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_tribe_member_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StudentItemInfo studentItemInfo = getItem(position);
        viewHolder.tvName.setText(studentItemInfo.userName);
        ImageFetcher.getInstance().loadImage(studentItemInfo.headPhoto, viewHolder.ivHeadPhoto,
                R.drawable.default_msg_head_photo, new ImageLoadOptions());

        bindTitle(viewHolder, studentItemInfo);
        bindManageButton(viewHolder, studentItemInfo, position);

        return convertView;
    }

    private void bindTitle(ViewHolder viewHolder, StudentItemInfo studentItemInfo) {
        // Any role other than 1, 2 or 3 leaves color -1, which as an ARGB int is opaque white, and
        // an empty label.
        int color = -1;
        String roleStr = "";
        switch (studentItemInfo.role) {
            case 1:
                color = mContext.getResources().getColor(R.color.color_64dCdc);
                roleStr = "老师";
                break;
            case 2:
                color = mContext.getResources().getColor(R.color.color_64dCdc);
                roleStr = "管理员";

                break;
            case 3:
                color = mContext.getResources().getColor(R.color.color_text_primary);
                roleStr = "普通成员";
                break;
        }

        viewHolder.tvTitle.setTextColor(color);
        viewHolder.tvTitle.setText(roleStr);
    }

    private void bindManageButton(ViewHolder viewHolder, StudentItemInfo studentItemInfo, int position) {
        // Each branch sets visibility explicitly because rows are reused; a GONE button may keep
        // an older listener but cannot be clicked.
        if (canManage) {
            if (isSelf(studentItemInfo)) {
                viewHolder.btnManager.setVisibility(View.GONE);
            } else {
                viewHolder.btnManager.setText(mContext.getString(R.string.tv_manager));
                viewHolder.btnManager.setVisibility(View.VISIBLE);
                viewHolder.btnManager.setOnClickListener(new MemberClickListener(position));
            }
        } else if (canKick) {
            // A kicker cannot act on themselves or on role 1 or role 2 members. For example, a
            // role 3 member who is not the login user gets the kick button.
            if (isSelf(studentItemInfo) || studentItemInfo.role == 1 || studentItemInfo.role == 2) {
                viewHolder.btnManager.setVisibility(View.GONE);
            } else {
                viewHolder.btnManager.setText(mContext.getString(R.string.tv_manager_kick));
                viewHolder.btnManager.setVisibility(View.VISIBLE);
                viewHolder.btnManager.setOnClickListener(new MemberClickListener(position));
            }
        } else {
            // 普通成员
            viewHolder.btnManager.setVisibility(View.GONE);
        }


    }

    /**
     * The login role must be empty or numeric; a non-numeric value makes Integer.valueOf throw. An
     * empty role leaves both flags as they were, false on first load.
     */
    public void loadRolePermissions() {
        UserInfo loginInfo = AppUtils.getLoginInfo();
        if (!TextUtils.isEmpty(loginInfo.role)) {
            int roleType = Integer.valueOf(loginInfo.role).intValue();

            // Role 1 grants the manage popup and role 2 only kicking; any other number clears both
            // flags.
            if (roleType == 1) {
                canManage = true;
                canKick = false;
            } else if (roleType == 2) {
                canKick = true;
                canManage = false;
            } else {
                //普通成员
                canKick = false;
                canManage = false;
            }
        }
    }

    /**
     * Compares userId against login info that is read again on every call, so the login userId
     * must be non-null.
     */
    private boolean isSelf(StudentItemInfo studentItemInfo) {
        UserInfo userInfo = AppUtils.getLoginInfo();
        return userInfo.userId.equals(studentItemInfo.userId);
    }

    static class ViewHolder {
        @Bind(R.id.iv_head_photo)
        ImageView ivHeadPhoto;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.btn_manager)
        Button btnManager;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private class MemberClickListener implements View.OnClickListener {
        /**
         * Captured at bind time; the item at this position is fetched from the adapter again when
         * clicked.
         */
        private int position;

        MemberClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // canManage is read at click time, not bind time, so a later loadRolePermissions
            // changes what clicks on rows already on screen do.
            if (canManage) {
                //如果可以管理
                showManagerPopup(v);
            } else if (actionListener != null) {//踢出部落
                actionListener.onKick(getItem(position));
            }

        }

        private int getTargetRole() {
            // A role 2 member gives 1 and any other role gives 2. The popup shows all three
            // actions for 1 and hides move down for 2, and onMoveUp receives this same value.
            return getItem(position).role == 2 ? 1 : 2;
        }

        private void showManagerPopup(View v) {
            // The popup builds its window in its constructor and is then shown under the clicked
            // button.
            new ManagerMemberPopupWindow(mContext, getTargetRole(), getItem(position), actionListener).showAt(v);
        }
    }
}
