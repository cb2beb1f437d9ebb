/*
 * Shows one ranking page, chosen by the RANK_AREA argument: 0 for classmates, 1 for the school and
 * 2 for the whole country. Request type 100 fetches that area's ranking, which fills a header with
 * the user's own entry and fills the list through GymRankListAdapter. Request type 5 is handled
 * only in area 1: it posts a new school id and then reloads the ranking. Local broadcasts drive
 * updates: a user info change rebinds the rows in every area, a class change reloads area 0, and a
 * school change starts request 5 in area 1. When a ranking is empty or fails, areas 0 and 1 may
 * show a join-class or select-school prompt instead of the plain empty view.
 */
package com.cyvorio.word.student.modules.gym.record;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.image.ImageLoadOptions;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.PinyinIndexModel;
import com.cyvorio.word.student.base.bean.RankList;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.profile.CitySelectFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class GymRankItemFragment extends BaseUIFragment<AudioPlayHelper> {

    private GymRankListAdapter adapter;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private View headerView;
    /**
     * Picks the URL in onProcess, the receivers and the empty views. It is read in onCreateImpl,
     * so it is set before the view is built.
     */
    private int rankArea;
    /**
     * Passed to DialogHelper when the join-class button of the empty view is tapped.
     */
    private Dialog classJoinDialog;    // 添加班课

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(false);
        setTitleStyle(1);
        // getArguments() must return a bundle here. A bundle without RANK_AREA falls back to area
        // 0, the classmate ranking.
        rankArea = getArguments().getInt("RANK_AREA", 0);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_rank_item_blocked, null);
        listView = (ListView) view.findViewById(R.id.rank_item_list);
        // The header is inflated on its own and added to the list in onViewCreatedImpl. fillHeader
        // later finds its views through this reference.
        headerView = View.inflate(getActivity(), R.layout.layout_gym_rank_list_header, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // Every area listens for user info changes, while the two receivers below depend on the
        // area. onDestroyImpl removes them under the same conditions, so each registered receiver
        // is unregistered once.
        IntentFilter intentFilter = new IntentFilter("com.cyvorio.rc.action_userinfochange");
        BroadcastUtils.registerLocalReceiver(userInfoReceiver, intentFilter);
        if (rankArea == 1) {
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.cyvorio.word.student.action_school_chande");
            BroadcastUtils.registerLocalReceiver(schoolChangeReceiver, intentFilter2);
        }
        if (rankArea == 0) {
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.cyvorio.rc.action_classinfochange");
            BroadcastUtils.registerLocalReceiver(classInfoReceiver, intentFilter2);
        }

        adapter = new GymRankListAdapter(getActivity());
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.rank_item_swipelayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the ranking (request 100) with load mode 2. The first load below
                // uses mode 1 and runs 100 ms after the view is created.
                loadData(100, 2);
            }
        });

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(100, 1);
            }
        }, 100);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        BroadcastUtils.unregisterLocalReceiver(userInfoReceiver);
        if (rankArea == 1) {
            BroadcastUtils.unregisterLocalReceiver(schoolChangeReceiver);
        }
        if (rankArea == 0) {
            BroadcastUtils.unregisterLocalReceiver(classInfoReceiver);
        }
    }

    @Override
    public void onPreAction(int loadType, int loadMode) {
        // While the swipe spinner is showing, the base pre-action is skipped, so the refresh
        // gesture alone marks the load.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        super.onPreAction(loadType, loadMode);
    }

    @Override
    public TaskResult onProcess(int requestType, int id, Object... params) {
        // Only the area and request pairs handled below reach the network. Any other pair, such as
        // request 5 in area 0, returns null.
        switch (rankArea) {
            case 0:
                if (requestType == 100) {
                    String url = ApiUrls.getClassmateRankUrl();
                    RankList result = new HttpRequest<RankList>().get(url, new RankList(), -1L);
                    return result;
                }
                break;
            case 1:
                if (requestType == 100) {
                    String url = ApiUrls.getSchoolRankUrl();
                    RankList result = new HttpRequest<RankList>().get(url, new RankList(), -1L);
                    return result;
                } else if (requestType == 5) {
                    // params[0] is the school id sent by schoolChangeReceiver. The school name
                    // passed after it is not read here.
                    String schoolId = (String) params[0];
                    String url = ApiUrls.getUpdateInfoUrl();
                    // The body is a JSON object with the single field school_id. A JSONException
                    // is only printed, and the post still goes ahead.
                    JSONObject body = new JSONObject();
                    try {
                        body.put("school_id", schoolId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TaskResult result = new HttpRequest<TaskResult>().post(url, body.toString(), new TaskResult());
                    return result;
                }
                break;
            case 2:
                if (requestType == 100) {
                    String url = ApiUrls.getCountryRankUrl();
                    RankList result = new HttpRequest<RankList>().get(url, new RankList(), -1L);
                    return result;
                }
                break;
        }
        return null;
    }

    @Override
    public void onGet(int requestType, int resultType, TaskResult result, Object... objects) {
        super.onGet(requestType, resultType, result, objects);
        // Request 100 results are rankings. Request 5 only confirms the school update, after which
        // the ranking is loaded again so it reflects the new school.
        if (requestType == 100) {
            refreshLayout.setRefreshing(false);
            RankList rankList = (RankList) result;
            showRankData(rankList);

            // In the school area, the stored school name follows the server's. The UserTable row
            // with this user's id is updated, and a user info change is broadcast, only when both
            // names are non-empty and differ. For example, a stored "A" and a server "B" become
            // "B", while an empty name on either side changes nothing.
            if (rankArea == 1) {
                UserInfo userInfo = AppUtils.getLoginInfo();
                if (userInfo != null && rankList != null && rankList.self != null) {
                    if (!TextUtils.isEmpty(userInfo.schoolName) && !TextUtils.isEmpty(rankList.self.school) && !userInfo.schoolName.equals(rankList.self.school)) {
                        userInfo.schoolName = rankList.self.school;
                        DataBaseManager.getInstance().getTable(UserTable.class).update(userInfo, "USERID = ?", new String[]{userInfo.userId});
                        BroadcastSender.broadcastUserInfoChange();
                    }
                }
            }
        } else if (requestType == 5) {
            loadData(100, 1);
        }
    }

    /**
     * Expects a non-null list whose ranks list is non-null. The header is filled whenever the
     * user's own entry exists, even when nobody else is ranked.
     */
    private void showRankData(RankList rankList) {
        if (rankList.self != null) {
            fillHeader(rankList.self);
        }
        if (rankList.ranks.size() == 0) {
            UserInfo userInfo = AppUtils.getLoginInfo();
            // For an empty ranking in area 0, a user without a class id gets the join-class
            // prompt. In area 1, a user with no school name, or with the fixed school name
            // compared below, gets the select-school prompt. No login, area 2 and every other case
            // show the plain empty view.
            if (rankArea == 0) {
                if (userInfo != null && TextUtils.isEmpty(userInfo.classId)) {
                    showJoinClassEmpty();
                } else {
                    getUIFragmentHelper().getEmptyView().showEmptyViewWithMargin(R.drawable.ic_empty_error_rank, "暂时无人上榜", null, null, null, 0, null);
                }
            } else if (rankArea == 1) {
                if (userInfo != null && (TextUtils.isEmpty(userInfo.schoolName) || userInfo.schoolName.equals("神秘学校"))) {
                    showSelectSchoolEmpty();
                } else {
                    getUIFragmentHelper().getEmptyView().showEmptyViewWithMargin(R.drawable.ic_empty_error_rank, "暂时无人上榜", null, null, null, 0, null);
                }
            } else if (rankArea == 2) {
                getUIFragmentHelper().getEmptyView().showEmptyViewWithMargin(R.drawable.ic_empty_error_rank, "暂时无人上榜", null, null, null, 0, null);
            }
            return;
        }
        adapter.setItems(rankList.ranks);
    }

    private void fillHeader(RankList.RankItem self) {
        ImageView headPhoto = (ImageView) headerView.findViewById(R.id.student_head_photo);
        ImageView rankImg = (ImageView) headerView.findViewById(R.id.rank_img);
        TextView rankText = (TextView) headerView.findViewById(R.id.ranking);
        TextView cup = (TextView) headerView.findViewById(R.id.student_cup_count);
        TextView userName = (TextView) headerView.findViewById(R.id.student_name);
        TextView school = (TextView) headerView.findViewById(R.id.student_school);
        TextView level = (TextView) headerView.findViewById(R.id.rank_level);
        RelativeLayout levelLayout = (RelativeLayout) headerView.findViewById(R.id.level_layout);

        // The rank is turned into a number and shown by tier. Ranks 1, 2 and 3 get the gold,
        // silver and bronze crown images, -1 gets fixed text, and any other value below 10000 is
        // shown as given. Values below 1000000 show whole ten-thousands followed by "w+", and
        // anything larger shows "99w+". Each branch sets the visibility of both the image and the
        // text because the header is refilled on every load.
        int rank = Integer.valueOf(self.rank);
        if (1 == rank) {
            rankImg.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            rankImg.setImageResource(R.drawable.rank_list_item_tiara_gold);
        } else if (2 == rank) {
            rankImg.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            rankImg.setImageResource(R.drawable.rank_list_item_tiara_silver);
        } else if (3 == rank) {
            rankImg.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            rankImg.setImageResource(R.drawable.rank_list_item_tiara_bronze);
        } else if (-1 == rank) {
            rankImg.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("暂无");
        } else if (rank < 10000) {
            rankImg.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(self.rank);
        } else if (rank < 100000) {
            // Integer division drops the remainder: 23456 gives "2w+", and 999999 in the next
            // branch gives "99w+".
            String rankStr = rank / 10000 + "w+";
            rankImg.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(rankStr);
        } else if (rank < 1000000) {
            String rankStr = rank / 10000 + "w+";
            rankImg.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(rankStr);
        } else {
            rankImg.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("99w+");
        }

        ImageFetcher.getInstance().loadImage(self.headPhoto, headPhoto, R.drawable.default_msg_head_photo, new ImageLoadOptions());
        userName.setText(self.userName);
        cup.setText(self.cup);
        // An empty school or level hides its view, and a non-empty one shows it again, since the
        // same header is reused across loads.
        if (TextUtils.isEmpty(self.school)) {
            school.setVisibility(View.GONE);
        } else {
            school.setText(self.school);
            school.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(self.level)) {
            levelLayout.setVisibility(View.GONE);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
            level.setText(self.level);
        }
    }

    @Override
    public void onFail(int requestType, int resultType, TaskResult taskResult, Object... objects) {
        // The spinner stops first. In area 0 without a class id, or area 1 with an empty school
        // name, the matching prompt is shown and the method returns without the base failure
        // handling.
        refreshLayout.setRefreshing(false);
        UserInfo userInfo = AppUtils.getLoginInfo();
        if (rankArea == 0) {
            if (userInfo != null && TextUtils.isEmpty(userInfo.classId)) {
                showJoinClassEmpty();
                return;
            }
        } else if (rankArea == 1) {
            if (userInfo != null && TextUtils.isEmpty(userInfo.schoolName)) {
                showSelectSchoolEmpty();
                return;
            }
        }
        // Every other failure, including all of area 2, goes to the base class.
        super.onFail(requestType, resultType, taskResult, objects);
    }

    /**
     * 没有选择学校，展示选择学校empty
     */
    private void showSelectSchoolEmpty() {
        // The prompt's action button opens CitySelectFragment over this page.
        getUIFragmentHelper().getEmptyView().showEmptyView(R.drawable.rank_blank, "还没有选择学校", "找到你的学校，就可以看到排名哟", null, "选择学校", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CitySelectFragment fragment = (CitySelectFragment) CitySelectFragment.newFragment(getActivity(), CitySelectFragment.class, null);
                showFragment(fragment);
            }
        });
    }

    /**
     * 加入班课没有加入班级，展示加入班级empty
     */
    private void showJoinClassEmpty() {
        // The prompt's action button opens the join-class dialog through DialogHelper.
        getUIFragmentHelper().getEmptyView().showEmptyView(R.drawable.add_calss_empty_img, "通过班级号", "加入老师创建的班级", null, "加入班级", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showJoinClassDialog(GymRankItemFragment.this.getActivity(), classJoinDialog);
            }
        });
    }

    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // notifyDataSetChanged is posted to the UI thread, so the rows rebind there.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    private BroadcastReceiver schoolChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, and a broadcast without a parcelable "school" extra is
            // ignored. Otherwise request 5 starts with the school's id and name, and its success
            // reloads the ranking in onGet.
            if ("com.cyvorio.word.student.action_school_chande".equals(intent.getAction())) {
                PinyinIndexModel schoolModel = (PinyinIndexModel) intent.getParcelableExtra("school");
                if (schoolModel != null) {
                    String schoolId = schoolModel.getId();
                    loadData(5, 2, schoolId, schoolModel.getName());
                }
            }
        }
    };

    private BroadcastReceiver classInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.cyvorio.rc.action_classinfochange".equals(intent.getAction())) {
                // A class change reloads the classmate ranking with load mode 1.
                loadData(100, 1);
            }
        }
    };
}
