/*
 * Keeps the content children in contentViews and creates each other state's view lazily, on its
 * first show call, adding it as a full-size child. Every show method ends in switchState, which
 * makes one group visible and the rest GONE. On later calls the empty and error views are reused;
 * only their image, texts, button text and listener are updated.
 */
package com.pelnono.ytb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnono.ytb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a screen's content and switches between loading, content, empty and error states. The
 * children written in the layout XML are the content; the other states are built here in code.
 * The error state's retry button has the id R.id.errorStateButton.
 */
public class ProgressLayout extends FrameLayout {

    /**
     * Filled by the addView override as children arrive, in the order they are added.
     */
    private List<View> contentViews = new ArrayList<>();

    private View loadingView;
    private LinearLayout emptyView;
    private ImageView emptyImage;
    private TextView emptyTitle, emptyContent;
    private LinearLayout errorView;
    private ImageView errorImage;
    private TextView errorTitle, errorContent;
    private Button errorButton;

    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All other addView overloads, and XML inflation, end in this variant, so every child passes
     * through here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every view added from outside, XML children included, belongs to the content state.
        if (child != loadingView && child != emptyView && child != errorView) {
            contentViews.add(child);
        }
    }

    public void showLoading() {
        if (loadingView == null) {
            FrameLayout frame = new FrameLayout(getContext());
            ProgressBar progressBar = new ProgressBar(getContext());
            frame.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Assigned before addView so that the override sees a state view and does not count it
            // as content.
            loadingView = frame;
            addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A second showLoading only re-runs switchState; the spinner is built once.
        switchState(loadingView);
    }

    public void showContent() {
        switchState(null);
    }

    public void showEmpty(Drawable image, String title, String content) {
        if (emptyView == null) {
            // Set before the addView below so it is not counted as content; its image and texts
            // are added to emptyView, not to this layout.
            emptyView = newStateView();
            emptyImage = newImage(emptyView);
            emptyTitle = newText(emptyView, 16, Color.parseColor("#444444"));
            emptyContent = newText(emptyView, 14, Color.parseColor("#999999"));
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Texts are set on every call, so a null title or content clears the earlier text.
        setImage(emptyImage, image);
        emptyTitle.setText(title);
        emptyContent.setText(content);
        switchState(emptyView);
    }

    public void showError(Drawable image, String title, String content, String buttonText, View.OnClickListener listener) {
        if (errorView == null) {
            errorView = newStateView();
            errorImage = newImage(errorView);
            errorTitle = newText(errorView, 16, Color.parseColor("#444444"));
            errorContent = newText(errorView, 14, Color.parseColor("#999999"));
            errorButton = new Button(getContext());
            // The fixed id lets outside code find the button through findViewById.
            errorButton.setId(R.id.errorStateButton);
            errorView.addView(errorButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setImage(errorImage, image);
        errorTitle.setText(title);
        errorContent.setText(content);
        errorButton.setText(buttonText);
        // Replaced on each call, so only the latest listener handles retry; passing null makes a
        // click do nothing.
        errorButton.setOnClickListener(listener);
        switchState(errorView);
    }

    /**
     * Shows the given state view and hides the others; null shows the content.
     */
    private void switchState(View state) {
        for (View view : contentViews) {
            // Content views go GONE rather than INVISIBLE, so they take no space beneath the state
            // view.
            view.setVisibility(state == null ? View.VISIBLE : View.GONE);
        }
        // State views not yet created are null and skipped, so showContent before any other call
        // touches only the content.
        if (loadingView != null) loadingView.setVisibility(state == loadingView ? View.VISIBLE : View.GONE);
        if (emptyView != null) emptyView.setVisibility(state == emptyView ? View.VISIBLE : View.GONE);
        if (errorView != null) errorView.setVisibility(state == errorView ? View.VISIBLE : View.GONE);
    }

    private LinearLayout newStateView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    private ImageView newImage(LinearLayout parent) {
        ImageView imageView = new ImageView(getContext());
        parent.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    private TextView newText(LinearLayout parent, int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        // 8dp in pixels (16px at density 2.0), applied to every side except the bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, 0);
        parent.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    private void setImage(ImageView imageView, Drawable image) {
        imageView.setImageDrawable(image);
        // A null drawable hides the image, so the centred texts move up with no blank slot.
        imageView.setVisibility(image == null ? View.GONE : View.VISIBLE);
    }
}
