package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Stand-in for the cube "loadmore" LoadMoreGridViewContainer (not served): wraps its
 * GridViewWithHeaderAndFooter child, shows the footer below the grid and calls the handler when
 * the grid's last item is visible.
 */
public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    public LoadMoreGridViewContainer(Context context) {
        super(context, null);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void addFooter(View footer) {
        AbsListView grid = getListView();
        ViewGroup parent = (ViewGroup) grid.getParent();
        // The grid takes the remaining height so the footer stays visible below it.
        if (parent == this) {
            grid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        parent.addView(footer, parent.indexOfChild(grid) + 1,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
