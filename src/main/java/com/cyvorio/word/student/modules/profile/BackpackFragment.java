/*
 * Shows the user's backpack as a four-column grid of items, each with an image, a name and a
 * count. Tapping an item opens a dialog with its description. onViewCreatedImpl fits the grid
 * padding to the window width, attaches the adapter and starts the load with loadDefaultData(0).
 * onProcess performs the HTTP GET for the bag content into a BannerListInfo, and onGet handles
 * that result. onGet clears the "has_new_backpack" preference and broadcasts the change, then
 * either fills the adapter or replaces the grid with the empty text.
 */
package com.cyvorio.word.student.modules.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.UIUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.BannerListInfo;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.StrokeTextView;

public class BackpackFragment extends BaseUIFragment<AudioPlayHelper> {

    private TextView emptyText;
    private GridView gridView;
    private BackpackAdapter itemAdapter;
    private Dialog itemDialog;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Lets the page be dismissed by swiping.
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_backpack,
                null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View parent, Bundle savedInstanceState) {
        super.onViewCreatedImpl(parent, savedInstanceState);
        getUIFragmentHelper().getTitleBar().applyLightStyle();
        getUIFragmentHelper().getTitleBar().setTitle("我的背包");

        emptyText = (TextView) parent.findViewById(R.id.empty_text);
        gridView = (GridView) parent.findViewById(R.id.grid_backpack);
        // spread the width left over by four 78dp columns into padding and spacing
        int spaceWidth = UIUtils.getWindowWidth(getActivity()) - UIUtils.dip2px(getActivity(), 78f) * 4;
        if (spaceWidth > 0) {
            // Up to 12dp of spare width becomes equal side padding with no extra column spacing.
            // For example, 20px gives 10px on each side.
            if (spaceWidth <= UIUtils.dip2px(getActivity(), 12f)) {
                int p = spaceWidth / 2;
                gridView.setPadding(p, UIUtils.dip2px(getActivity(), 7f), p, UIUtils.dip2px(getActivity(), 10f));
            } else {
                // Wider spare space is split into five equal gaps, two edges and three between
                // columns, after reserving 6dp. Continuing the example: (144 - 18) / 5 = 25, so
                // each edge gets 25 + 9 = 34px and the spacing is 25px, a total of 143px.
                int horizonSpace = (spaceWidth - UIUtils.dip2px(getActivity(), 6f)) / 5;
                gridView.setPadding(horizonSpace + UIUtils.dip2px(getActivity(), 3f), UIUtils.dip2px(getActivity(), 7f),
                        horizonSpace + UIUtils.dip2px(getActivity(), 3f), UIUtils.dip2px(getActivity(), 5f));
                gridView.setHorizontalSpacing(horizonSpace);
            }
        }
        itemAdapter = new BackpackAdapter(getActivity());
        gridView.setAdapter(itemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem is cast back to BannerItem, and only its desc reaches the
                // dialog.
                BannerListInfo.BannerItem item = (BannerListInfo.BannerItem) itemAdapter.getItem(position);
                showItemDialog(item.desc);
            }
        });
        loadDefaultData(0);
    }

    @Override
    public com.hyena.framework.network.TaskResult onProcess(int what, int type, Object... params) {
        super.onProcess(what, type, params);
        String url = ApiUrls.getBagContentUrl();
        // The response is parsed into a fresh BannerListInfo. The -1L argument is passed through
        // as is.
        return new com.hyena.framework.network.HttpRequest<BannerListInfo>().get(url, new BannerListInfo(), -1L);
    }

    @Override
    public void onGet(int what, int type, com.hyena.framework.network.TaskResult result, Object... params) {
        super.onGet(what, type, result, params);
        // The flag is cleared and the broadcast sent before the items are checked. This happens
        // even when the list comes back empty.
        PrefsUtil.putBoolean("has_new_backpack", false);
        BroadcastSender.notifyBackpackChanged();
        BannerListInfo info = (BannerListInfo) result;
        // A null or empty list hides the grid for good on this screen. A non-empty list only
        // replaces the adapter items.
        if (info.items != null && info.items.size() > 0) {
            itemAdapter.setItems(info.items);
        } else {
            gridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void showItemDialog(String desc) {
        // Any dialog still showing is dismissed first, so taps on several items never stack
        // dialogs before the field is reassigned.
        if (itemDialog != null && itemDialog.isShowing()) {
            itemDialog.dismiss();
        }
        itemDialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.icon_backpack_dialog)
                .setContent(desc)
                .setCancelOnTouchOutside(true)
                .setOnlyButton("知道了", new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        // This reads the field, which at click time points to the dialog built
                        // just below.
                        itemDialog.dismiss();
                    }
                })
                .build();
        itemDialog.show();
    }

    /**
     * Builds grid cells from BannerItem values using the view-holder pattern.
     */
    private class BackpackAdapter extends com.hyena.framework.app.adapter.BaseListAdapter<BannerListInfo.BannerItem> {

        BackpackAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A cell is inflated and its text stroke set only when there is no recycled view.
            // Recycled cells reuse the holder stored as their tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.layout_backpack_item, null);
                holder.iconView = (ImageView) view.findViewById(R.id.iv_image);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.countView = (StrokeTextView) view.findViewById(R.id.tv_count);
                holder.countView.setStroke(ContextCompat.getColor(getActivity(), R.color.color_71c306), 1);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final BannerListInfo.BannerItem item = (BannerListInfo.BannerItem) getItem(i);
            // The default piece drawable is given to the image fetcher along with the item image.
            ImageFetcher.getInstance().loadImage(item.image, holder.iconView, R.drawable.icon_backpack_piece_default);
            holder.nameView.setText(item.text);
            holder.countView.setText(item.count);
            return view;
        }
    }

    /**
     * Caches a cell's three child views so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        StrokeTextView countView;
    }

}
