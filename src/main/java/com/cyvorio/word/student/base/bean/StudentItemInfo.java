/*
 * Instances travel between screens as Parcelable or Serializable. writeToParcel and the Parcel
 * constructor must read and write the same fields in the same order.
 */
package com.cyvorio.word.student.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One member of a class, as listed in the class info (studentList).
 */
public class StudentItemInfo implements Serializable, Parcelable {

    public String studentId;

    public String userId;

    public String userName;

    public String headPhoto;

    public String sex;

    /**
     * 1 teacher, 2 manager, 3 member.
     */
    public int role;

    /**
     * Lets callers create an empty item and fill in the public fields.
     */
    public StudentItemInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a field added to one side
     * and not the other shifts every later value.
     */
    protected StudentItemInfo(Parcel in) {
        studentId = in.readString();
        userId = in.readString();
        userName = in.readString();
        headPhoto = in.readString();
        sex = in.readString();
        role = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(studentId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(headPhoto);
        dest.writeString(sex);
        dest.writeInt(role);
    }

    /**
     * Parcelable needs this CREATOR to rebuild items and arrays from a Parcel.
     */
    public static final Creator<StudentItemInfo> CREATOR = new Creator<StudentItemInfo>() {
        @Override
        public StudentItemInfo createFromParcel(Parcel in) {
            return new StudentItemInfo(in);
        }

        @Override
        public StudentItemInfo[] newArray(int size) {
            return new StudentItemInfo[size];
        }
    };
}
