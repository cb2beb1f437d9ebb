/*
 * Shows the members of a class in a list and lets the user change a member's role or remove them
 * through confirmation dialogs. Each list action opens a dialog whose confirm button calls
 * loadData with a task type. onProcess turns that type into an HTTP GET, and onGet handles the
 * result. After a role change or removal, onGet tells the optional change listener and reloads the
 * members with type 3, and showMembers puts the reloaded members into the list. Loading uses the
 * class code from the fragment arguments, while changes use the class id of the logged-in user.
 */
package com.cyvorio.word.student.modules.tribe;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ClassInfo2;
import com.cyvorio.word.student.base.bean.StudentItemInfo;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.tribe.adapter.TribeMemberListAdapter;
import com.cyvorio.word.student.modules.tribe.widget.ManagerMemberPopupWindow;

import java.util.ArrayList;

public class TribeMemberFragment extends BaseUserInfoChangeFragment {
    /**
     * Filled by ButterKnife.bind in onCreateViewImpl through the generated binder, and set back to
     * null when the binding is released in onDestroyImpl.
     */
    @Bind(R.id.list_view)
    ListView listView;

    private TribeMemberListAdapter adapter;
    /**
     * Optional and null until setChangeListener is called, which is why onGet checks it before
     * use.
     */
    private Callback changeListener;
    /**
     * Starts empty so the adapter has a list before the first load, and is replaced by the loaded
     * members in showMembers.
     */
    private ArrayList<StudentItemInfo> students = new ArrayList<>();

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getTitleBar().setTitle(getString(R.string.title_tribe_member));
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

        View view = View.inflate(getActivity(), R.layout.fragment_tribe_member, null);
        // Binding must come before initList, because initList sets the adapter on listView and
        // would fail on a null field.
        ButterKnife.bind(this, view);

        initList();
        // Runs after initList because the load result is handed to the adapter that initList
        // creates.
        registerReceiver();

