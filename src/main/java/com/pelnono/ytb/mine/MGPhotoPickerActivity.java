/*
 * Lets the user pick a photo from the device or take a new one, then crop it and hand the cropped
 * file's path back. initView reads a PhotoSetting extra, sizes grid tiles to a third of the screen
 * width and loads the photos of the first MediaStore directory into the shared list. The adapter
 * can put a camera tile at position 0; tapping it starts the camera, while tapping a photo starts
 * UCrop with the setting's size. onActivityResult appends a captured photo to the grid, or posts
 * the crop output path as a UcropEvent on EventBus and finishes.
 */
package com.pelnono.ytb.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yalantis.ucrop.UCrop;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.event.UcropEvent;
import com.pelnono.ytb.utils.GLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.entity.PhotoDirectory;
import me.iwf.photopicker.utils.ImageCaptureManager;
import me.iwf.photopicker.utils.MediaStoreHelper;

import org.greenrobot.eventbus.EventBus;

public class MGPhotoPickerActivity extends BaseActivity implements View.OnClickListener {

    public static final int RET_UCROP = 1000;

    private int imageSize;

    private RequestManager glide;

    /**
     * Read from the launch intent. It supplies showCamera for the adapter and maxWidth and
     * maxHeight for cropping, and it must be present before the grid draws.
     */
    private PhotoSetting setting;


    /**
     * Creates the camera capture file and remembers its path between dispatchTakePictureIntent and
     * the camera result.
     */
    private ImageCaptureManager captureManager;
    private ArrayList<Photo> list = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgphotopicker);
        initView();
        // The camera app may outlive this screen: the photo path comes back with its state.
        captureManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending capture path, so a result that arrives after this activity is
        // recreated can still find the file.
        captureManager.onSaveInstanceState(outState);
    }


    private void initView() {
        if (getIntent() != null) {
            setting = (PhotoSetting) getIntent().getSerializableExtra("setting");
        }

        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("选择图片");

        captureManager = new ImageCaptureManager(this);
        glide = Glide.with(this);


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Thumbnails are decoded at a third of the screen width; for example, a 1080 px wide
        // screen gives 360 x 360.
        imageSize = width / 3;


        Bundle mediaStoreArgs = new Bundle();

        // Excludes GIF files from the MediaStore query.
        mediaStoreArgs.putBoolean("SHOW_GIF", false);

        MediaStoreHelper.getPhotoDirs(this, mediaStoreArgs,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(List<PhotoDirectory> dirs) {

                        for (PhotoDirectory photoDirectory : dirs) {
                            GLog.e("onResultCallback", photoDirectory.getCoverPath());
                            GLog.e("onResultCallback", photoDirectory.getName());
                        }
                        // Only the first directory's photos are used. With no directories the list
                        // stays as it was, and the adapter is still notified.
                        if (dirs.size() > 0) {
                            list.clear();
                            list.addAll(dirs.get(0).getPhotos());

                        }

                        adapter.notifyDataSetChanged();

                    }
                });


        GridView gridView = (GridView) findViewById(R.id.gridView);

        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_2));
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_2));

        adapter = new MyAdapter();

        gridView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.itemView:
                ViewHolder holder = (ViewHolder) view.getTag();
                // Each crop gets a new cache file name from the current time, so successive crops
                // do not overwrite each other's output.
                destinationFileName = "temp_" + System.currentTimeMillis();

                // The crop box ratio and the maximum output size both come from the setting. For
                // example, maxWidth 400 and maxHeight 300 give a 4:3 crop no larger than 400 x
                // 300. UCrop returns through onActivityResult with UCrop.REQUEST_CROP.
                UCrop.of(Uri.fromFile(new File(holder.photo.getPath())),
                        Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                        .withAspectRatio(setting.maxWidth, setting.maxHeight)
                        .withMaxResultSize(setting.maxWidth, setting.maxHeight)
                        .start(this);
                break;
            // The camera tile's shootLay has its own click listener, so taps on it arrive here and
            // not as itemView.
            case R.id.shootLay:
                try {
                    Intent intent = captureManager.dispatchTakePictureIntent();
                    // Request code 1 is the one onActivityResult matches for camera results.
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    private String destinationFileName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or crop returns a result other than RESULT_OK and is ignored.
        if (requestCode == 1 && resultCode == BaseActivity.RESULT_OK) {

            captureManager.galleryAddPic();

            String pacth = captureManager.getCurrentPhotoPath();
            // The captured photo is appended at the end of the list, using the path's hash as its
            // id.
            list.add(new Photo(pacth.hashCode(), pacth));

            adapter.notifyDataSetChanged();


        } else if (resultCode == BaseActivity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file's path is handed back through EventBus instead of a result intent,
            // so only subscribers registered for UcropEvent receive it.
            final Uri resultUri = UCrop.getOutput(data);
            GLog.e("resultUri : ", resultUri.toString() + " pacth:" + resultUri.getPath());

            //设置返回值

            EventBus.getDefault().post(new UcropEvent(resultUri.getPath()));
            finish();


        }
    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With the camera tile enabled there is one extra cell; for example, five photos give
            // six cells.
            return setting.showCamera ? list.size() + 1 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(MGPhotoPickerActivity.this).inflate(R.layout.item_activity_mgphotepicker, null);
                view.setOnClickListener(MGPhotoPickerActivity.this);


                holder.imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
                holder.shootLay = view.findViewById(R.id.shootLay);
                holder.shootLay.setOnClickListener(MGPhotoPickerActivity.this);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

            }

            // With the camera tile, position i shows list entry i - 1; for example, position 3
            // shows list index 2.
            if (setting.showCamera) {
                if (i == 0) {

                    holder.imageView.setVisibility(View.GONE);
                    holder.shootLay.setVisibility(View.VISIBLE);
                } else {

                    if (!TextUtils.isEmpty(list.get(i - 1).getPath())) {

                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.shootLay.setVisibility(View.GONE);

                        glide
                                .load(new File(list.get(i - 1).getPath()))
                                .centerCrop()
                                .dontAnimate()
                                .thumbnail(0.5f)
                                .override(imageSize, imageSize)
                                .error(R.drawable.__picker_ic_broken_image_black_48dp)
                                .into(holder.imageView);

                        // Stored so that a click on this tile crops the photo it currently shows.
                        holder.photo = list.get(i - 1);

                    }

                }
            } else {

                if (!TextUtils.isEmpty(list.get(i).getPath())) {

                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.shootLay.setVisibility(View.GONE);

                    glide
                            .load(new File(list.get(i).getPath()))
                            .centerCrop()
                            .dontAnimate()
                            .thumbnail(0.5f)
                            .override(imageSize, imageSize)
                            .error(R.drawable.__picker_ic_broken_image_black_48dp)
                            .into(holder.imageView);

                    holder.photo = list.get(i);

                }
            }


            return view;
        }
    }

    /**
     * Tag of each grid cell, holding the image and camera views plus the photo currently bound to
     * the cell.
     */
    private class ViewHolder {

        SimpleDraweeView imageView;

        View shootLay;

        Photo photo;
    }

}
