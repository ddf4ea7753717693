/*
 * Holds the result of compressing one image: the absolute path and name of the output file, its
 * size in bytes, and the width and height of the decoded bitmap that was written. ImageUtil fills
 * it and passes a list of these to the success callback of a batch. It is Serializable, so it can
 * travel in an Intent or Bundle.
 */
package com.syvafen.znj.util;

import java.io.Serializable;

/**
 * 压缩后的图片
 */
public class ImgCompressItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 压缩后的文件路径 */
    private String path;
    /** 文件名 */
    private String fileName;
    /** 文件长度 */
    private long length;
    /** 宽度 */
    private int width;
    /** 高度 */
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
