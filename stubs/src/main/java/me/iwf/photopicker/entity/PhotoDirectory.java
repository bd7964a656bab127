package me.iwf.photopicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PhotoPicker's PhotoDirectory (not served): a named group of photos (one media
 * store bucket, or all images); the cover is its first, newest photo.
 */
public class PhotoDirectory {

    private final String name;
    private final List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return photos.isEmpty() ? null : photos.get(0).getPath();
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
