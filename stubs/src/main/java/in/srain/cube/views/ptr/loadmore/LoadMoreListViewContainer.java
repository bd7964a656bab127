package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the cube "loadmore" LoadMoreListViewContainer (not served): wraps its ListView
 * child, shows the footer at the end of the list and calls the handler there.
 */
public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    public LoadMoreListViewContainer(Context context) {
        super(context, null);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void addFooter(View footer) {
        ((ListView) getListView()).addFooterView(footer, null, false);
    }
}
