/*
 * Shows a full-screen drop-down list of area names and reports the one that is tapped. show stores
 * the activity and the list, sizes the window to the display, builds a one-column RecyclerView and
 * anchors the popup below the given view. The popup itself listens for clicks on its content view
 * and on every row. A click on a view with id R.id.classifyFilterView posts a LifeAreaChooseEvent
 * with that row's text on the default EventBus and dismisses the popup. show must run before any
 * row is created, because the adapter reads the stored activity and list.
 */
package com.pelnono.ytb.life;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnono.ytb.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AreaChoosePopup extends PopupWindow implements View.OnClickListener{

    private Activity activity ;
    /**
     * Read by the adapter for its count and on each bind; it is the caller's list, held by
     * reference.
     */
    private ArrayList<String> areaList ;

    public void show(Activity activity, View v,ArrayList<String> areaList){
        this.activity = activity ;
        this.areaList = areaList ;
        // A non-null background together with setOutsideTouchable lets a touch outside the content
        // dismiss the popup, and the transparent drawable keeps that background invisible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        // Width and height are the whole display's, so the popup covers the screen from the anchor
        // down.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        this.setWidth(width);
        this.setHeight(height);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_area_choose, null);
        RecyclerView listView = (RecyclerView)view.findViewById(R.id.listView);
        // A span count of 1 makes the grid behave as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(activity,1) ;
        listView.setLayoutManager(manager);
        MyAdapter adapter = new MyAdapter() ;
        listView.setAdapter(adapter);
        // The content view reports clicks here too; its click does nothing unless its id matches
        // the case in onClick.
        view.setOnClickListener(this);
        this.setContentView(view);
        this.showAsDropDown(v);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.classifyFilterView :
                // The event carries the row's displayed text, not its position.
                MyHolder holder = (MyHolder)view.getTag() ;
                EventBus.getDefault().post(new LifeAreaChooseEvent(holder.textView.getText().toString()));
                dismiss();
                break;
        }
    }



    private class MyAdapter extends RecyclerView.Adapter<MyHolder>{
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_popup_goodfilter,null) ;
            view.setOnClickListener(AreaChoosePopup.this);
            MyHolder holder = new MyHolder(view) ;
            // The holder is stored as the tag so onClick can get the row's text back from the
            // clicked view.
            view.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.setTextView(areaList.get(position));
        }

        @Override
        public int getItemCount() {
            return areaList.size();
        }
    }

    private class MyHolder extends RecyclerView.ViewHolder{
        ImageView imageView ;
        TextView textView ;
        public MyHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.textView) ;
            imageView = (ImageView)itemView.findViewById(R.id.imageView) ;
            // The row layout's image is hidden, so each row shows only its text.
            imageView.setVisibility(View.GONE);
        }
        public void setTextView(String string){
            textView.setText(string);
        }
    }
}
