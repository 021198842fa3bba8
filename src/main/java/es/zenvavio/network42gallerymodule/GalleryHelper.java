/*
 * Collects three options through chained setters and writes them as the extras GalleryActivity
 * reads in onCreate. The keys are package-private, shared only with that activity.
 */
package es.zenvavio.network42gallerymodule;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that opens GalleryActivity: single or multiple selection, the most items the
 * user may pick, and whether videos are listed beside the images.
 */
public class GalleryHelper {

    static final String EXTRA_MULTISELECTION = "multiselection";
    static final String EXTRA_MAX_SELECTED_ITEMS = "max_selected_items";
    static final String EXTRA_SHOW_VIDEOS = "show_videos";

    private boolean multiselection = false;
    /**
     * This default, effectively no limit, is only sent when multiselection is on.
     */
    private int maxSelectedItems = Integer.MAX_VALUE;
    private boolean showVideos = false;

    public GalleryHelper setMultiselection(boolean multiselection) {
        this.multiselection = multiselection;
        return this;
    }

    public GalleryHelper setMaxSelectedItems(int maxSelectedItems) {
        this.maxSelectedItems = maxSelectedItems;
        return this;
    }

    public GalleryHelper setShowVideos(boolean showVideos) {
        this.showVideos = showVideos;
        return this;
    }

    public Intent getCallingIntent(Context context) {
        return new Intent(context, GalleryActivity.class)
                .putExtra(EXTRA_MULTISELECTION, multiselection)
                .putExtra(EXTRA_MAX_SELECTED_ITEMS, multiselection ? maxSelectedItems : 1)
                .putExtra(EXTRA_SHOW_VIDEOS, showVideos);
    }
}
