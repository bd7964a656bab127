/*
 * Shows a full-screen popup holding a grid of four share platforms and a button that dismisses it.
 * show stores the share type and the good's picture, text and id, then builds and displays the
 * view. One click listener serves both the grid items and the button, telling them apart by view
 * id. An item click reads its platform from the ViewHolder tag and hands it to a new
 * ShareDelegate, calling shareApp or shareGood by shareType.
 */
package com.pelnono.ytb.delegate;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;

public class ShareShopPopupWindow extends PopupWindow{

    private BaseActivity activity;
    /**
     * Compared against shareType in the click listener. Any value other than these two makes an
     * item click do nothing.
     */
    public static int SHARE_TYPE_APP = 1;
    public static int SHARE_TYPE_GOODS = 0;
    private String text;
    private String pic;
    private int shareType;
    private String id;

    /**
     * Must run before any click, because the listener reads activity, shareType, pic, text and id
     * from these fields. Each call overwrites them and rebuilds the content view.
     */
    public void show(BaseActivity activity,int shareType,String pic,String text,String id){
    this.activity = activity;
        this.shareType = shareType;
        this.pic = pic;
        this.text = text;
        this.id = id;

        // Setting a background drawable, even a transparent one, together with focusable lets the
        // popup take key events. Outside touches are not treated as dismissal.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        this.setOutsideTouchable(false);

        // Width and height come from the default display in pixels, so the popup covers the whole
        // screen.
        int popupWidth  = activity.getWindowManager().getDefaultDisplay().getWidth();
        int popupHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        this.setWidth(popupWidth);
        this.setHeight(popupHeight);

        View view = LayoutInflater.from(activity).inflate(
                R.layout.popup_shareshop, null);

        // The submit button shares clickListener with the grid items and is matched in it by the
        // R.id.submit_button case, which dismisses the popup.
        view.findViewById(R.id.submit_button).setOnClickListener(clickListener);

        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(new MyAdapter());

        this.setContentView(view);
        // Gravity.BOTTOM with zero offsets anchors the popup to the bottom edge, using its own
        // content view as the parent argument.
        this.showAtLocation(this.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The order fixes each grid position's label, platform and icon. The icon switch in getView is
     * keyed by the same indices, so reordering one means reordering the other.
     */
    private String[] platforms = {Constant.PLATFORM_WECHAT_CIRCLE,Constant.PLATFORM_WECHAT,Constant.PLATFORM_QZONE,Constant.PLATFORM_QQ};
    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return platforms.length;
        }

        @Override
        public Object getItem(int i) {
            // Neither getItem nor getItemId is used here. Each cell's platform is carried on its
            // ViewHolder instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A view is inflated and wired to the listener only the first time. Recycled views
            // keep their listener and holder and are only rebound below.
            if(view==null){
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_popup_shareshop,null);
                // The listener is set on the item layout's root, so its id must be R.id.itemView
                // for the click switch to reach the share branch.
                view.setOnClickListener(clickListener);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
                viewHolder.textView = (TextView) view.findViewById(R.id.textView);
                view.setTag(viewHolder);
            }else {
                viewHolder  = (ViewHolder) view.getTag();
            }
            viewHolder.textView.setText(platforms[i]);
            // Rebound on every call so a recycled cell clicks through to the platform at its
            // current position, not the one it first showed.
            viewHolder.platform = platforms[i];

            // Positions 0 to 3 match the platforms array order: moments, WeChat, QZone, QQ. Any
            // other position leaves the recycled image as it was.
            switch (i){
                case 0:
                    viewHolder.imageView.setImageResource(R.drawable.share_moments_unpressed);
                    break;
                case 1:
                    viewHolder.imageView.setImageResource(R.drawable.share_wechat_unpressed);
                    break;
                case 2:
                    viewHolder.imageView.setImageResource(R.drawable.share_qzone_unpressed);
                    break;
                case 3:
                    viewHolder.imageView.setImageResource(R.drawable.shareshop_qq_unpressed);
                    break;
            }
            return view;
        }
    }

    private class ViewHolder{
        ImageView imageView;
        TextView textView;
        String platform;
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.itemView:
                    ViewHolder viewHolder =(ViewHolder) view.getTag();
                    // The platform string comes from the tag set in getView. Each case forwards
                    // that same constant, so the delegate's own switch picks the matching
                    // SHARE_MEDIA.
                    switch (viewHolder.platform){
                        case Constant.PLATFORM_WECHAT_CIRCLE:
                            // For example, with shareType 1 a QQ cell calls shareApp. With 0 it
                            // calls shareGood with the pic, text and id stored by show.
                            if(shareType==SHARE_TYPE_APP){
                                new ShareDelegate().shareApp(activity,Constant.PLATFORM_WECHAT_CIRCLE);
                            }else if(shareType==SHARE_TYPE_GOODS){
                                new ShareDelegate().shareGood(activity,Constant.PLATFORM_WECHAT_CIRCLE,pic,text,id);
                            }

                            break;
                        case Constant.PLATFORM_WECHAT:
                            if(shareType==SHARE_TYPE_APP){
                                new ShareDelegate().shareApp(activity,Constant.PLATFORM_WECHAT);
                            }else if(shareType==SHARE_TYPE_GOODS){
                                new ShareDelegate().shareGood(activity,Constant.PLATFORM_WECHAT,pic,text,id);
                            }

                            break;
                        case Constant.PLATFORM_QZONE:
                            if(shareType==SHARE_TYPE_APP){
                                new ShareDelegate().shareApp(activity,Constant.PLATFORM_QZONE);
                            }else if(shareType==SHARE_TYPE_GOODS){
                                new ShareDelegate().shareGood(activity,Constant.PLATFORM_QZONE,pic,text,id);
                            }
                            break;
                        case Constant.PLATFORM_QQ:
                            if(shareType==SHARE_TYPE_APP){
                                new ShareDelegate().shareApp(activity,Constant.PLATFORM_QQ);
                            }else if(shareType==SHARE_TYPE_GOODS){
                                new ShareDelegate().shareGood(activity,Constant.PLATFORM_QQ,pic,text,id);
                            }
                            break;
                    }
                    break;
                // Only this button dismisses the popup. An item click starts a share but leaves
                // the popup showing.
                case R.id.submit_button:
                    ShareShopPopupWindow.this.dismiss();
                    break;
            }
        }
    };

}
