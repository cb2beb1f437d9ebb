/*
 * Lets the user pick photos from the device's external MediaStore images: in single mode one photo
 * is opened in a crop fragment, and in multi mode up to maxCount photos are checked and returned.
 * onActivityCreated first queries every image once to build the folder popup, with a synthetic
 * all-photos entry at index 0. It then starts a CursorLoader whose id is the selected folder
 * index; onCreateLoader filters by bucket name unless that index is 0, and onLoadFinished rebuilds
 * the grid adapter. Checkbox taps, the Done button and the detail fragments all work on the shared
 * pickedPhotos list, and results leave through PhotoPickListener just before finish. launchCamera
 * and onActivityResult handle a photo taken with the camera instead.
 */
package com.cyvorio.word.student.modules.photopick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.fragment.bean.MenuItem;
import com.hyena.framework.app.widget.TitleBar;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.PhotoFileHelper;
import com.cyvorio.word.student.modules.photopick.model.PhotoItem;
import com.cyvorio.word.student.modules.photopick.model.PhotoFolder;
import com.cyvorio.word.student.modules.photopick.adapter.AllPhotoAdapter;
import com.cyvorio.word.student.modules.photopick.adapter.FolderAdapter;
import com.cyvorio.word.student.modules.photopick.adapter.PhotoAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoPickFragment extends BaseUIFragment<AudioPlayHelper> implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Request code that onActivityResult checks to recognise the camera result.
     */
    private final int cameraRequestCode = 21;
    /**
     * Shown as the folder label at start and used as the name of the index 0 entry that
     * loadFolders builds.
     */
    private final String allPhotosName = "所有图片"; // 所有图片的虚拟目录

    private ListView folderList; // 底部弹出式文件选择列表
    private View folderListParent; // 底部弹出式列表容器
    private TextView previewText; // 预览
    private TextView folderName; // 所在文件夹
    private GridView photoGrid; // 图片网格视图

    private Uri cameraUri; // 相机图片uri

    private FolderAdapter folderAdapter;
    private PhotoAdapter photoAdapter;

    /**
     * Serves both as the loader id and as the position in the folder list; 0 means the all-photos
     * entry, as isAllPhotosFolder tests.
     */
    private int folderIndex = 0; // 选择的文件夹索引
    /**
     * Overwritten from EXTRA_MAX in onCreateViewImpl; onPhotoCheckChanged refuses a new check once
     * pickedPhotos has reached this size.
     */
    private int maxCount = 4; // 允许选择的最大数目
    private PhotoPickListener pickListener; // 图片选择成功后的回调
    /**
     * Replaced by the EXTRA_PICKED list when the caller supplies one, so preselected photos count
     * toward maxCount.
     */
    private ArrayList<PhotoItem> pickedPhotos = new ArrayList<PhotoItem>(); // 初始图片 + 已选图片
    private boolean singleMode = false; // 只能选择一张图片
    /**
     * Makes the Done button deliver onPhotosPicked at most once, even if it is tapped again before
     * finish takes effect.
     */
    private boolean submitted = false;

    /**
     * Read back from a checkbox tag in onPhotoCheckChanged, linking that checkbox to its photo
     * path and to the mark that shows while the photo is selected.
     */
    public static class PhotoTag {
        View selectedMark;
        public String photoPath = "";

        public PhotoTag(View selectedMark) {
            super();
            this.selectedMark = selectedMark;
        }
    }

    // 图片选择结果的回调接口
    public static interface PhotoPickListener {
        public void onImageClipped(byte[] data); // 单选模式 剪切完成后

        public void onPhotoPicked(PhotoItem photoItem); // 多选模式 拍照后

        /**
         * Receives the pickedPhotos list itself, including any photos that came in through
         * EXTRA_PICKED.
         */
        public void onPhotosPicked(List<PhotoItem> photoItems); // 多选模式
    }

    public void setPickListener(PhotoPickListener pickListener) {
        this.pickListener = pickListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && folderListParent.getVisibility() == View.VISIBLE) {
            hideFolderList();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    // 网格中图片勾选框的点击方法
    public void onPhotoCheckChanged(View v) {
        // v must be a CheckBox whose tag is a PhotoTag.
        PhotoTag tag = (PhotoTag) v.getTag();

        if (((CheckBox) v).isChecked()) {
            // A check past the limit is undone at once, e.g. with maxCount 4 and 4 picked, the
            // fifth tap unchecks the box and shows the limit in a toast.
            if (pickedPhotos.size() >= maxCount) {
                ((CheckBox) v).setChecked(false);
                String msg = String.format("最多只能选择%d张", maxCount);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

                return;
            }

            addPhoto(tag.photoPath);
            tag.selectedMark.setVisibility(View.VISIBLE);
        } else {
            removePhoto(tag.photoPath);
            tag.selectedMark.setVisibility(View.INVISIBLE);
        }

        ((BaseAdapter) folderList.getAdapter()).notifyDataSetChanged();
        // After every change the folder list is redrawn, then the preview counter and the title
        // bar state.
        updatePreviewText();
        updateConfirmState();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setAnimationType(AnimType.RIGHT_TO_LEFT);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getArguments must be non-null here; without the keys the picker allows 4 photos in multi
        // mode.
        maxCount = bundle.getInt("EXTRA_MAX", 4);
        singleMode = bundle.getBoolean("EXTRA_MODE_SINGLE");

        Serializable pickedSeriable = bundle.getSerializable("EXTRA_PICKED");
        if (pickedSeriable != null) {
            pickedPhotos = (ArrayList<PhotoItem>) pickedSeriable;
        }

        // 标题栏
        getTitleBar().setTitle("图片");
        // Only multi mode gets a Done button, because single mode returns through the crop
        // fragment instead.
        if (!singleMode) {
            ((AudioPlayHelper) getUIFragmentHelper()).getTitleBar().showRightText("完成", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // 如果在文件选择列表中，返回文件选择主界面
                    if (folderListParent.getVisibility() == View.VISIBLE) {
                        hideFolderList();
                        return;
                    }

                    ((AudioPlayHelper) getUIFragmentHelper()).getTitleBar().setClickable(false);
                    ((AudioPlayHelper) getUIFragmentHelper()).getTitleBar().setEnabled(false);
                    // If no listener is set, the picker simply finishes without delivering
                    // anything.
                    if (pickListener != null && !submitted) {
                        submitted = true;
                        pickListener.onPhotosPicked(pickedPhotos);
                    }
                    finish();
                }
            });
        }

        View rootView = View.inflate(getActivity(), R.layout.layout_photopick, null);
        // 图片网格显示
        photoGrid = (GridView) rootView.findViewById(R.id.gridView);

        // 底部弹出式
        folderList = (ListView) rootView.findViewById(R.id.listView);
        folderListParent = rootView.findViewById(R.id.listViewParent);
        // Tapping the dimmed container or the folder selector both toggle the popup.
        folderListParent.setOnClickListener(folderToggleListener);
        folderName = (TextView) rootView.findViewById(R.id.foldName);
        folderName.setText(allPhotosName);
        rootView.findViewById(R.id.selectFold).setOnClickListener(folderToggleListener);
        // 预览
        previewText = (TextView) rootView.findViewById(R.id.preView);
        // Single mode hides the counter, because a tap there goes straight to cropping.
        if (singleMode) {
            previewText.setVisibility(View.GONE);
        } else {
            previewText.setVisibility(View.VISIBLE);
            previewText.setOnClickListener(previewListener);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AudioPlayHelper) getUIFragmentHelper()).getTitleBar().setTitleMoreEnable(false);
        ((AudioPlayHelper) getUIFragmentHelper()).getTitleBar().setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onBackClick(View v) {
                // 如果在文件选择列表中，返回文件选择主界面
                if (folderListParent.getVisibility() == View.VISIBLE) {
                    hideFolderList();
                    return;
                }

                finish();
            }

            @Override
            public void onMenuItemClick(MenuItem rightBtn) {

            }
        });
        // Folders are loaded first because onCreateLoader reads the selected name from
        // folderAdapter whenever the index is not 0.
        loadFolders();
        initPhotoLoader();
    }

    // 获取文件夹列表
    private void loadFolders() {
        final String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,};
        LinkedHashMap<String, Integer> folderCount = new LinkedHashMap<String, Integer>();
        LinkedHashMap<String, PhotoItem> folderCover = new LinkedHashMap<String, PhotoItem>();
        // Rows come newest first, so the first row met for each bucket becomes that folder's
        // cover.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With a null cursor folderAdapter is never created and only a toast is shown.
        if (cursor == null) {
            ToastUtils.showToast(getActivity(), "相册不可用");
            return;
        }

        // 取出图片目录
        while (cursor.moveToNext()) {
            String currentFolder = cursor.getString(2);
            if (!folderCount.containsKey(currentFolder)) {
                folderCount.put(currentFolder, 1);
                // 取第一张图片作为封面
                folderCover.put(currentFolder, new PhotoItem(cursor.getString(1)));
            } else {
                folderCount.put(currentFolder, folderCount.get(currentFolder) + 1);
            }
        }

        ArrayList<PhotoFolder> tempList = new ArrayList<PhotoFolder>();
        // 第一项为虚拟目录(所有图片)
        if (cursor.moveToFirst()) {
            PhotoItem amp = new PhotoItem(cursor.getString(1));
            int amc = cursor.getCount();

            PhotoFolder allPhotoFolder = new PhotoFolder(allPhotosName, amp, amc);
            tempList.add(allPhotoFolder);
        }

        // 对应实际文件夹
        for (String key : folderCount.keySet()) {
            PhotoItem cover = folderCover.get(key);
            int count = folderCount.get(key);

            tempList.add(new PhotoFolder(key, cover, count));
        }

        cursor.close();

        folderAdapter = new FolderAdapter(tempList);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(folderItemListener);
    }

    private void initPhotoLoader() {
        // Loader id 0 matches the starting folderIndex, that is, the all-photos folder.
        getLoaderManager().initLoader(0, null, this);
    }

    private View.OnClickListener folderToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (folderListParent.getVisibility() == View.VISIBLE) {
                hideFolderList();
            } else {
                showFolderList();
            }
        }
    };

    private AdapterView.OnItemClickListener folderItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int id, long arg3) {
            // The item id (arg3) sets the adapter selection, while the position (parameter id)
            // becomes folderIndex and the loader id.
            int currentFolderIndex = (int) arg3;
            folderAdapter.setSelectedIndex(currentFolderIndex);
            // 文件夹名
            String folderPath = folderAdapter.getSelectedFolderName();
            folderName.setText(folderPath);
            hideFolderList();

            // Changing folders destroys the old loader, so initLoader below builds a new one
            // through onCreateLoader for the new bucket; choosing the same folder again reattaches
            // to the existing loader.
            if (folderIndex != id) {
                getLoaderManager().destroyLoader(folderIndex);
                folderIndex = id;
            }

            getLoaderManager().initLoader(folderIndex, null, PhotoPickFragment.this);
        }
    };

    private AdapterView.OnItemClickListener photoItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (singleMode) {
                // 查找选择的图片文件路径
                String bucketName = folderAdapter.getSelectedFolderName();
                // An empty bucket name means an empty selection with no arguments; otherwise rows
                // are filtered by bucket display name and sorted newest first, like the grid, so
                // positions line up.
                String selection = bucketName.isEmpty() ? bucketName : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
                String[] selectionArgs = bucketName.isEmpty() ? null : new String[]{bucketName};
                final Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, // 图片绝对路径
                }, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");

                String path = "";

                // In the all-photos folder a grid position is one ahead of the cursor row, e.g.
                // position 3 reads row 2; if the move fails, path stays empty.
                if (cursor.moveToPosition(isAllPhotosFolder() ? position - 1 : position)) {
                    path = PhotoItem.toFileUri(cursor.getString(1));
                }
                cursor.close();

                // The crop fragment reports the cropped bytes through onClip, which passes them on
                // and closes this picker.
                final PhotoPickClipFragment frag = (PhotoPickClipFragment) newFragment(getActivity(), PhotoPickClipFragment.class, null);
                frag.setOnClipListener(new PhotoPickClipFragment.OnClipListener() {
                    @Override
                    public void onClip(byte[] data) {
                        if (pickListener != null) {
                            pickListener.onImageClipped(data);
                        }

                        finish();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_IMAGE_URI", path);
                frag.setArguments(bundle);
                showFragment((BaseSubFragment) frag);
            } else {
                // fragment transaction
                final PhotoPickDetailFragment detailFrag = (PhotoPickDetailFragment) newFragment(getActivity(), PhotoPickDetailFragment.class, null);
                // Edits made in the detail view show up here by refreshing the grid, the counter
                // and the title bar.
                detailFrag.setOnDetailChangedListener(new PhotoPickDetailFragment.OnDetailChangedListener() {
                    @Override
                    public void onDetailChanged() {
                        photoAdapter.notifyDataSetChanged();
                        updatePreviewText();
                        updateConfirmState();
                    }
                });

                // Confirming in the detail view delivers the current selection and closes the
                // picker.
                detailFrag.setOnDetailDoneListener(new PhotoPickDetailFragment.OnDetailDoneListener() {
                    @Override
                    public void onDetailDone() {
                        if (pickListener != null) {
                            pickListener.onPhotosPicked(pickedPhotos);
                        }

                        finish();
                    }
                });

                Bundle bundle = new Bundle();
                // PHOTO_BEGIN is the photo to open first and FOLDER_NAME the bucket to page
                // through; the all-photos folder passes an empty name.
                bundle.putSerializable("PICK_DATA", pickedPhotos);
                bundle.putInt("EXTRA_MAX", maxCount);

                String folderPath = "";
                if (isAllPhotosFolder()) {
                    // 所有图片目录下第一项不是图片，position和实际位置差1
                    bundle.putInt("PHOTO_BEGIN", position - 1);
                } else {
                    bundle.putInt("PHOTO_BEGIN", position);
                    folderPath = folderAdapter.getSelectedFolderName();
                }
                bundle.putString("FOLDER_NAME", folderPath);

                detailFrag.setArguments(bundle);

                showFragment(detailFrag);
            }
        }
    };

    private View.OnClickListener previewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // There is nothing to preview while no photo is picked.
            if (pickedPhotos.size() == 0)
                return;

            // fragment transaction
            PhotoPickDetailFragment detailFrag = (PhotoPickDetailFragment) newFragment(getActivity(), PhotoPickDetailFragment.class, null);
            detailFrag.setOnDetailChangedListener(new PhotoPickDetailFragment.OnDetailChangedListener() {
                @Override
                public void onDetailChanged() {
                    photoAdapter.notifyDataSetChanged();
                    updatePreviewText();
                    updateConfirmState();
                }
            });

            Bundle bundle = new Bundle();
            bundle.putString("FOLDER_NAME", folderAdapter.getSelectedFolderName()); // 预览显示的文件夹名
            bundle.putSerializable("PICK_DATA", pickedPhotos);
            // ALL_DATA also gets the picked list, so the preview is given only the selected
            // photos.
            bundle.putSerializable("ALL_DATA", pickedPhotos);
            bundle.putInt("EXTRA_MAX", maxCount);
            detailFrag.setArguments(bundle);

            showFragment(detailFrag);
        }
    };

    /**
     * The list slides up while the container fades in; the container becomes visible at once so
     * both animations can be seen.
     */
    private void showFolderList() {
        Animation pickerListview = AnimationUtils.loadAnimation(getActivity(), R.anim.listview_up);
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.listview_fade_in);
        folderList.startAnimation(pickerListview);
        folderListParent.startAnimation(fadeIn);

        folderListParent.setVisibility(View.VISIBLE);
    }

    /**
     * The container stays visible until the fade-out ends and then turns INVISIBLE; onKeyDown and
     * the click handlers test that visibility to tell whether the popup is open.
     */
    private void hideFolderList() {
        Animation pickerListview = AnimationUtils.loadAnimation(getActivity(), R.anim.listview_down);
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.listview_fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderListParent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        folderList.startAnimation(pickerListview);
        folderListParent.startAnimation(fadeOut);
    }

    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture is written to a uri from PhotoFileHelper and kept for onActivityResult; if
        // no uri can be made, the camera is not started.
        cameraUri = PhotoFileHelper.createImageUri();
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, cameraRequestCode);
        }
    }

    /**
     * A duplicate path is not added again, so each path appears in the list once; the title bar
     * action is enabled after any add.
     */
    private void addPhoto(String path) {
        if (!isPicked(path)) {
            pickedPhotos.add(new PhotoItem(path));
        }

        // 显示确定按钮
        ((AudioPlayHelper) getUIFragmentHelper()).getTitleBar().setTitleMoreEnable(true);
    }

    /**
     * Linear scan that compares paths for equality against every picked item.
     */
    public boolean isPicked(String photoId) {
        boolean picked = false;
        for (PhotoItem photo : pickedPhotos) {
            if (photo.path.equals(photoId)) {
                picked = true;
                break;
            }
        }

        return picked;
    }

    /**
     * Removes only the first item with a matching path; a path that is not in the list changes
     * nothing.
     */
    private void removePhoto(String photoId) {
        for (int i = 0; i < pickedPhotos.size(); i++) {
            if (pickedPhotos.get(i).path.equals(photoId)) {
                pickedPhotos.remove(i);
                break;
            }
        }
    }

    private void updateConfirmState() {
        if (pickedPhotos.size() == 0) {
            ((AudioPlayHelper) getUIFragmentHelper()).getTitleBar().setTitleMoreEnable(false);
        } else {
            ((AudioPlayHelper) getUIFragmentHelper()).getTitleBar().setTitleMoreEnable(true);
        }
    }

    /**
     * The counter shows picked over maximum, e.g. 2 picked with maxCount 4 gives (2/4).
     */
    private void updatePreviewText() {
        previewText.setText(String.format("预览(%d/%d)", pickedPhotos.size(), maxCount));
    }

    /**
     * The same columns as in loadFolders: id, absolute file path and bucket name.
     */
    private String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, // 图片绝对路径
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,};

    @Override
    public Loader<Cursor> onCreateLoader(int index, Bundle arg1) {
        String path = "";
        String[] selectionArgs = null;
        if (!isAllPhotosFolder()) {
            path = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
            selectionArgs = new String[]{String.valueOf(((FolderAdapter) folderList.getAdapter()).getSelectedFolderName())};
        }
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, path, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setupPhotoAdapter(loader, data);
    }

    /**
     * Each load builds a new adapter, AllPhotoAdapter for index 0 and PhotoAdapter otherwise,
     * passes this fragment as the last argument, and sets the item click listener again.
     */
    public void setupPhotoAdapter(Loader<Cursor> loader, Cursor data) {
        if (isAllPhotosFolder()) {
            photoAdapter = new AllPhotoAdapter(getActivity(), data, false, singleMode, this);
        } else {
            photoAdapter = new PhotoAdapter(getActivity(), data, false, singleMode, this);
        }

        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(photoItemListener);
    }

    private boolean isAllPhotosFolder() {
        return folderIndex == 0;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Clears the cursor from the current grid adapter when the loader is reset.
        photoAdapter.swapCursor(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == cameraRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Single mode sends the captured file to cropping; multi mode hands the photo
                // straight to onPhotoPicked and finishes without adding it to pickedPhotos.
                if (singleMode) {
                    final PhotoPickClipFragment frag = (PhotoPickClipFragment) newFragment(getActivity(), PhotoPickClipFragment.class, null);
                    frag.setOnClipListener(new PhotoPickClipFragment.OnClipListener() {
                        @Override
                        public void onClip(byte[] data) {
                            if (pickListener != null) {
                                pickListener.onImageClipped(data);
                            }

                            finish();
                        }
                    });
                    Bundle bundle = new Bundle();
                    // The crop fragment receives a file uri built from cameraUri's path, while
                    // multi mode uses cameraUri as it is.
                    bundle.putString("BUNDLE_KEY_IMAGE_URI", PhotoItem.toFileUri(cameraUri.getPath()));
                    frag.setArguments(bundle);
                    showFragment((BaseSubFragment) frag);
                } else {
                    PhotoItem photoItem = new PhotoItem(cameraUri.toString());
                    if (pickListener != null) {
                        pickListener.onPhotoPicked(photoItem);
                    }
                    finish();
                }
            }
        }

        // The result is passed to the base class for every request code, the camera one included.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
