package com.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the sticky-header ScrollableLayout (not served): a vertical LinearLayout whose
 * first child is the header. It is one header height taller than its own height; a vertical drag
 * first scrolls the header away, and only then reaches the inner scrollable view. Dragging down
 * brings the header back once the inner view is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private int maxScroll;
    private float downX;
    private float downY;
    private float lastY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        maxScroll = header.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxScroll, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
        if (getScrollY() > maxScroll) {
            scrollTo(0, maxScroll);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX) && canDrag(dy)) {
                    lastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean canDrag(float dy) {
        if (dy < 0) {
            return getScrollY() < maxScroll;
        }
        return getScrollY() > 0 && helper.isTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = getScrollY() + (int) (lastY - ev.getY());
                lastY = ev.getY();
                if (target < getScrollY() && !helper.isTop()) {
                    // The inner view is not at its top: the header stays where it is.
                    return true;
                }
                scrollTo(0, Math.max(0, Math.min(maxScroll, target)));
                return true;
            default:
                return true;
        }
    }
}
