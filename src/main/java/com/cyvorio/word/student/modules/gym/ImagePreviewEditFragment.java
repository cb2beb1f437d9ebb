/*
 * Shows the image paths passed in the "list" argument as swipeable pages, starting at the page
 * given by "index". From this screen the user can delete the current image after confirming, which
 * also removes its cached file. The user can also send the image to ImageProcessFragment for
 * editing, or long-press to save the visible area to the gallery. initViews must run before
 * loadArguments, because loadArguments fills the pager and count text that initViews looks up.
 * Edits and deletes change imagePaths in place and set modified. On finish, a non-null listener
 * receives the changed list.
 */
package com.cyvorio.word.student.modules.gym;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 点击图片之后的预览页面
 */
public class ImagePreviewEditFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * Called from finish with the live path list, and only when an image was replaced or removed.
     */
    public interface OnImagesChangedListener {
        public void onImagesChanged(List<String> list);
    }

    private ViewPager pager;
    private PreviewPagerAdapter adapter;

    /**
     * loadArguments replaces this with the argument list itself, and the adapter holds the same
     * list object, so every change made here is what the pager shows.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Set by replaceImage and removeCurrentImage; finish only notifies the listener when this is
     * true.
     */
    private boolean modified = false;

    private Dialog dialog;
    private OnImagesChangedListener listener;

    private View footerLayout, headerLayout;
    private TextView curIndexText, countText;

    /**
     * When true, the footer with the edit and delete actions is hidden, leaving a view-only
     * screen.
     */
    private boolean showPreview;

    @Override
    public View onCreateViewImpl(Bundle paramBundle) {
        return View.inflate(getActivity(), R.layout.layout_image_preview_edit,
                null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle paramBundle) {
        // Order matters: loadArguments uses pager and countText, which initViews assigns.
        super.onViewCreatedImpl(view, paramBundle);
        initViews(view);
        loadArguments();
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        setAnimationType(AnimType.ANIM_NONE);
        // Keeps the default of false unless the caller passed the key explicitly.
        if (getArguments() != null
                && getArguments().containsKey("showPreview")) {
            showPreview = getArguments().getBoolean("showPreview");
        }
    }

    private void initViews(View view) {
        headerLayout = view.findViewById(R.id.header_layout);
        footerLayout = view.findViewById(R.id.footer_layout);
        countText = (TextView) view.findViewById(R.id.header4_count_text);
        curIndexText = (TextView) view.findViewById(R.id.header4_cur_index);
        curIndexText.setText("1");
        pager = (ViewPager) view.findViewById(R.id.image_view_pager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pages are zero-based but the label is one-based, so page 0 shows "1" and page 2
                // shows "3".
                curIndexText.setText(i + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        view.findViewById(R.id.delete_text).setOnClickListener(clickListener);
        view.findViewById(R.id.edit_text).setOnClickListener(clickListener);
        view.findViewById(R.id.header4_back_btn).setOnClickListener(
                clickListener);
        if (showPreview)
            footerLayout.setVisibility(View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit_text:
                    startProcessing();
                    break;
                case R.id.delete_text:
                    showDeleteConfirm();
                    break;
                case R.id.header4_back_btn:
                    finish();
                    break;
            }
        }
    };

    private void startProcessing() {
        Bundle args = new Bundle();
        // The editor gets the path, its position and the list size; its save callback replaces
        // whichever page is current when the save happens.
        args.putString("path", imagePaths.get(pager.getCurrentItem()));
        args.putInt("index", pager.getCurrentItem());
        args.putInt("size", imagePaths.size());
        ImageProcessFragment fragment = (ImageProcessFragment) Fragment
                .instantiate(getActivity(),
                        ImageProcessFragment.class.getName(), args);
        fragment.setCallback(new ImageProcessFragment.OnImageSavedListener() {
            @Override
            public void onSaved(String path) {
                replaceImage(path);
            }
        });
        showFragment((BaseSubFragment) fragment);
    }

    private void showDeleteConfirm() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Any earlier dialog is dismissed first so only one is showing; button 0 is treated as
        // confirmation, and the size check keeps an empty list from being indexed.
        dialog = DialogHelper.showMessageDialog(getActivity(), "提示", "确定", "取消",
                "确定要删除吗？", new DialogHelper.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int whichButton) {
                        if (whichButton == 0) {
                            if (imagePaths != null && imagePaths.size() > 0)
                                removeCurrentImage();
                        }
                        ImagePreviewEditFragment.this.dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void replaceImage(String path) {
        int curIndex = pager.getCurrentItem();
        // Removing and reinserting at the same index keeps the list size and order, so only the
        // current page's path changes.
        imagePaths.remove(curIndex);
        imagePaths.add(curIndex, path);
        // Because getItemPosition returns POSITION_NONE, this call makes the pager rebuild its
        // pages, which loads the new path.
        adapter.notifyDataSetChanged();
        modified = true;
    }

    private void removeCurrentImage() {
        int curIndex = pager.getCurrentItem();
        // Example: with three images on page 1, the list shrinks to two, the count shows "2", and
        // the removed path's cached file is deleted.
        String curImgPath = imagePaths.remove(curIndex);
        countText.setText(imagePaths.size() + "");
        adapter.notifyDataSetChanged();
        deleteFile(curImgPath);
        modified = true;
        // Deleting the last image closes the screen, and the listener then receives an empty list.
        if (imagePaths.size() == 0) {
            finish();
        }
    }

    private void deleteFile(String curImgPath) {
        // Deletes the file ImageFetcher reports as cached for this path; a null result or a
        // missing file is ignored.
        File file = ImageFetcher.getInstance()
                .getCachedFile(curImgPath);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Builds one item view per path when it is constructed; instantiateItem attaches the view at
     * that position and loads its image into the PhotoView.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        private List<String> paths;

        public PreviewPagerAdapter(Context context, List<String> paths) {
            this.paths = paths;
            if (views == null) {
                views = new ArrayList<View>();
            }
            for (int i = 0; i < paths.size(); i++) {
                View view = View.inflate(context,
                        R.layout.layout_image_preview_edit_item, null);
                views.add(view);
            }
        }

        private List<View> views;

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object forces all pages to be recreated on
            // notifyDataSetChanged, so replacements and removals become visible.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            final String path = paths.get(position);
            final PhotoView photoView = (PhotoView) view
                    .findViewById(R.id.image);
            ImageFetcher.getInstance().loadImage(path, photoView,
                    R.drawable.default_photo);

            photoView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v2) {
                    // Only the part of the image currently visible, after any zoom or pan, is
                    // offered for saving.
                    Bitmap bitmap = photoView.getVisibleRectangleBitmap();
                    showSaveMenu(bitmap);
                    return true;
                }
            });

            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    finish();
                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    };

    @Override
    public void finish() {
        // The parent finish runs before the listener is called with the shared imagePaths list.
        super.finish();
        if (listener != null && modified) {
            listener.onImagesChanged(imagePaths);
        }
    }

    private void showSaveMenu(final Bitmap bitmap) {
        List<DialogHelper.ListItem> listItems = new ArrayList<DialogHelper.ListItem>();
        listItems.add(new DialogHelper.ListItem("保存到本地", ""));
        // The menu has a single entry, so position 0 is the only choice; this reuses the dialog
        // field that the delete confirmation also uses.
        dialog = DialogHelper.showListDialog(getActivity(), null, listItems,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position == 0) {
                            ImageUtils.saveBitmapToGallery(getActivity(),
                                    bitmap);
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // A missing or empty list closes the screen at once, before any adapter is created.
        imagePaths = bundle.getStringArrayList("list");
        int index = bundle.getInt("index", 0);
        if (imagePaths == null || imagePaths.size() == 0) {
            finish();
            return;
        }
        // The adapter is built only once, so a second call just refreshes the count.
        if (adapter == null) {
            adapter = new PreviewPagerAdapter(getActivity(), imagePaths);
            pager.setAdapter(adapter);
            pager.setCurrentItem(index);
        }
        countText.setText(imagePaths.size() + "");
    }

}
