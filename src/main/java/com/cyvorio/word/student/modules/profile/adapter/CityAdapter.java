/*
 * Adapts a list of TreeNode items into rows of the city-choice layout, where each row shows only
 * the node's value as text and reuses its inflated view through a holder kept in the view's tag.
 */
package com.cyvorio.word.student.modules.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.TreeNode;

public class CityAdapter extends BaseListAdapter<TreeNode> {
    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered, and its text view is looked up
        // once and cached in the tag so later calls skip findViewById.
        CityViewHolder viewHolder = null;
        if(convertView == null){
            convertView = View.inflate(mContext,R.layout.dialog_choose_city_item,null);
            viewHolder = new CityViewHolder();
            viewHolder.text =(TextView) convertView.findViewById(R.id.choose_city_item_txt);
            convertView.setTag(viewHolder);
        }else{
            viewHolder =(CityViewHolder) convertView.getTag();
        }
        // The node's value always overwrites whatever text a reused row still shows.
        TreeNode info = getItem(position);
        viewHolder.text.setText(info.getValue());
        return convertView;
    }

    class CityViewHolder{
        public TextView text;
    }
}
