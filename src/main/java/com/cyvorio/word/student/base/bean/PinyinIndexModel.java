package com.cyvorio.word.student.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the pinyin-indexed school list: a school (id, name) or, with an empty id, the header
 * of a letter section. The sort key is the name's pinyin; its first letter names the section.
 */
public class PinyinIndexModel implements Parcelable {

    private String id;
    private String name;
    private String sortKey;

    public PinyinIndexModel(String id, String name) {
        this.id = id;
        this.name = name;
        this.sortKey = name;
    }

    protected PinyinIndexModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        sortKey = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * The upper-case first letter of the sort key, or "#" when it does not start with a letter
     * from A to Z.
     */
    public String getSectionLetter() {
        if (sortKey == null || sortKey.length() == 0) {
            return "#";
        }
        char letter = Character.toUpperCase(sortKey.charAt(0));
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(sortKey);
    }

    public static final Creator<PinyinIndexModel> CREATOR = new Creator<PinyinIndexModel>() {
        @Override
        public PinyinIndexModel createFromParcel(Parcel in) {
            return new PinyinIndexModel(in);
        }

        @Override
        public PinyinIndexModel[] newArray(int size) {
            return new PinyinIndexModel[size];
        }
    };
}
