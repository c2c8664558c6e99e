// Stand-in for the gallery module's com.grafixartist.gallery.GalleryReviewChoiceListener (no
// registry serves it): told which files were picked (paths, plus the picking action, e.g. 0
// gallery or camera, 1 video, 2 recording, 3 file), or that the pick was cancelled.
package com.grafixartist.gallery;

import java.util.ArrayList;

public interface GalleryReviewChoiceListener {

    void OnItemsChoiced(ArrayList<String> checkedlist, int type);

    void OnNothingChoiced();
}
