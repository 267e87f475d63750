/*
 * Wraps a file's name and bytes for upload and works out the content type once, in the
 * constructor; after that, only path can change, through setPath.
 */
package com.evdarex.datacenter.repository.beans;

import java.net.URLConnection;

/**
 * 待上传的文件: 文件名、由文件名推断的类型和内容; 上传成功后path为服务器上的路径
 */
public class UploadFileInfoBean {
    private final String fileName;
    private final String contentType;
    private final byte[] data;
    private String path;

    public UploadFileInfoBean(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
        // A null name skips the lookup, and a name whose extension guessContentTypeFromName does
        // not know also yields null here.
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        // Both null cases fall back to application/octet-stream, so getContentType never returns
        // null.
        this.contentType = type == null ? "application/octet-stream" : type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the array passed to the constructor, not a copy.
     */
    public byte[] getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
