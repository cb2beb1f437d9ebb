/*
 * Shows ImageBean items one per page in a ViewPager, with a "current / total" title and a
 * title-bar check icon that toggles the current image's selection. The list, the showAll flag and
 * the start page come from the arguments "datas", "all" and "position", and the selection listener
 * must be set before the icon is tapped, since toggleCheck calls it directly. When showAll is
 * false an unselected image is dropped from the pages, and the fragment closes once none are left.
 * On finish it sends the close-for-change local broadcast that the grid listens for.
 */
package com.cyvorio.word.student.modules.common.imagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseUIFragment<AudioPlayHelper> implements ViewPager.OnPageChangeListener{

    private ArrayList<ImageBean> images = null;

    private ViewPager viewPager = null;
    private ImagePagerAdapter2 pagerAdapter = null;
    private ImageSelectionListener selectionListener = null;
    private int position;
    private ImageView menuView;
    private DisplayImageOptions imageLoadListener = null;

    private boolean showAll = false;

    public void setImageLoadListener(DisplayImageOptions imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle arguments) {
        viewPager = new ViewPager(getActivity());
        // The adapter copies this list, so toggleCheck changes both: it removes from this list and
        // then passes it to setImages.
        images = getArguments().getParcelableArrayList("datas");
        showAll = getArguments().getBoolean("all");
        position = getArguments().getInt("position");
        pagerAdapter = new ImagePagerAdapter2(images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, true);
        viewPager.setOnPageChangeListener(this);
        return viewPager;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        menuView = (ImageView) view.findViewById(R.id.title_bar_menu);
        menuView.setBackgroundResource(0);
        menuView.setVisibility(View.VISIBLE);
        updateTitle(position);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheck();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        BroadcastUtils.sendLocalBroadcast(new Intent("com.cyvorio.word.student.ACTION_CLOSED_FOR_CHANGE"));
    }

    /**
     * The listener has the final say: the icon and the list change only if selectImage or
     * unselectImage returns true. E.g. with showAll false and three pages, unselecting one leaves
     * two pages, and unselecting the last remaining image closes the fragment.
     */
    private void toggleCheck() {
        ImageBean bean = images.get(viewPager.getCurrentItem());
        if(bean.isSelected()){
            if(selectionListener.unselectImage(bean)) {
                menuView.setImageResource(R.drawable.multi_images_picker_title_check_off);
                if(!showAll) {
                    images.remove(bean);
                    if(images.size() > 0) {
                        // Clearing the pager's views and resetting the adapter makes every page be
                        // built again from the shortened list, and the adapter's
                        // notifyDataSetChanged refreshes the title.
                        viewPager.removeAllViews();
                        pagerAdapter.setImages(images);
                    }else{
                        finish();
                    }
                }
            }
        }else{
            if(selectionListener.selectImage(bean)) {
                menuView.setImageResource(R.drawable.multi_images_picker_title_check_on);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Image loading is paused while a page is dragged or settling and resumed once the pager
        // is idle.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle(position);
    }

    /**
     * Expects position to be a valid index into images; e.g. position 0 of 5 images gives the
     * title 1 / 5.
     */
    private void updateTitle(int position) {
        if(images.get(position).isSelected()){
            menuView.setImageResource(R.drawable.multi_images_picker_title_check_on);
        }else{
            menuView.setImageResource(R.drawable.multi_images_picker_title_check_off);
        }
        getTitleBar().setTitle((position + 1 ) + " / " + images.size());
    }

    public void setSelectionListener(ImageSelectionListener listener){
        this.selectionListener = listener;
    }

    private class ImagePagerAdapter2 extends PagerAdapter{

        /**
         * Keeps its own copy of the list, so changes to the fragment's list show only after
         * setImages.
         */
        private List<ImageBean> images = new ArrayList<>();

        public ImagePagerAdapter2(List<ImageBean> images){
            this.images.addAll(images);
        }

        public void setImages(List<ImageBean> images){
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            ((ViewGroup) container).removeView(imageView);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is a new ImageView showing a placeholder until the loader fills it from
            // the local file path, using the options from setImageLoadListener.
            ImageBean data = images.get(position);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.image_preview_default);
            ImageLoader.getInstance().displayImage("file://" + data.getPath(), imageView, imageLoadListener);
            ((ViewGroup) container).addView(imageView);

            return imageView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Also refreshes the title, so after a removal the count and check icon match the page
            // the pager now shows.
            super.notifyDataSetChanged();
            updateTitle(viewPager.getCurrentItem());
        }

        @Override
        public int getCount() {

            return ImagePagerFragment.this.images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on each
            // notifyDataSetChanged, rather than keep pages that may now show the wrong image.
            return POSITION_NONE;
        }
    }
}