        return view;
    }

    private void registerReceiver() {
        // Loads the members (type 3) for the class code stored under "CLASS_CODE", so the fragment
        // must be created with arguments holding that key.
        loadData(3, 2, getArguments().getString("CLASS_CODE"));
    }

    private void initList() {
        adapter = new TribeMemberListAdapter(getContext(), new ManagerMemberPopupWindow.ManagerActionListener() {
            @Override
            public void onMoveUp(int role, final StudentItemInfo student) {
                // The role comes from the popup; role 1 turns moving up into handing over the
                // leader role, and any other value into a promotion.
                if (role == 1) {
                    showSetLeaderDialog(student);
                } else {
                    showPromoteDialog(student);
                }
            }

            @Override
            public void onMoveDown(StudentItemInfo student) {
                showDemoteDialog(student);
            }

            @Override
            public void onKick(StudentItemInfo student) {
                showRemoveDialog(student);
            }
        });

        listView.setAdapter(adapter);
        adapter.setItems(students);
    }

    // 1: change a member's role, 2: remove a member, 3: load the class members
    @Override
    public TaskResult onProcess(int type, int mode, Object... args) {
        TaskResult result;
        if (type == 1) {
            // The args are the class id, the student id and an action code. The dialogs pass 1 to
            // set the leader, 2 to promote and 3 to demote.
            String url = ApiUrls.getUpdateRoleUrl((String) args[0], (String) args[1], (int) args[2]);
            // Role changes and removals read the reply into a plain TaskResult, while type 3
            // parses it into a ClassInfo2, which onGet casts back.
            result = new HttpRequest<>().get(url, new TaskResult());
        } else if (type == 2) {
            String url = ApiUrls.getKickUrl((String) args[0], (String) args[1]);
            result = new HttpRequest<>().get(url, new TaskResult());
        } else if (type == 3) {
            String url = ApiUrls.getClassInfoUrl((String) args[0]);
            result = new HttpRequest<>().get(url, new ClassInfo2());
        } else {
            // Types other than 1 to 3 are left to the base class.
            result = super.onProcess(type, mode, args);
        }

        return result;
    }


    @Override
    public void refreshView() {

    }

    @Override
    public void onGet(int type, int mode, TaskResult result, Object... args) {
        super.onGet(type, mode, result, args);
        // Role changes and removals share the same follow-up: notify the listener, then reload the
        // member list.
        if (type == 1 || type == 2) {
            // args[2] is the action code from the dialogs, so only handing over the leader role
            // changes the saved role of the current user.
            if (type == 1 && (int) args[2] == 1) {
                // handing over the leader role makes the current user role "2"
                UserInfo info = AppUtils.getLoginInfo();
                info.role = "2";
                saveUserInfo(info);
            }
            if (changeListener != null) {
                changeListener.onChanged();
            }
            // Reloading fetches the member list again after the change instead of editing the
            // shown list in place.
            registerReceiver();
        } else if (type == 3) {
            // The cast relies on onProcess having parsed type 3 into a ClassInfo2.
            showMembers(((ClassInfo2) result).classInfo.students);
        }
    }

    private void showMembers(ArrayList<StudentItemInfo> members) {
        // Keeps the field pointing at the list the adapter now shows.
        students = members;
        // Called on every load, including the reload after a role change, and before the new items
        // are set.
        adapter.loadRolePermissions();
        adapter.setItems(members);

        // The hint appears only when the loaded class has no members.
        if (adapter.getCount() == 0) {
            getUIFragmentHelper().getEmptyView().showErrorHint("班级还没有成员呢~");
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Releases the views bound in onCreateViewImpl.
        ButterKnife.unbind(this);
    }


    private void showSetLeaderDialog(final StudentItemInfo student) {
        String msg = getString(R.string.dialog_set_leader);
        String positive = getString(R.string.btn_confirm);
        String negative = getString(R.string.btn_cancel);
        new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_tribe)
                .setContent(msg)
                .setButtons(positive, negative, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        UserInfo info = AppUtils.getLoginInfo();
                        // The local role is saved once the request succeeds.

                        loadData(1, 2, info.classId, student.studentId, 1);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build().show();
    }

    private void showPromoteDialog(final StudentItemInfo student) {
        String msg = "是否将" + student.userName + "晋升为管理员？";
        String positive = getString(R.string.btn_confirm);
        String negative = getString(R.string.btn_cancel);
        new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_tribe)
                .setContent(msg)
                .setButtons(positive, negative, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        UserInfo info = AppUtils.getLoginInfo();
                        // Action code 2 promotes the member; onGet leaves the local role alone
                        // because the code is not 1.
                        loadData(1, 2, info.classId, student.studentId, 2);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build().show();
    }

    private void showDemoteDialog(final StudentItemInfo student) {
        String msg = "是否将" + student.userName + "降级？";
        String positive = getString(R.string.btn_confirm);
        String negative = getString(R.string.btn_cancel);
        new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_tribe)
                .setContent(msg)
                .setButtons(positive, negative, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        UserInfo info = AppUtils.getLoginInfo();
                        // Action code 3 demotes the member and goes through the same type 1 path
                        // as a promotion.
                        loadData(1, 2, info.classId, student.studentId, 3);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build().show();
    }

    private void showRemoveDialog(final StudentItemInfo student) {
        String msg = "确认移除" + student.userName + "吗？";
        String positive = getString(R.string.btn_confirm);
        String negative = getString(R.string.btn_cancel);
        new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_tribe)
                .setContent(msg)
                .setButtons(positive, negative, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        UserInfo info = AppUtils.getLoginInfo();
                        // Removal (type 2) takes only the class id and the student id, with no
                        // action code.
                        loadData(2, 2, info.classId, student.studentId);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build().show();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setChangeListener(Callback changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Called after each role-change or removal result, before the member list is reloaded.
     */
    public interface Callback {
        void onChanged();
    }
}
