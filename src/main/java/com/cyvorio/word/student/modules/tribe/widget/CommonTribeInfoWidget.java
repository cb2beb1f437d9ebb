/*
 * Renders a 55 dp horizontal row showing one tribe's photo, name, member count and an official or
 * unofficial source label. The constructors build the row and look up its child views once.
 * setData then fills those views from a ClassInfo and can be called again to refresh them.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.ClassInfo;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

public class CommonTribeInfoWidget extends LinearLayout {

    private ImageView ivHeadPhoto;
    private TextView tvTribeName;
    private TextView tvTribeSource;
    private TextView tvMemberNum;

    public CommonTribeInfoWidget(Context context) {
        super(context);
        initView();
    }

    public CommonTribeInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 55)));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DensityUtils.dpToPx(getContext(), 15), 0, DensityUtils.dpToPx(getContext(), 15), 0);
        setBackgroundResource(R.color.color_c7e4ed);
        // Inflates the layout's children into this row itself, so the ids looked up next belong to
        // this widget's own content.
        inflate(getContext(), R.layout.widget_common_tribe_info, this);
        findViews();
    }

    private void findViews() {
        ivHeadPhoto = (ImageView) findViewById(R.id.iv_head_photo);
        tvTribeName = (TextView) findViewById(R.id.tvTribeName);
        tvTribeSource = (TextView) findViewById(R.id.tvTribeSource);
        tvMemberNum = (TextView) findViewById(R.id.tvMemberNum);
    }

    /**
     * 设置数据
     */
    public void setData(ClassInfo classInfo) {
        // A null ClassInfo is ignored, and the row keeps whatever it last showed.
        if (classInfo != null) {
            ImageFetcher.getInstance().loadImage(classInfo.imageUrl, ivHeadPhoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
            tvTribeName.setText(classInfo.className);
            // Shown as the current count over the maximum; for example, 12 students with a maximum
            // of 50 gives "12/50".
            String memberNumText = classInfo.studentCount + "/" + classInfo.maxStudentCount;
            tvMemberNum.setText(memberNumText);

            //2为官方，其余为民间
            String tribeSource = "";
            int tribeSourceColor = 0;
            // Type 2 gets the official label with color_ffa200. Every other type, including 0 or
            // unknown values, gets the unofficial label with color_13b0b0.
            if (classInfo.type == 2) {
                tribeSource = getContext().getResources().getString(R.string.tv_official);
                tribeSourceColor = getContext().getResources().getColor(R.color.color_ffa200);
            } else {
                tribeSource = getContext().getResources().getString(R.string.tv_not_official_tribe);
                tribeSourceColor = getContext().getResources().getColor(R.color.color_13b0b0);
            }
            tvTribeSource.setTextColor(tribeSourceColor);
            tvTribeSource.setText(tribeSource);
        }
    }
}
