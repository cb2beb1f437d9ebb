/*
 * Shows one row per exam in the exam list: a type icon beside the name, the time range, and either
 * a status label or a right-rate percentage. getView reuses the holder through the view tag and
 * fills the row in a fixed order: icon, then name and time, then status. setStatus chooses a
 * label, make-up or rate display from examStatus, joinStatus and type. setRateText renders the
 * rate with a large number and a small percent sign.
 */
package com.cyvorio.word.student.modules.exam.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.model.ExamList;

public class MainExamAdapter extends BaseListAdapter<ExamList.ExamItem> {

    public MainExamAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_main_exam, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExamList.ExamItem item = getItem(position);

        setLeftIcon(holder, item);

        holder.tvExamName.setText(item.examName);
        holder.tvExamTime.setText(ExamUtils.formatTimeRange(item.beginTime, item.endTime));

        setStatus(holder, item);

        return convertView;
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size; without them the icon would have empty bounds. ExamUtils.getTypeIcon returns a
     * drawable resource id.
     */
    private void setLeftIcon(ViewHolder holder, ExamList.ExamItem item) {
        int iconUrl = ExamUtils.getTypeIcon(item.type);
        Drawable imgLeft = mContext.getResources().getDrawable(iconUrl);
        imgLeft.setBounds(0, 0, imgLeft.getMinimumWidth(), imgLeft.getMinimumHeight());
        holder.tvExamName.setCompoundDrawables(imgLeft, null, null, null);
    }

    /**
     * examStatus is checked first, then joinStatus, so an examStatus of "1" or "2" wins over any
     * joinStatus. For example, examStatus "3" with joinStatus "2" shows the red make-up label,
     * while examStatus "3" with joinStatus "3" shows the rate. examStatus, joinStatus and type
     * must be non-null wherever they are compared, because equals is called on them.
     */
    private void setStatus(ViewHolder holder, ExamList.ExamItem item) {
        if (item.examStatus.equals("1")) {
            holder.tvRightRate.setVisibility(View.GONE);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9e9ea0));
            holder.tvStatus.setTextSize(15);
            holder.tvStatus.setText(ExamUtils.getTypeLabel(item.examStatus));
        } else if (item.examStatus.equals("2")) {
            holder.tvRightRate.setVisibility(View.GONE);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_2bc7e9));
            holder.tvStatus.setTextSize(15);
            holder.tvStatus.setText(ExamUtils.getTypeLabel(item.examStatus));

            // With examStatus "2", a joinStatus of "3" replaces the blue label with the rate,
            // because setRateText overwrites both the text and the color of tvStatus.
            if (item.joinStatus.equals("3")) {

                // Type "3" captions the number 准确率 and every other type 正确率; the branch below
                // makes the same choice.
                if (item.type.equals("3")) {
                    holder.tvRightRate.setText("准确率");
                } else {
                    holder.tvRightRate.setText("正确率");
                }

                holder.tvRightRate.setVisibility(View.VISIBLE);
                setRateText(holder.tvStatus, item.rightRate);
            }

        } else if (item.joinStatus.equals("1") || item.joinStatus.equals("2")) {
            // 可补测
            holder.tvRightRate.setVisibility(View.GONE);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_fe6461));
            holder.tvStatus.setTextSize(15);
            holder.tvStatus.setText("可补测");
        }else {
            // show the rate
            if (item.type.equals("3")) {
                // Reached when examStatus is neither "1" nor "2" and joinStatus is neither "1" nor
                // "2".
                holder.tvRightRate.setText("准确率");
            } else {
                holder.tvRightRate.setText("正确率");
            }

            holder.tvRightRate.setVisibility(View.VISIBLE);
            setRateText(holder.tvStatus, item.rightRate);
        }
    }


    /**
     * For example, rate 0.75 builds "75%". The span from 0 to length - 1 makes "75" 66 px and the
     * last character "%" 28 px; AbsoluteSizeSpan with one int argument measures in pixels. The
     * fraction is truncated, so 0.875 gives "87%", and the color comes from ExamUtils.getRateColor
     * for the same rate.
     */
    private void setRateText(TextView textView, double rate) {
        String rateStr = (int) (rate * 100) + "%";
        SpannableString ss = new SpannableString(rateStr);
        AbsoluteSizeSpan bigSize = new AbsoluteSizeSpan(66);
        AbsoluteSizeSpan smallSize = new AbsoluteSizeSpan(28);
        ss.setSpan(bigSize, 0, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(smallSize, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setTextColor(ExamUtils.getRateColor(mContext, rate));
    }

    /**
     * Views filled by ButterKnife.bind in the constructor. tvStatus holds either a label or the
     * styled rate, and tvRightRate holds the rate caption.
     */
    static class ViewHolder {
        @Bind(R.id.tv_exam_name)
        TextView tvExamName;
        @Bind(R.id.tv_exam_time)
        TextView tvExamTime;
        @Bind(R.id.tv_status)
        TextView tvStatus;
        @Bind(R.id.tv_right_rate)
        TextView tvRightRate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
