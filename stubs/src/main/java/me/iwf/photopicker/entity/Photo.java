package me.iwf.photopicker.entity;

/**
 * Stand-in for PhotoPicker's Photo entity (PhotoPicker is not served by any registry): one image
 * of the phone's media store.
 */
public class Photo {

    private final int id;
    private final String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
