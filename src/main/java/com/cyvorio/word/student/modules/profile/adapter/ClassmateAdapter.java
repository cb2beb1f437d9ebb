/*
 * Renders classmates as rows holding a head photo and a user name. Inflated rows are reused
 * through a holder stored in each view's tag. The photo is requested through the shared
 * ImageFetcher with a default head-photo drawable passed along, and the name is set from the
 * item's userName.
 */
package com.cyvorio.word.student.modules.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.image.ImageLoadOptions;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.StudentItemInfo;

public class ClassmateAdapter extends BaseListAdapter<StudentItemInfo> {

    public ClassmateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassmateViewHolder viewHolder;
        // A new row is inflated only when the list offers no view to recycle, and its two child
        // views are looked up once and kept in the holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_class_classmates_list_item, null);

            viewHolder = new ClassmateViewHolder();
            viewHolder.headPhoto = (ImageView) convertView.findViewById(R.id.classmate_headphoto);
            viewHolder.name = (TextView) convertView.findViewById(R.id.classmate_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassmateViewHolder) convertView.getTag();
        }

        StudentItemInfo item = getItem(position);
        // A null item sets nothing, so a reused row keeps the photo and name it showed before.
        if (item != null) {
            // ImageFetcher is a singleton, so every row shares one loader. Each call gets its own
            // fresh ImageLoadOptions.
            ImageFetcher.getInstance().loadImage(item.headPhoto, viewHolder.headPhoto, R.drawable.default_msg_head_photo, new ImageLoadOptions());
            viewHolder.name.setText(item.userName);
        }

        return convertView;
    }

    class ClassmateViewHolder {
        ImageView headPhoto;
        TextView name;
    }


}
