package in.srain.cube.views.ptr.loadmore;

/**
 * Stand-in for the cube "loadmore" handler: called when the list is scrolled to its end.
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
