package in.srain.cube.views.ptr.loadmore;

/**
 * Stand-in for the load-more container interface of the cube "loadmore" add-on (not served by any
 * registry). Implemented by LoadMoreListViewContainer and LoadMoreGridViewContainer.
 */
public interface LoadMoreContainer {

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * @param emptyResult the list has no items at all
     * @param hasMore     another page can be loaded
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    /** The page failed: the footer shows the message and loads again only when tapped. */
    void loadMoreError(int errorCode, String errorMessage);
}
