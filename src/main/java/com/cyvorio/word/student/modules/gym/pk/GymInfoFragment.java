/*
 * Shows a scrolling list of gym levels. Each row has its level icon, name, minimum cup count and a
 * grid of word-package cells, with spanCount cells per grid row. The arguments give the row to
 * scroll to and the open level. Rows at or before openPosition get the normal icon and colour
 * package images, and later rows get the alternative icon and grey images. The adapter reads
 * spanCount and openPosition from the fragment each time it binds a row. Tapping a row's award
 * text goes through showPackageDialog, which dismisses any earlier dialog still showing.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GymInfo;
import com.cyvorio.word.student.base.bean.GymWpBeans;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.widgets.MyStrokeTextView;
import com.cyvorio.word.student.widgets.StrokeTextView;

public class GymInfoFragment extends BaseUIFragment<AudioPlayHelper> {

    private ListView listView;
    private GymState gymService;
    /**
     * Row index the list is scrolled to right after the adapter is attached.
     */
    private int position;
    /**
     * Index of the open level. Only that row shows the user-gym label, and it and every earlier
     * row are drawn in the open style.
     */
    private int openPosition;

    /**
     * Number of package cells per grid row. It starts at 4 and becomes 3 on screens narrower than
     * 720 pixels.
     */
    private int spanCount = 4;
    /**
     * Most recent dialog opened by showPackageDialog, kept so it can be dismissed before the next
     * one opens.
     */
    private Dialog dialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The gym state comes from the framework's service lookup by key, and its item list is
        // what the adapter displays.
        gymService = (GymState) getSystemService("com.knownbox.word.student_gym_service");
        // Both indices read as 0 when their keys are absent from the arguments, which makes row 0
        // both the scroll target and the open level.
        position = getArguments().getInt("position");
        openPosition = getArguments().getInt("openPosition");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_gym_info, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.gym_info_list);
        GymInfoAdapter infoAdapter = new GymInfoAdapter(getActivity());
        infoAdapter.setItems(gymService.getItems());
        listView.setAdapter(infoAdapter);
        listView.setSelection(position);

        view.findViewById(R.id.gym_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getView reads spanCount each time it binds a row, so every grid built after this point
        // uses the narrowed value.
        if (DensityUtils.getScreenWidth(getActivity()) < 720) {
            spanCount = 3;
        }
    }

    /**
     * Binds GymInfo.GymItem rows and recycles row views through an ItemHolder stored as the view
     * tag.
     */
    class GymInfoAdapter extends BaseListAdapter<GymInfo.GymItem> {

        public GymInfoAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemHolder holder = null;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.layout_gym_info_item, null);
                holder = new ItemHolder();
                holder.awardText = (TextView) view.findViewById(R.id.gym_info_award);
                holder.image = (ImageView) view.findViewById(R.id.gym_info_image);
                holder.gridLayout = (LinearLayout) view.findViewById(R.id.gym_info_gridview);
                holder.line = (ImageView) view.findViewById(R.id.gym_info_line);
                holder.userGymText = (TextView) view.findViewById(R.id.gym_user_gym);
                holder.cupCount = (StrokeTextView) view.findViewById(R.id.tv_cup_count);
                holder.gymName = (MyStrokeTextView) view.findViewById(R.id.gymName);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }

            final GymInfo.GymItem item = (GymInfo.GymItem) getItem(i);
            // The cup count shows the item's minimum cups with a plus sign, so a minCup of 300
            // displays as "300+".
            holder.cupCount.setText(item.minCup + "+");
            holder.cupCount.setGymPaintColor(getResources().getColor(R.color.color_text_primary));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            // The top margin is set in both branches because a recycled view still carries the
            // previous row's params: 23 dp when the user-gym label is visible, 34 dp otherwise.
            if (openPosition == i) {
                holder.userGymText.setVisibility(View.VISIBLE);
                layoutParams.topMargin = DensityUtils.dp2px(23);
            } else {
                holder.userGymText.setVisibility(View.GONE);
                layoutParams.topMargin = DensityUtils.dp2px(34);
            }
            holder.image.setLayoutParams(layoutParams);

            // The divider line is hidden on the last row only.
            if (i == getCount() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            // The icon choice uses the same i <= openPosition test as the package images below, so
            // a row's icon and its packages always switch style together.
            if (i <= openPosition) {
                holder.image.setImageResource(GymResources.getGymTypeIcon(item.gymId));
            } else {
                holder.image.setImageResource(GymResources.getGymTypeUnlockIcon(item.gymId));
            }
            holder.gymName.setText(GymResources.getLevelLabel(item.gymId) + item.name);
            holder.gymName.setStroke(4, getResources().getColor(R.color.color_black_26));
            // The grid is emptied first because a recycled row still holds the previous item's
            // package cells.
            holder.gridLayout.removeAllViews();
            if (item.wordPackages != null) {
                // The row count is the ceiling of package count over spanCount. For example, 10
                // packages with 4 columns gives 10/4 = 2 with remainder 2, so 3 rows, while 8
                // packages gives exactly 2 rows.
                int numRows = item.wordPackages.size() % spanCount == 0 ? item.wordPackages.size() / spanCount : item.wordPackages.size() / spanCount + 1;

                for (int x = 0; x < numRows; x++) {
                    LinearLayout internalLayout = new LinearLayout(getActivity());
                    internalLayout.setOrientation(LinearLayout.HORIZONTAL);
                    internalLayout.setGravity(Gravity.CENTER);
                    for (int j = 0; j < spanCount; j++) {
                        // This stops the final, partial row once the flat index runs past the
                        // list. With 10 packages and 4 columns, row 2 fills indices 8 and 9 and
                        // then breaks at j = 2.
                        if (spanCount * x + j > item.wordPackages.size() - 1) {
                            break;
                        }
                        View pItem = View.inflate(getActivity(), R.layout.layout_gym_info_package_item, null);
                        TextView textView = (TextView) pItem.findViewById(R.id.gym_info_package_name);
                        ImageView imageView = (ImageView) pItem.findViewById(R.id.gym_info_package_image);
                        final GymWpBeans.WordPackageItem wordPackageItem = item.wordPackages.get(spanCount * x + j);
                        // Open levels load imageUrl and locked ones load grayImageUrl. Both fall
                        // back to the default package icon and use different text colours.
                        if (i <= openPosition) {
                            ImageFetcher.getInstance().loadImage(wordPackageItem.imageUrl, imageView, R.drawable.icon_gym_info_package_default);
                            textView.setTextColor(getResources().getColor(R.color.color_gym_question_content));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.color_text_primary));
                            ImageFetcher.getInstance().loadImage(wordPackageItem.grayImageUrl, imageView, R.drawable.icon_gym_info_package_default);
                        }

                        textView.setText(wordPackageItem.name);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearParams.setMargins(DensityUtils.dp2px(5), DensityUtils.dp2px(7), DensityUtils.dp2px(5), DensityUtils.dp2px(7));
                        internalLayout.addView(pItem, linearParams);
                    }
                    holder.gridLayout.addView(internalLayout);
                }
            }

            // The listener is reassigned on every bind so that the captured item matches the row
            // currently shown in a recycled view.
            holder.awardText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPackageDialog(item);
                }
            });


            return view;
        }
    }


    /**
     * Any dialog still showing is dismissed before a new one is built, so only the newest package
     * dialog stays on screen.
     */
    private void showPackageDialog(GymInfo.GymItem item) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogHelper.showGymInfoDialog(getActivity(), item);
        dialog.show();
    }

    /**
     * Cached child views of one list row, looked up once when the row is inflated.
     */
    class ItemHolder {
        MyStrokeTextView gymName;
        public LinearLayout gridLayout;
        public TextView awardText;
        public ImageView image;
        public ImageView line;
        public StrokeTextView cupCount;
        public TextView userGymText;
    }

}
