/*
 * Provides RecyclerView scroll listeners that, once scrolling stops, read the last completely
 * visible position and the item count from the layout manager and pass them to a page listener,
 * which decides whether loadMoreData runs. The linear and staggered subclasses differ only in how
 * they read that position. The check box listener interface is a separate callback.
 */
package com.sk.ui.views.grid;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.sk.ui.views.SKCheckBox;

public class SKTableViewListeners {

    public interface  SKTableViewCheckBoxListener{
        void onCheckedChanged(SKCheckBox checkBox, boolean isChecked);
    }

    public static abstract class SKTableViewScrollListener extends  RecyclerView.OnScrollListener{
        /**
         * Set from the latest vertical scroll delta, true when the last move was downward; cleared
         * after each load-more check.
         */
        boolean isSlidingToLast = false;

        protected final SKTableViewScrollPageLister pageLister;

        public SKTableViewScrollListener(SKTableViewScrollPageLister _pageListener) {
            pageLister = _pageListener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isSlidingToLast = dy > 0;
        }

        /**
         * Calls loadMoreData only when the page listener reports that the last item is reached,
         * also after a drag on a list too short to scroll. The direction flag is cleared afterward.
         */
        protected void  excuteLoadMore(int lastVisibleItem,int totalItemCount) {

            if (pageLister.draggingToLastVisibleItem(lastVisibleItem, totalItemCount)) {
                pageLister.loadMoreData();
            }

            isSlidingToLast = false;
        }
    }

    public static class SKTableViewStaggeredGridListener extends SKTableViewScrollListener{

        public SKTableViewStaggeredGridListener(SKTableViewScrollPageLister _pageListener){
            super(_pageListener);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; it is read
            // on every state change but used only at idle.
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                // One position per span; the last span's entry is used, or 0 if the array is null
                // or empty.
                int[] lastVisibleItems = manager.findLastCompletelyVisibleItemPositions(null);
                int lastVisibleItem = 0;
                if (lastVisibleItems !=null && lastVisibleItems.length >0){
                    lastVisibleItem = lastVisibleItems[lastVisibleItems.length-1];
                }
                int totalItemCount = manager.getItemCount();
                excuteLoadMore(lastVisibleItem, totalItemCount);
            }

        }
    }

    public static class SKTableViewLinearListener extends SKTableViewScrollListener{

        /**
         * Holds the same listener as the inherited pageLister.
         */
        SKTableViewScrollPageLister pageListener;
        public SKTableViewLinearListener(SKTableViewScrollPageLister _pageListener){
            super(_pageListener);
            pageListener = _pageListener;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                // RecyclerView.NO_POSITION (-1) is passed on unchanged when no item is fully
                // visible.
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                excuteLoadMore(lastVisibleItem, totalItemCount);
            }

        }
    }



    /**
     * Decides from the last fully visible position and the total count whether the end is reached,
     * and loads the next page when asked.
     */
    public interface SKTableViewScrollPageLister{

        boolean draggingToLastVisibleItem(int lastVisibleItem,int totalItemCount);

        void loadMoreData();

    }
}
