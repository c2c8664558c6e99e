// Stand-in for the gallery module's com.grafixartist.gallery.GallerySpacesItemDecoration (no
// registry serves it): puts horizontalSpace px right of and verticalSpace px below every item;
// with includeEdge the first item also gets them on its left and top, so the spaces frame the row.
package com.grafixartist.gallery;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GallerySpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;

    public GallerySpacesItemDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = horizontalSpace;
        outRect.bottom = verticalSpace;
        if (includeEdge && parent.getChildAdapterPosition(view) == 0) {
            outRect.left = horizontalSpace;
            outRect.top = verticalSpace;
        }
    }
}
