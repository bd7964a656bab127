/*
 * Keeps a list of image file paths and shows them in a GridView, followed by an "add" cell while
 * fewer than max pictures are held. attachView must run before either addPic, because both notify
 * the adapter it creates. Tapping a picture opens PhotoPreview at that index under viewCode.
 * Tapping the add cell opens PhotoPicker, limited to the slots left, under requestCode. Both
 * results are delivered to the activity, not to this class.
 */
package com.pelnono.ytb.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class AddImageDelegate {

    /**
     * Shared by the adapter and the click listener. getPics returns this same list, so changes
     * made through it show in the grid after the next notify.
     */
    private ArrayList<String> list = new ArrayList<>();
    private int max, column, requestCode, viewCode;
    private BaseActivity activity;
    private MyAdapter adapter;

    public AddImageDelegate(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * column only sets the picker's grid width; it does not set the columns of this GridView.
     */
    public void attachView(GridView gridView, int max, int column, int requestCode, int viewCode) {
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);

        this.max = max;
        this.column = column;
        this.requestCode = requestCode;
        this.viewCode = viewCode;
    }

    public ArrayList<String> getPics() {
        return list;
    }

    /**
     * max is not enforced here. With max 9 and 10 paths, getCount shows 9 picture cells and no add
     * cell.
     */
    public void addPic(String imgPath) {
        list.add(imgPath);
        adapter.notifyDataSetChanged();
    }

    public void addPic(ArrayList<String> picList) {
        list.addAll(picList);
        adapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With max 9 and 3 paths there are 4 cells, and position 3 is the add cell. With 9
            // paths there are 9 cells, and position never reaches list.size(), so no add cell
            // appears.
            return list.size() >= max ? max : list.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.delegate_addimage_pic, null);
                holder.pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
                holder.pic.setOnClickListener(click);
                // The holder is tagged on the image itself, because clicks arrive on that view and
                // the listener reads the holder back from it.
                holder.pic.setTag(holder);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind, because a recycled view may now stand at another position.
            holder.position = position;

            // the last cell is the "add picture" button
            if (position == list.size()) {
                holder.pic.setImageURI("res:/" + R.drawable.img_add_pic);
            } else {
                holder.pic.setImageURI("file://" + list.get(position));
            }

            return convertView;
        }
    }

    private class ViewHolder {
        SimpleDraweeView pic;
        int position;
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            switch (v.getId()) {
                case R.id.pic:

                    if (holder.position == list.size()) {
                        // setPhotoCount caps the picker at the remaining slots: with max 9 and 3
                        // paths, up to 6 more can be picked.
                        PhotoPicker.builder().setShowCamera(false).setPhotoCount(max - list.size()).setGridColumnCount(column).start(activity, requestCode);
                    } else {
                        PhotoPreview.builder().setPhotos(list).setCurrentItem(holder.position).start(activity, viewCode);
                    }
                    break;
            }
        }
    };
}
