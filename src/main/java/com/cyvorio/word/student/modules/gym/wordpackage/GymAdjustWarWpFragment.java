/*
 * Lets the student pick four word packages for battle: a grid lists the packages passed in the
 * arguments, four slots at the top show the chosen ones, and the title bar's finish text saves the
 * choice. initData fills slotWordIds (slot number 1 to 4 mapped to package id) from currentWords,
 * and wordIndexMap (package id mapped to grid position) from wordList, and marks grid items
 * already in a slot as selected. Tapping an unselected grid item fills the lowest free slot and
 * flies a copy there through animGymWpView; tapping a filled slot empties it and flies the copy
 * back. With four slots filled, finish posts the ids in slot order through loadData, and onProcess
 * and onGet carry out the request and close the screen.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.GymWpBeans;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.widgets.AccuracGridView;
import com.cyvorio.word.student.widgets.GymWpView;
import com.cyvorio.word.student.widgets.GymWpViewLittle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built on BaseUIFragment; the code below uses its title bar helper, finish, loadData and the
 * onProcess, onGet and onFail callbacks.
 */
public class GymAdjustWarWpFragment extends BaseUIFragment<AudioPlayHelper> {
    /**
     * 出战词包个数
     **/
    @Bind(R.id.tvWarWpTitle)
    TextView tvWarWpTitle;
    /**
     * Shows the filled count as "n/4"; updateCountText rewrites it after every change to
     * slotWordIds.
     */
    @Bind(R.id.tvWarWpCount)
    TextView tvWarWpCount;

    /**
     * initView hides both of these buttons on this screen.
     */
    @Bind(R.id.btnWarWpQuestion)
    Button btnWarWpQuestion;
    @Bind(R.id.btnAdjust)
    Button btnAdjust;
    /**
     * 出战词包
     **/
    @Bind(R.id.ivEmptyOne)
    ImageView ivEmptyOne;
    /**
     * Each slot pairs a placeholder image with a package view. onClick uses the package view's
     * visibility to decide whether a slot can be emptied.
     */
    @Bind(R.id.gymWpViewOne)
    GymWpViewLittle gymWpViewOne;
    @Bind(R.id.ivEmptyTwo)
    ImageView ivEmptyTwo;
    @Bind(R.id.gymWpViewTwo)
    GymWpViewLittle gymWpViewTwo;
    @Bind(R.id.ivEmptyThree)
    ImageView ivEmptyThree;
    @Bind(R.id.gymWpViewThree)
    GymWpViewLittle gymWpViewThree;
    @Bind(R.id.ivEmptyFour)
    ImageView ivEmptyFour;
    @Bind(R.id.gymWpViewFour)
    GymWpViewLittle gymWpViewFour;

