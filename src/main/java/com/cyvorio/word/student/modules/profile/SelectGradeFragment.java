/*
 * Lets the user pick a grade from a fixed list and saves it to the server as "grade_part".
 * Sliding, the title-bar back button and the back key are all disabled, so the page can only be
 * left by choosing. A click passes the grade id to loadDefaultData, broadcasts a grade change and
 * finishes at once. onPreAction shows loading, and onProcess posts the grade. On success,
 * onProcess updates the cached login info, broadcasts a user-info change and writes the user row
 * to UserTable. onGet broadcasts the grade change again, and onFail shows a toast.
 */
package com.cyvorio.word.student.modules.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGradeFragment extends BaseUIFragment<AudioPlayHelper> {
    /**
     * Filled by loadGrades; the click listener indexes it by row position, so its order must match
     * the adapter's items.
     */
    private List<GradeItem> gradeList;
    private ListView gradeListView;
    private GradeAdapter gradeAdapter;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_select_grade, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);
        gradeListView = (ListView) view.findViewById(R.id.listView);
        gradeAdapter = new GradeAdapter(getActivity());
        gradeListView.setAdapter(gradeAdapter);
        gradeListView.setOnItemClickListener(itemClickListener);
        getTitleBar().setTitle("选择年级");
        loadGrades();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // loadDefaultData hands gradeId to onProcess as params[0]. The grade-change broadcast and
            // finish() follow at once, without waiting for the request result.
            loadDefaultData(1, gradeList.get(position).gradeId);
            // The same broadcast is sent again from onGet when the request succeeds, so listeners
            // can receive it twice for one selection.
            BroadcastSender.broadcastGradeModify();
            finish();
        }
    };

    /**
     * Builds a fixed list of seven grades with the ids as written, 11 to 14 and then 21 to 23;
     * those ids are what gets posted as grade_part.
     */
    private void loadGrades() {
        gradeList = new ArrayList<SelectGradeFragment.GradeItem>();
        gradeList.add(new GradeItem("六年级", 11));
        gradeList.add(new GradeItem("七年级", 12));
        gradeList.add(new GradeItem("八年级", 13));
        gradeList.add(new GradeItem("九年级", 14));
        gradeList.add(new GradeItem("高一", 21));
        gradeList.add(new GradeItem("高二", 22));
        gradeList.add(new GradeItem("高三", 23));
        // Gives the adapter the same list that the click listener later indexes.
        gradeAdapter.setItems(gradeList);
    }

    @Override
    public void onPreAction(int type, int flag) {
        getUIFragmentHelper().getLoadingView().showLoading();
    }

    @Override
    public TaskResult onProcess(int type, int flag, Object... params) {
        super.onProcess(type, flag, params);
        // 第一步 保存年级
        UserInfo userInfo = AppUtils.getLoginInfo();
        String uri = ApiUrls.getUpdateInfoUrl();
        JSONObject jsonObject = new JSONObject();
        // The cast requires an Integer in params[0]; for example, picking 八年级 posts
        // {"grade_part":13}.
        int gradePart = (Integer) params[0];
        try {
            jsonObject.put("grade_part", gradePart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest<TaskResult> commonNetImp = new HttpRequest<>();
        TaskResult result = commonNetImp.post(uri, jsonObject.toString(), new TaskResult());
        // Only an available result updates gradePart on the cached login info and announces the
        // change; a null or unavailable result leaves local state untouched and is returned as is.
        if (result != null && result.isAvailable()) {
            userInfo.gradePart = gradePart;
            BroadcastSender.broadcastUserInfoChange();
        }
        // 更新本地个人信息
        if (result != null && result.isAvailable()) {
            // Runs after the in-memory update, and updateLocalUserInfo fetches the login info
            // again before writing it to the database.
            updateLocalUserInfo();
        }
        return result;
    }

    @Override
    public void onGet(int type, int flag, TaskResult response, Object... params) {
        super.onGet(type, flag, response);
        // On success, the loading view shown in onPreAction is replaced by the content.
        showContent();
        BroadcastSender.broadcastGradeModify();
    }

    private void updateLocalUserInfo() {
        UserInfo userInfo;
        userInfo = AppUtils.getLoginInfo();
        // Updates the UserTable row whose USERID equals the login info's userId.
        DataBaseManager.getInstance().getTable(UserTable.class).update(userInfo, "USERID = ?", new String[]{userInfo.userId});
    }

    @Override
    public void onFail(int what, int type, TaskResult response, Object... params) {
        super.onFail(what, type, response);
        ToastUtils.showShortToast(getActivity(), "设置年级失败");
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    /**
     * 年级
     */
    class GradeItem extends TaskResult {
        public int gradeId;
        public String gradeName;

        public GradeItem(String name, int id) {
            gradeId = id;
            gradeName = name;
        }
    }

    class GradeViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }

    /**
     * Rows reuse convertView, with a GradeViewHolder kept in its tag so the views are looked up
     * only when a row is first inflated.
     */
    private class GradeAdapter extends BaseListAdapter<GradeItem> {

        public GradeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GradeViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GradeViewHolder();
                convertView = View.inflate(getActivity(), R.layout.adapter_select_grade_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.assign_publisher_name);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.assign_teach_material_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GradeViewHolder) convertView.getTag();
            }
            final GradeItem item = (GradeItem) getItem(position);
            // Only the name is bound; iconView is looked up but never set here.
            viewHolder.nameView.setText(item.gradeName);
            return convertView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // keyCode 4 is KeyEvent.KEYCODE_BACK, so only a back-key press-down is consumed and every
        // other key returns false.
        if (keyCode == 4 && event.getAction() == KeyEvent.ACTION_DOWN) {
            consumed = true;
        }
        return consumed;
    }
}
