/*
 * Turns a list of word-package items into rows for the locked list. Each inflated row keeps its
 * ViewHolder in its tag, so recycled rows skip the id lookups and only have their image, name and
 * description text reset.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GymWpBeans;

/**
 * 未解锁的词包列表
 */
public class GymLockWpListAdapter extends BaseListAdapter<GymWpBeans.WordPackageItem> {

    /**12dp的px值*/
    private int dp12Px;

    GymLockWpListAdapter(Context context) {
        super(context);
        dp12Px = DensityUtils.dip2px(mContext, 12);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored in the tag; a recycled row hands back the holder stored here.
        if(view == null) {
            view = View.inflate(mContext, R.layout.adapter_gym_lock_wp_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GymWpBeans.WordPackageItem wordPackageItem = getItem(i);
        // The default package drawable is the fallback image for the fetch, so a recycled row does
        // not keep showing the previous item's picture.
        ImageFetcher.getInstance().loadImage(wordPackageItem.imageUrl, viewHolder.ivPicture, R.drawable.gym_default_img_for_wp);
        // Only an obtain status of 0 shows the package's own description; every other status value
        // shows the fixed not-yet-obtained text.
        if(wordPackageItem.obtainStatus == 0) {
            viewHolder.tvDes.setText(wordPackageItem.description);
        } else {
            viewHolder.tvDes.setText("尚未获得");
        }
        viewHolder.tvWpName.setText(wordPackageItem.name);
        return view;
    }

    class ViewHolder {
        @Bind(R.id.ivPicture)
        ImageView ivPicture;
        @Bind(R.id.tvWpName)
        TextView tvWpName;
        @Bind(R.id.tvDes)
        TextView tvDes;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