    @Bind(R.id.blockade_main_swipe)
    RelativeLayout blockadeMainSwipe;
    /**
     * Read by isAboveScreen to work out how far the content has scrolled.
     */
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.warWpGridView)
    AccuracGridView warWpGridView;
    @Bind(R.id.llEmptyView)
    LinearLayout llEmptyView;
    /**
     * One floating view reused for every fly-in and fly-out. It is set invisible 250 ms after each
     * start, matching the animation length.
     */
    @Bind(R.id.animGymWpView)
    GymWpView animGymWpView;
    @Bind(R.id.tvTip)
    TextView tvTip;


    // 词包列表对应数据
    private GymWarWpListAdapter adapter;
    // 词包数据
    private GymWpBeans wordPackage;

    // 词包对应的位置
    private HashMap<Integer, Integer> wordIndexMap = new HashMap<Integer, Integer>();
    // 位置对应的词包ID
    private HashMap<Integer, Integer> slotWordIds = new HashMap<Integer, Integer>();

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Binding must come before initData and initView, because initView writes the bound views.
        // initData must run before initView, which returns early when initData left wordPackage
        // null.
        View view = View.inflate(getActivity(), R.layout.fragment_adjust_war_wp, null);
        ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The title bar has no back button: the right-hand text saves, and the close view cancels.
        getUIFragmentHelper().getTitleBar().applyLightStyle();
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);
        getUIFragmentHelper().getTitleBar().setTitle(getActivity().getResources().getString(R.string.title_adjust_war_wp));
        getUIFragmentHelper().getTitleBar().showRightTextWithColor(getActivity().getResources().getString(R.string.btn_finish), getActivity().getResources().getColor(R.color.color_main_app),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // values().size() equals the number of filled slots, since each slot key
                        // holds one id; saving is refused below four.
                        if (slotWordIds.values().size() < 4) {
                            ToastUtils.showShortToast(getActivity(), "当前出战词包不足4个");
                        } else {
                            // The request body has the shape {"data":{"wdpkgIDs":[id, id, id,
                            // id]}}.
                            JSONObject jsonObject = new JSONObject();
                            JSONObject jsonObject1 = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            try {
                                // Keys are sorted so the ids go out in slot order whatever order
                                // the HashMap iterates in. For example, {2:7, 1:12, 4:5, 3:30}
                                // becomes [12, 7, 30, 5].
                                Object[] key = slotWordIds.keySet().toArray();
                                Arrays.sort(key);
                                for (Object aKey : key) {
                                    jsonArray.put(slotWordIds.get(aKey));
                                }
                                jsonObject1.put("wdpkgIDs", jsonArray);
                                jsonObject.put("data", jsonObject1);
                                // Request ID 1 is the one onProcess and onGet treat
                                // as the save; the JSON string travels as objects[0].
                                loadData(1, 1, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        getUIFragmentHelper().getTitleBar().configureCloseView(0, getActivity().getString(R.string.cancel), getActivity().getResources().getColor(R.color.black), 15, 16, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without a request. The slot changes live only in this fragment's
                // maps, so they are discarded.
                GymAdjustWarWpFragment.this.finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A missing bundle or package object shows an error toast and finishes. wordPackage then
        // stays null, which initView checks before touching any view.
        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastUtils.showShortToast(getActivity(), getString(R.string.tv_data_error));
            finish();
        } else {
            wordPackage = (GymWpBeans) bundle.getSerializable("WORD_PACKAGE_LIST_INFO");
            if (wordPackage == null) {
                ToastUtils.showShortToast(getActivity(), getString(R.string.tv_data_error));
                finish();
            } else {
                // Slot numbers start at 1, so currentWords index 0 fills slot 1. The same 1 to 4
                // numbering is used by findEmptySlot, the animation switches and onClick.
                for (int index = 0; index < wordPackage.currentWords.size(); index++) {
                    int wordId = wordPackage.currentWords.get(index).wordPackageId;
                    slotWordIds.put(index + 1, wordId);
                }

                // Selection flags are recomputed from the slots, so a package already in a slot
                // starts out selected in the grid. wordIndexMap lets removeSlot turn an id back
                // into a grid position; if two items share an id, the later position wins.
                for (int i = 0; i < wordPackage.wordList.size(); i++) {
                    GymWpBeans.WordPackageItem word = wordPackage.wordList.get(i);
                    word.selected = slotWordIds.containsValue(word.wordPackageId);
                    wordIndexMap.put(word.wordPackageId, i);
                }
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        if (wordPackage == null) {
            return;
        }

        tvTip.setVisibility(View.VISIBLE);
        btnAdjust.setVisibility(View.GONE);
        btnWarWpQuestion.setVisibility(View.GONE);

        // Only indices 0 to 3 of currentWords are drawn into the slots.
        fillWordViews(wordPackage.currentWords);
        updateCountText();

        // With no packages, the grid gives way to the empty view and adapter stays null.
        // setWordSelected is then never reached, because there is no grid click, and removeSlot
        // finds no id in the empty wordIndexMap.
        if (wordPackage.wordList == null
                || wordPackage.wordList.size() == 0) {
            warWpGridView.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            adapter = new GymWarWpListAdapter(getActivity(),
                    warWpGridView);
            warWpGridView.setAdapter(adapter);
            adapter.setItems(wordPackage.wordList);

            warWpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // Clicks on an item already in a slot, or made while all four slots are
                    // filled, are ignored. The second test also keeps findEmptySlot from returning
                    // 0 below.
                    if (wordPackage.wordList.get(position).selected ||
                            slotWordIds.values().size() == 4) {
                        return;
                    }

                    int wordId = wordPackage.wordList.get(position).wordPackageId;
                    setWordSelected(true, position);
                    // Takes the lowest free slot, so a gap left by a removal is filled first. For
                    // example, with slots 1, 3 and 4 filled, this gives 2.
                    int slot = findEmptySlot();
                    slotWordIds.put(slot, wordId);
                    // slotWordIds is updated before the animation starts, so the count shown next
                    // already includes the new package.
                    animateWordToSlot(position, slot);
                    updateCountText();
                }
            });
        }
    }

    /**
     * 更新数量
     */
    private void updateCountText() {
        // Filled slots over the fixed capacity of 4; three filled slots show "3/4".
        String count = String.valueOf(slotWordIds.values().size()) + "/" + String.valueOf(4);
        tvWarWpCount.setText(count);
    }

    private void fillWordViews(List<GymWpBeans.WordPackageItem> words) {
        if (words == null) {
            return;
        }

        for (int index = 0; index < words.size(); index++) {
            GymWpBeans.WordPackageItem word = words.get(index);
            // Words past the fourth are not drawn. Each case shows the package view and makes the
            // placeholder INVISIBLE, which keeps its space in the layout.
            switch (index) {
                case 0:
                    gymWpViewOne.setVisibility(View.VISIBLE);
                    gymWpViewOne.setData(word);
                    ivEmptyOne.setVisibility(View.INVISIBLE);
                    break;

                case 1:
                    gymWpViewTwo.setVisibility(View.VISIBLE);
                    gymWpViewTwo.setData(word);
                    ivEmptyTwo.setVisibility(View.INVISIBLE);
                    break;

                case 2:
                    gymWpViewThree.setVisibility(View.VISIBLE);
                    gymWpViewThree.setData(word);
                    ivEmptyThree.setVisibility(View.INVISIBLE);
                    break;

                case 3:
                    gymWpViewFour.setVisibility(View.VISIBLE);
                    gymWpViewFour.setData(word);
                    ivEmptyFour.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onGet(int requestId, int resultId, TaskResult result, Object... objects) {
        super.onGet(requestId, resultId, result, objects);

        // Only the save request with id 1 closes the screen, after sending the gym package refresh
        // broadcast.
        if (requestId == 1) {
            BroadcastSender.broadcastGymPackageRefresh();
            finish();
        }
    }

    @Override
    public TaskResult onProcess(int taskType, int netType, Object... objects) {
        TaskResult taskResult = null;
        // For task type 1, posts the JSON string from objects[0] to the modify URL and returns the
        // HttpRequest result. Any other type returns null.
        if (taskType == 1) {
            String url = ApiUrls.getModifyPkWordPackageUrl();
            String post = (String) objects[0];
            taskResult = (new HttpRequest<TaskResult>()).post(url, post, new TaskResult());
        }
        return taskResult;
    }

    @Override
    public void onFail(int requestId, int respCode, TaskResult result, Object... objects) {
        // Shows a toast, then does the base handling. The screen stays open with the slots as the
        // user left them, so finish can be tapped again.
        ToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.toast_operation_failed));
        super.onFail(requestId, respCode, result, objects);
    }


    /**
     * 动画: 进入词包槽
     */
    private void animateWordToSlot(int position, int slot) {
        ImageView ivEmpty;
        GymWpView gymWordView;
        // Maps slot 1 to 4 to its placeholder and package view. The default branch falls back to
        // slot 1; the caller's full-slot guard keeps 0 from arriving here.
        switch (slot) {
            case 1:
                ivEmpty = ivEmptyOne;
                gymWordView = gymWpViewOne;
                break;
            case 2:
                ivEmpty = ivEmptyTwo;
                gymWordView = gymWpViewTwo;
                break;
            case 3:
                ivEmpty = ivEmptyThree;
                gymWordView = gymWpViewThree;
                break;
            case 4:
                ivEmpty = ivEmptyFour;
                gymWordView = gymWpViewFour;
                break;
            default:
                ivEmpty = ivEmptyOne;
                gymWordView = gymWpViewOne;
                break;

        }

        final GymWpBeans.WordPackageItem word = wordPackage.wordList.get(position);
        animGymWpView.setData(word);

        int[] startCoord = new int[2];
        int[] endCoord = new int[2];
        int[] animCoord = new int[2];
        final AccuracGridView gridView = warWpGridView;
        // The start point is the tapped grid cell. getChildAt takes an index among the visible
        // children, so the adapter position is shifted by getFirstVisiblePosition.
        gridView.getChildAt(position - gridView.getFirstVisiblePosition()).getLocationOnScreen(startCoord);
        animGymWpView.getLocationOnScreen(animCoord);
        gymWordView.getLocationOnScreen(endCoord);

        // Offsets are taken relative to animGymWpView's own screen position, because
        // TranslateAnimation deltas are relative to the animated view. For example, a cell at
        // (300, 800) and a floating view at (0, 200) give startX 300 and startY 600.
        int startX = startCoord[0] - animCoord[0];
        int endX = endCoord[0] - animCoord[0];
        int startY = startCoord[1] - animCoord[1];
        int endY = endCoord[1] - animCoord[1];

        // X and Y run as separate animations in a set that does not share interpolators, with X
        // accelerating and Y decelerating, so the copy travels on a curve. The set's setDuration
        // gives both 250 ms.
        TranslateAnimation animationX = new TranslateAnimation(startX, endX, 0, 0);
        animationX.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation animationY = new TranslateAnimation(0, 0, startY, endY);
        animationY.setInterpolator(new DecelerateInterpolator());
        AnimationSet animation = new AnimationSet(false);
        animation.setDuration(250);
        animation.addAnimation(animationX);
        animation.addAnimation(animationY);
        animGymWpView.startAnimation(animation);

        final ImageView finalIvEmpty = ivEmpty;
        final GymWpView finalGymWordView = gymWordView;
        final GymWpView finalAnimView = animGymWpView;
        // After the 250 ms flight, the slot swaps its placeholder for the package view and the
        // floating copy hides. The delay equals the duration, so the swap happens as the copy
        // arrives.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finalIvEmpty.setVisibility(View.INVISIBLE);
                finalGymWordView.setData(word);
                finalGymWordView.setVisibility(View.VISIBLE);
                finalAnimView.setVisibility(View.INVISIBLE);
            }
        }, 250);
    }

    /**
     * 动画: 回到词包列表
     */
    private void animateWordToGrid(int slot, final int position) {
        ImageView ivEmpty;
        GymWpView gymWordView;
        switch (slot) {
            case 1:
                ivEmpty = ivEmptyOne;
                gymWordView = gymWpViewOne;
                break;
            case 2:
                ivEmpty = ivEmptyTwo;
                gymWordView = gymWpViewTwo;
                break;
            case 3:
                ivEmpty = ivEmptyThree;
                gymWordView = gymWpViewThree;
                break;
            case 4:
                ivEmpty = ivEmptyFour;
                gymWordView = gymWpViewFour;
                break;
            default:
                ivEmpty = ivEmptyOne;
                gymWordView = gymWpViewOne;
                break;

        }
        final GymWpBeans.WordPackageItem word = wordPackage.wordList.get(position);
        animGymWpView.setData(word);

        int[] startCoord = new int[2];
        int[] endCoord = new int[2];
        int[] animCoord = new int[2];
        // When the item's row has scrolled out above the visible area, there is no child to
        // measure. The end point is then fixed at screen x 0, y 2000, and the copy flies toward
        // that point.
        if (isAboveScreen(position)) {
            endCoord[1] = 2000;
        } else {
            AccuracGridView gridView = warWpGridView;
            gridView.getChildAt(position - gridView.getFirstVisiblePosition()).getLocationOnScreen(endCoord);
        }
        gymWordView.getLocationOnScreen(startCoord);
        animGymWpView.getLocationOnScreen(animCoord);

        int startX = startCoord[0] - animCoord[0];
        int endX = endCoord[0] - animCoord[0];
        int startY = startCoord[1] - animCoord[1];
        int endY = endCoord[1] - animCoord[1];

        TranslateAnimation animationX = new TranslateAnimation(startX, endX, 0, 0);
        animationX.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation animationY = new TranslateAnimation(0, 0, startY, endY);
        animationY.setInterpolator(new DecelerateInterpolator());
        AnimationSet animation = new AnimationSet(false);
        animation.setDuration(250);
        animation.addAnimation(animationX);
        animation.addAnimation(animationY);
        animGymWpView.startAnimation(animation);

        // Unlike the fly-in, the slot is emptied at once, so onClick's visibility test stops a
        // second removal of the same slot during the flight.
        ivEmpty.setVisibility(View.VISIBLE);
        gymWordView.setVisibility(View.INVISIBLE);

        final GymWpView finalAnimView = animGymWpView;
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The grid item is deselected only when the copy lands. Until then, onItemClick
                // still sees it as selected and ignores taps on it.
                setWordSelected(false, position);
                finalAnimView.setVisibility(View.INVISIBLE);
            }
        }, 250);
    }

    /**
     * 设置词包的选择状态
     */
    private void setWordSelected(boolean selected, int position) {
        // Sets the model flag and asks the adapter to refresh that one position. adapter exists
        // whenever this is reached, since it is only null when the grid is empty.
        wordPackage.wordList.get(position).selected = selected;
        adapter.updateNewFlag(position);
    }

    @OnClick({R.id.flWarWpOne, R.id.flWarWpTwo, R.id.flWarWpThree, R.id.flWarWpFour})
    public void onClick(View v) {
        // A slot is emptied only if its package view is visible. The count text is refreshed on
        // every tap, even a tap on an empty slot.
        switch (v.getId()) {
            case R.id.flWarWpOne:
                if (gymWpViewOne.getVisibility() == View.VISIBLE) {
                    removeSlot(1);
                }
                break;
            case R.id.flWarWpTwo:
                if (gymWpViewTwo.getVisibility() == View.VISIBLE) {
                    removeSlot(2);
                }
                break;
            case R.id.flWarWpThree:
                if (gymWpViewThree.getVisibility() == View.VISIBLE) {
                    removeSlot(3);
                }
                break;
            case R.id.flWarWpFour:

                if (gymWpViewFour.getVisibility() == View.VISIBLE) {
                    removeSlot(4);
                }
                break;
            default:
                break;
        }
        updateCountText();
    }

    /**
     * 删除出战词包
     */
    private void removeSlot(int slot) {
        // The id is dropped from slotWordIds before the animation starts, so the count and
        // findEmptySlot treat the slot as free immediately.
        if (slotWordIds.containsKey(slot)) {
            int wordId = slotWordIds.get(slot);
            slotWordIds.remove(slot);

            if (wordIndexMap.containsKey(wordId)) {
                int position = wordIndexMap.get(wordId);
                animateWordToGrid(slot, position);
            }
        }
    }

    /**
     * 查找空闲槽
     */
    private int findEmptySlot() {
        // Checks slots in order 1 to 4 and returns 0 when all four are taken.
        if (!slotWordIds.containsKey(1)) {
            return 1;
        }

        if (!slotWordIds.containsKey(2)) {
            return 2;
        }

        if (!slotWordIds.containsKey(3)) {
            return 3;
        }

        if (!slotWordIds.containsKey(4)) {
            return 4;
        }

        return 0;
    }

    /**
     * 判断是否在屏幕以上<br/>
     */
    private boolean isAboveScreen(int index) {

        /**
         * 计算已滚出屏幕的行数，每行3个词包
         */
        int lines = (scrollView.getScrollY() - DensityUtils.dip2px(60.0F)) / warWpGridView.getChildAt(0).getHeight();
        // Rows scrolled out are (scrollY minus 60 dp in pixels) divided by the first child's
        // height, with three items per row. For example, with scrollY 700, 60 dp as 180 px and a
        // row height of 250, the result is 2 rows, so positions 0 to 5 count as above. A scroll
        // smaller than the offset truncates to 0 rows.
        return index / 3 < lines;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Nulls the bound view fields through the ViewBinder's unbind once the base class has
        // handled the view's destruction.
        ButterKnife.unbind(this);
    }

}
