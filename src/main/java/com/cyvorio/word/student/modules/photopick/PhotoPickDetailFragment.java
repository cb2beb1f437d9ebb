/*
 * Shows a full-screen pager of photos in which the picker's picked list can be edited one photo at
 * a time. onCreateImpl fills the photos list of uri strings before the view exists, from the
 * passed items or from a synchronous MediaStore query. onViewCreatedImpl then wires the pager, the
 * check box and the done button, and jumps to the start page. Every page change and check click
 * goes through refreshPage or onCheckChanged. Both match the shown photo against pickedPhotos by
 * exact string equality, so picked paths must have the same form as the entries in photos.
 */
package com.cyvorio.word.student.modules.photopick;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.photopick.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through photos one at a time (each page a PhotoPickPagerFragment), with a check box that
 * adds the shown photo to or removes it from the picked list. The photos are ALL_DATA when given,
 * else the album's photos of FOLDER_NAME ("" = all), newest first, starting at PHOTO_BEGIN.
 * PICK_DATA is the picker's own picked list, changed in place; EXTRA_MAX caps it.
 */
public class PhotoPickDetailFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * Fired after each check-box click that is not refused by the cap, so the picker can redraw
     * its grid from the shared list.
     */
    public interface OnDetailChangedListener {
        void onDetailChanged();
    }

    /**
     * Fired when the title bar's done text is tapped, just before this fragment finishes.
     */
    public interface OnDetailDoneListener {
        void onDetailDone();
    }

    private OnDetailChangedListener changedListener;
    private OnDetailDoneListener doneListener;

    /**
     * Uri strings in pager order, filled once in onCreateImpl and read by the adapter, refreshPage
     * and onCheckChanged.
     */
    private final List<String> photos = new ArrayList<String>();
    /**
     * The same list object the caller put under PICK_DATA when one was given, so adds and removes
     * here are seen by whoever holds it.
     */
    private ArrayList<PhotoItem> pickedPhotos;
    private int maxCount;
    private ViewPager viewPager;
    private CheckBox checkBox;

    public void setOnDetailChangedListener(OnDetailChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setOnDetailDoneListener(OnDetailDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        Bundle bundle = getArguments();
        // Without EXTRA_MAX the cap is 4.
        maxCount = bundle.getInt("EXTRA_MAX", 4);
        pickedPhotos = (ArrayList<PhotoItem>) bundle.getSerializable("PICK_DATA");
        if (pickedPhotos == null) {
            pickedPhotos = new ArrayList<PhotoItem>();
        }
        // ALL_DATA paths are used as they are, while album rows below pass through toFileUri, so
        // both end up in the form indexOfPicked compares against.
        ArrayList<PhotoItem> allPhotos = (ArrayList<PhotoItem>) bundle.getSerializable("ALL_DATA");
        if (allPhotos != null) {
            for (PhotoItem photo : allPhotos) {
                photos.add(photo.path);
            }
        } else {
            loadFolderPhotos(bundle.getString("FOLDER_NAME", ""));
        }
    }

    private void loadFolderPhotos(String folderName) {
        // An empty folder name means no filter: selection and args are both null, and every
        // external image is returned.
        String selection = folderName.isEmpty() ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        String[] selectionArgs = folderName.isEmpty() ? null : new String[]{folderName};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves photos empty, and refreshPage then shows 0/0 with the check box
        // hidden.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            photos.add(PhotoItem.toFileUri(cursor.getString(1)));
        }
        cursor.close();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_photopick_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.photopick_detail_pager);
        checkBox = (CheckBox) view.findViewById(R.id.photopick_detail_check);
        // The state adapter creates each page fragment on demand from its position, so photos must
        // not change size while the pager is shown.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("BUNDLE_KEY_IMAGE_URI", photos.get(position));
                PhotoPickPagerFragment page = BaseUIFragment.newFragment(getActivity(), PhotoPickPagerFragment.class, args);
                page.setTitleStyle(1);
                return page;
            }

            @Override
            public int getCount() {
                return photos.size();
            }
        });
        // Keeps the title counter and the check state in step with the page the user swipes to.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshPage();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckChanged();
            }
        });
        getUIFragmentHelper().getTitleBar().showRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doneListener != null) {
                    doneListener.onDetailDone();
                }
                finish();
            }
        });
        // Position 0 is already current. A value past the end, such as 12 with 12 photos, is
        // ignored and the pager stays on the first photo.
        int begin = getArguments().getInt("PHOTO_BEGIN", 0);
        if (begin > 0 && begin < photos.size()) {
            viewPager.setCurrentItem(begin, false);
        }
        // Needed for the first page, because onPageSelected does not fire for the initial item.
        refreshPage();
    }

    private void onCheckChanged() {
        // With no photos the pager has no current item to read.
        if (photos.isEmpty()) {
            return;
        }
        String path = photos.get(viewPager.getCurrentItem());
        int index = indexOfPicked(path);
        // The click has already toggled the box, so isChecked is the new state. A check on a photo
        // already in the list, or an uncheck on one not in it, changes nothing.
        if (checkBox.isChecked() && index < 0) {
            // The cap is enforced here. With maxCount 4 and four picked, a fifth check is undone
            // on the box and a toast shows the limit.
            if (pickedPhotos.size() >= maxCount) {
                checkBox.setChecked(false);
                Toast.makeText(getActivity(), String.format("最多只能选择%d张", maxCount), Toast.LENGTH_LONG).show();
                return;
            }
            pickedPhotos.add(new PhotoItem(path));
        } else if (!checkBox.isChecked() && index >= 0) {
            pickedPhotos.remove(index);
        }
        if (changedListener != null) {
            changedListener.onDetailChanged();
        }
    }

    /**
     * Linear search by exact path. It returns the first match or -1.
     */
    private int indexOfPicked(String path) {
        for (int i = 0; i < pickedPhotos.size(); i++) {
            if (pickedPhotos.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void refreshPage() {
        if (photos.isEmpty()) {
            getUIFragmentHelper().getTitleBar().setTitle("0/0");
            checkBox.setVisibility(View.GONE);
            return;
        }
        int current = viewPager.getCurrentItem();
        getUIFragmentHelper().getTitleBar().setTitle((current + 1) + "/" + photos.size());
        // Re-derives the box from the list, so a page shows as checked when its photo was picked
        // in the grid or on another page.
        checkBox.setChecked(indexOfPicked(photos.get(current)) >= 0);
    }
}
