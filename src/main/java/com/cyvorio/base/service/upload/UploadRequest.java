package com.cyvorio.base.service.upload;

/**
 * One file to upload: its resource type (1 picture, 2 recording; it picks the bucket) and either a
 * local file path or the bytes themselves.
 */
public class UploadRequest {

    private int resourceType;
    private String filePath;
    private byte[] data;

    public UploadRequest(int resourceType, String filePath) {
        this.resourceType = resourceType;
        this.filePath = filePath;
    }

    public UploadRequest(int resourceType, byte[] data) {
        this.resourceType = resourceType;
        this.data = data;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getFilePath() {
        return filePath;
    }

    public byte[] getData() {
        return data;
    }
}
