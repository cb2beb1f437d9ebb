/*
 * Holds the picker's state: the latest image list from ImagesLoader and the selection, matched by
 * path, that this fragment keeps as the listener of both the grid and the pager. Each load result
 * rebuilds the list and restores every bean's selected flag from that selection, so choices
 * survive a reload.
 */
package com.cyvorio.word.student.modules.common.imagepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several images from the device: a grid of every image (ImageGridFragment), each opened
 * full-screen (ImagePagerFragment) on a tap; "done" hands the selected paths, in selection order,
 * to the listener and closes the picker.
 */
public class MultiImagesPickerFragment extends BaseUIFragment<AudioPlayHelper>
        implements ImageGridFragment.ImageGridItemListener {

    private ImageGridFragment gridFragment;
    /**
     * The latest loader result; the same list goes to the grid and to each opened pager.
     */
    private ArrayList<ImageBean> images = new ArrayList<ImageBean>();
    /**
     * Kept in the order images were picked, which is the order of the paths handed out on done; an
     * entry may be a bean from an earlier load, so members are matched by path.
     */
    private List<ImageBean> selectedImages = new ArrayList<ImageBean>();
    /**
     * May be null; done then just closes the picker without reporting.
     */
    private OnImagesPickedListener onImagesPickedListener;

    public void setOnImagesPickedListener(OnImagesPickedListener listener) {
        this.onImagesPickedListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.multi_images_picker_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("选择图片");
        // The grid is created here and given its listener before it is added to the container.
        gridFragment = (ImageGridFragment) Fragment.instantiate(getActivity(), ImageGridFragment.class.getName());
        gridFragment.setItemClickListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.multi_images_picker_container, gridFragment).commit();
        view.findViewById(R.id.btn_multi_images_picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = new ArrayList<String>();
                for (ImageBean image : selectedImages) {
                    paths.add(image.getPath());
                }
                if (onImagesPickedListener != null) {
                    onImagesPickedListener.onImagesPicked(paths);
                }
                finish();
            }
        });
        // Loader id 0; if the loader delivers again, onLoadFinished runs again and replaces the
        // list.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                return new ImagesLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                // The list is copied, but the beans in it are the loader's own objects.
                images = new ArrayList<ImageBean>((ArrayList<ImageBean>) data);
                for (ImageBean image : images) {
                    // A new load brings new bean objects, so the selected flag has to be restored
                    // from the paths in selectedImages.
                    image.setSelected(isSelected(image.getPath()));
                }
                gridFragment.setImages(images);
            }

            @Override
            public void onLoaderReset(Loader loader) {
            }
        });
    }

    /**
     * A linear scan comparing paths with equals, so it finds a match even across bean objects from
     * different loads.
     */
    private boolean isSelected(String path) {
        for (ImageBean image : selectedImages) {
            if (image.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onImageClick(int position) {
        Bundle args = new Bundle();
        // The whole list and the tapped position go to the pager; putParcelableArrayList needs
        // ImageBean to be Parcelable.
        args.putParcelableArrayList("datas", images);
        args.putInt("position", position);
        args.putBoolean("all", true);
        ImagePagerFragment pagerFragment = (ImagePagerFragment) Fragment.instantiate(getActivity(),
                ImagePagerFragment.class.getName(), args);
        pagerFragment.setSelectionListener(this);
        showFragment(pagerFragment);
    }

    @Override
    public boolean selectImage(ImageBean image) {
        // Selecting a path already chosen only sets the flag and adds no second entry; the true
        // result always lets the grid switch its icon.
        image.setSelected(true);
        if (!isSelected(image.getPath())) {
            selectedImages.add(image);
        }
        return true;
    }

    @Override
    public boolean unselectImage(ImageBean image) {
        image.setSelected(false);
        // Walks backwards so that removing an entry does not shift the next one out of the scan,
        // and removes every entry with the same path.
        for (int i = selectedImages.size() - 1; i >= 0; i--) {
            if (selectedImages.get(i).getPath().equals(image.getPath())) {
                selectedImages.remove(i);
            }
        }
        return true;
    }

    public interface OnImagesPickedListener {
        void onImagesPicked(List<String> paths);
    }
}
