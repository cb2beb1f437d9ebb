/*
 * Holds one image's file path and its selected flag, and carries both across a Parcel. The parcel
 * layout is the path string followed by the flag as an int, 1 for selected and 0 otherwise, so
 * writeToParcel and the CREATOR's reader must keep the same order.
 */
package com.cyvorio.word.student.modules.common.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {

    public static final Creator<ImageBean> CREATOR = new Creator() {
        public ImageBean readBean(Parcel source) {
            String path = source.readString();
            // Any int other than 1 reads back as unselected.
            boolean selected = source.readInt() == 1;
            return new ImageBean(path, selected);
        }

        public ImageBean[] newBeanArray(int size) {
            return new ImageBean[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return readBean(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newBeanArray(i);
        }
    };
    private String path = null;
    private boolean selected = false;

    public ImageBean() {
    }

    public ImageBean(String path, boolean selected){
        this.path = path;
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(selected ? 1:0);
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
