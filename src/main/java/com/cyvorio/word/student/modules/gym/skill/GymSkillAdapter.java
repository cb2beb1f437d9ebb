/*
 * Binds skill items to cells of the online skill grid. getView picks a locked or unlocked icon
 * from GymResources by skill id. It then shows either an unlock-level hint or the skill level, and
 * shows the new tag only for unlocked items flagged showNewTag. The number label is sized from a
 * scale measured once per adapter on the first bound skill icon, so all cells share that scale.
 */
package com.cyvorio.word.student.modules.gym.skill;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.SkillListInfo;
import com.cyvorio.word.student.modules.gym.GymResources;

/**
 * 道馆已上线技能列表
 */
public class GymSkillAdapter extends BaseListAdapter<SkillListInfo.SkillItem> {
    /**
     * Zero means not measured yet, so a zero measurement is tried again on the next bind.
     */
    private float itemScale = 0;

    public GymSkillAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkillItemHolder skillItemHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_gym_skill_list_item, null);
            skillItemHolder = new SkillItemHolder();
            skillItemHolder.skillImage = (ImageView) convertView.findViewById(R.id.ivSkillImg);
            skillItemHolder.newTag = (ImageView) convertView.findViewById(R.id.ivTagNew);
            skillItemHolder.unlockText = (TextView) convertView.findViewById(R.id.tvUnlock);
            skillItemHolder.numberText = (TextView) convertView.findViewById(R.id.tvNumber);
            skillItemHolder.levelText = (TextView) convertView.findViewById(R.id.tvSkillLevel);
            convertView.setTag(skillItemHolder);
        } else {
            skillItemHolder = (SkillItemHolder) convertView.getTag();
        }
        SkillListInfo.SkillItem item = getItem(position);
        if (getItems() != null && item != null) {
            // Only 0 (locked) and 1 (unlocked) are handled; any other value leaves the icon, hint
            // and level text as the recycled cell had them. A locked cell shows the hint, e.g.
            // leastLevel 5 gives "5级解锁", and makes the level text INVISIBLE, so it still takes up
            // its space.
            switch (item.isUnlocked) {
                case 0:
                    skillItemHolder.skillImage.setBackgroundResource(GymResources.getSkillIcon(item.skillID, false));
                    skillItemHolder.newTag.setVisibility(View.GONE);
                    skillItemHolder.unlockText.setVisibility(View.VISIBLE);
                    skillItemHolder.unlockText.setText(item.leastLevel + "级解锁");
                    skillItemHolder.levelText.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    skillItemHolder.skillImage.setBackgroundResource(GymResources.getSkillIcon(item.skillID, true));
                    skillItemHolder.newTag.setVisibility(View.VISIBLE);
                    skillItemHolder.unlockText.setVisibility(View.GONE);
                    skillItemHolder.levelText.setVisibility(View.VISIBLE);
                    skillItemHolder.levelText.setText(item.skillLevel);
                    break;
            }
            // This sets the final new-tag visibility and overrides what the switch set. A locked
            // item never shows the tag, even when showNewTag is true.
            if (item.isUnlocked == 1 && item.showNewTag) {
                skillItemHolder.newTag.setVisibility(View.VISIBLE);
            } else {
                skillItemHolder.newTag.setVisibility(View.INVISIBLE);
            }
            // Measured after the switch has set the icon background, so the first bound cell
            // defines the scale for all later cells.
            if (itemScale == 0) {
                itemScale = measureScale(skillItemHolder.skillImage);
            }
            setSkillItemSize(skillItemHolder.numberText, itemScale);
            skillItemHolder.numberText.setText(String.valueOf(item.number));
        }
        return convertView;
    }

    private class SkillItemHolder {
        private ImageView skillImage, newTag;
        private TextView unlockText, numberText;
        private TextView levelText;
    }

    /**
     * Sizes the number label to 65 by 85 design units times the scale, truncated to ints: scale
     * 0.5 gives 32 by 42 pixels. The label's layout params must be MarginLayoutParams, or the cast
     * throws ClassCastException.
     */
    private void setSkillItemSize(TextView textView, float scale) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        params.width = (int) (65 * scale);
        params.height = (int) (85 * scale);
        textView.setLayoutParams(params);
    }

    // 按图片实际宽度与设计宽度 164 的比例计算缩放
    private float measureScale(ImageView bitmap) {
        // An unspecified measure spec yields the view's own wanted width, independent of the
        // grid's column width; with no source image, an ImageView takes that width from its
        // background. A measured width of 328 gives scale 2.0.
        bitmap.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.UNSPECIFIED);
        float skillItemUnitSize = bitmap.getMeasuredWidth();
        float scale = skillItemUnitSize / 164f;
        return scale;
    }
}
