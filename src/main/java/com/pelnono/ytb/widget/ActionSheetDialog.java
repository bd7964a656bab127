/*
 * Builds a bottom dialog by hand. builder() creates the content layout, the cancel row and the
 * Dialog. addSheetItem only records items, and show() turns the recorded items into rows and shows
 * the dialog. builder() must run before setCancelable, setCanceledOnTouchOutside or show, since
 * those use the dialog and sheetLay that it creates. A row click calls its listener, if there is
 * one, and then dismisses the dialog.
 */
package com.pelnono.ytb.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of text items with a cancel row: new ActionSheetDialog(ctx).builder()
 * .addSheetItem(...).show().
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout sheetLay;
    /**
     * Items stay in this list across shows; show() rebuilds the rows from the whole list each
     * time.
     */
    private List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // The grey shows through the 1px gaps between the white rows and the 8dp gap above cancel,
        // and so draws the dividers.
        view.setBackgroundColor(Color.parseColor("#eeeeee"));

        sheetLay = new LinearLayout(context);
        sheetLay.setOrientation(LinearLayout.VERTICAL);
        view.addView(sheetLay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row is added once here, below sheetLay, so item rows always appear above it.
        TextView cancelText = newRow("取消", Color.BLACK);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        params.topMargin = dp(8);
        view.addView(cancelText, params);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        // Must come before setContentView; the platform rejects feature requests after content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Pins the window to the bottom left at full width, so the sheet spans the bottom of the
        // screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * which is the item's position, counted from 1.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Clears the rows of an earlier show, so calling show again does not duplicate them.
        sheetLay.removeAllViews();
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Copied into a final local so each listener keeps its own row's value rather than the
            // loop counter.
            final int which = i + 1;
            final SheetItem item = sheetItemList.get(i);
            // The enum's hex string is parsed here; a null color passed to addSheetItem throws
            // now, not when the item was added.
            TextView textView = newRow(item.name, Color.parseColor(item.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                    // Dismiss runs after the listener, whether or not a listener was given.
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            params.bottomMargin = 1;
            sheetLay.addView(textView, params);
        }
        dialog.show();
    }

    private TextView newRow(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen and truncates the result; for example, 50 at
        // density 2.0 gives 100.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private class SheetItem {
        String name;
        OnSheetItemClickListener listener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        Blue("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
