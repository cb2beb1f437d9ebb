/*
 * Binds strings to cells of the unreleased skill grid. Each non-null string is handed to
 * ImageFetcher as the image to load into the cell's icon, with default_img_for_offline_skill as
 * the default image. Cells reuse a holder stored in the view tag; a null item leaves the recycled
 * cell's image as it was.
 */
package com.cyvorio.word.student.modules.gym.skill;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;

/*****
 * 未上线技能列表
 */
public class GymSkillOffLineAdapter extends BaseListAdapter<String> {
    public GymSkillOffLineAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OffLineItemHolder offLineItemHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_gym_skill_off_line_list_item, null);
            offLineItemHolder = new OffLineItemHolder();
            offLineItemHolder.skillImage = (ImageView) convertView.findViewById(R.id.ivSkillImg);
            convertView.setTag(offLineItemHolder);
        } else {
            offLineItemHolder = (OffLineItemHolder) convertView.getTag();
        }
        final String item = getItem(position);
        if (getItems() != null && item != null) {
            ImageFetcher.getInstance().loadImage(item, offLineItemHolder.skillImage, R.drawable.default_img_for_offline_skill);
        }
        return convertView;
    }

    /**
     * Caches the icon view so rebinding skips findViewById.
     */
    private class OffLineItemHolder {
        private ImageView skillImage;
    }
}
