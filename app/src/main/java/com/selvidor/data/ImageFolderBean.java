package com.selvidor.data;

/**
 * A local folder of images: its path, name, cover image and image count. isAllPhotos marks the
 * entry that stands for every photo.
 */
public class ImageFolderBean {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;
    public boolean isAllPhotos;

    public String getDir() {
        return dir;
    }

    /**
     * Also names the folder after the last part of its path.
     */
    public void setDir(String dir) {
        this.dir = dir;
        this.name = dir.substring(dir.lastIndexOf("/") + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
