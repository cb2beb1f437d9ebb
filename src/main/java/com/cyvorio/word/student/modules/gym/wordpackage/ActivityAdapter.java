/*
 * List adapter for activity items. Each row is inflated once and then recycled through a
 * ViewHolder kept in the view's tag. Its images are sized from the screen width, its picture is
 * loaded by url with a rounded default, and its end markers are shown only for ended items.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ActivityListInfo;

public class ActivityAdapter extends BaseListAdapter<ActivityListInfo.ActivityItem> {


    private BaseUIFragment fragment;

    public ActivityAdapter(BaseUIFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are created once and reused afterwards, so every property set below must be set on
        // each call, not only on creation.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.adapter_item_activity, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ActivityListInfo.ActivityItem item = getItem(position);
        // Width is the screen width minus two 12 dp margins, and height is width / 2.8 truncated.
        // On a 1080 px screen where dip2px(12f) returns 36, width = 1008 and height = 360; the
        // background then adds 15 dp and 25 dp, giving 1053 by 435 if those return 45 and 75.
        int maxWidth = DensityUtils.getScreenWidth(fragment.getActivity()) - DensityUtils.dip2px(12f) * 2;
        int width;
        final int height;
        width = maxWidth;
        height = (int) (width/2.8);
        // The cast requires each image's parent in the row layout to be a FrameLayout; the
        // existing params are changed in place, then reassigned so the new size is applied.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.ivActivityPic.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.ivActivityPic.setLayoutParams(params);

        params = (FrameLayout.LayoutParams)holder.ivActivityEnd.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.ivActivityEnd.setLayoutParams(params);

        params = (FrameLayout.LayoutParams)holder.ivActivityBg.getLayoutParams();
        params.width = width + DensityUtils.dip2px(15f);
        params.height = height + DensityUtils.dip2px(25f);
        holder.ivActivityBg.setLayoutParams(params);
        // The holder is passed as the load target and cast back in the callback. A null bitmap
        // falls back to the default drawable, so a rounded image is always set; the corner radius
        // is in pixels.
        ImageFetcher.getInstance().loadImage(item.img, holder, new ImageFetcher.ImageFetchListener() {
            @Override
            public void onImageLoaded(String url, Bitmap bitmap, Object target) {
                Bitmap decodeBmp;
                if(bitmap == null){
                    decodeBmp = BitmapFactory.decodeResource(
                            fragment.getActivity().getResources(), R.drawable.icon_activity_default);
                }else{
                    decodeBmp = bitmap;
                }
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), decodeBmp);
                roundDrawable.getPaint().setAntiAlias(true);
                roundDrawable.setCornerRadius(30);
                ((ViewHolder)target).ivActivityPic.setImageDrawable(roundDrawable);
            }
        });

        // Both branches are needed because a recycled row keeps the markers' previous state;
        // INVISIBLE keeps their space in the layout.
        if(item.ended){
            holder.ivTagActivityEnd.setVisibility(View.VISIBLE);
            holder.ivActivityEnd.setVisibility(View.VISIBLE);

        }else{
            holder.ivTagActivityEnd.setVisibility(View.INVISIBLE);
            holder.ivActivityEnd.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.ivActivityPic)
        ImageView ivActivityPic;

        @Bind(R.id.ivTagActivityEnd)
        ImageView ivTagActivityEnd;

        @Bind(R.id.ivActivityEnd)
        ImageView ivActivityEnd;

        @Bind(R.id.ivActivityBg)
        ImageView ivActivityBg;

        /**
         * Fills the four image fields from the row view through the matching ViewBinder.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
