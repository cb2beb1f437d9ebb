package com.cyvorio.word.student.modules.photopick.model;

/**
 * An album folder (image bucket) with its cover photo and number of photos.
 */
public class PhotoFolder {

    public String name;

    public PhotoItem cover;

    public int count;

    public PhotoFolder(String name, PhotoItem cover, int count) {
        this.name = name;
        this.cover = cover;
        this.count = count;
    }
}
