/*
 * Builds a popup the size of the full display, with a two-column grid list and clear and submit
 * views, and drops it below the anchor view. Clicks on the root view and on both of those views
 * all go to this object's onClick.
 */
package com.pelnono.ytb.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.pelnono.ytb.R;

public class GoodsTypeFilterPopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;

    public void show(Activity activity, View v) {
        this.activity = activity;
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

        // With outside touch turned off and no focus, touches outside the popup do not dismiss it.
        setBackgroundDrawable(dw);
        setFocusable(false);
        setOutsideTouchable(false);

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();

        // The size is in pixels of the default display, such as 1080 by 1920, so the popup extends
        // past the screen's bottom edge when anchored below a view.
        setWidth(width);
        setHeight(height);

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_good_filter, null);
        view.findViewById(R.id.clearText).setOnClickListener(this);
        view.findViewById(R.id.submitText).setOnClickListener(this);

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        listView.setLayoutManager(manager);

        view.setOnClickListener(this);
        setContentView(view);

        showAsDropDown(v);
    }

    @Override
    public void onClick(View v) {

    }

}
