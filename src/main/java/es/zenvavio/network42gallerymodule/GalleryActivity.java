/*
 * Shows the device's media in a grid and lets the user tick items until Done is pressed or, in
 * single mode, until the first tap. onCreate reads the options from GalleryHelper's extras and
 * turns the statically handed caller list into a set of paths. It then loads media at once, or
 * after storage permission is granted. loadMedia fills listMedia, which the adapter draws. Taps go
 * through onMediaClicked, which edits listSelected and refreshes that row, and returnSelection
 * turns listSelected into the activity result.
 */
package es.zenvavio.network42gallerymodule;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenranix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import es.zenvavio.network42gallerymodule.model.GalleryMedia;

/**
 * Lists the device's images (and videos when asked), newest first, from the MediaStore and lets
 * the user pick up to the given number. Done returns RESULT_OK with the picked items under
 * "result_gallery_media_list"; each item's mediaUri is the file's path. Items the caller already
 * holds (handed over by fetchMediaList) are shown dimmed and cannot be picked again.
 */
public class GalleryActivity extends AppCompatActivity {

    private static final int COLUMNS = 3;
    private static final int REQUEST_READ_STORAGE = 1;
    /**
     * Static so it can be set before the activity exists. onCreate copies it and sets it back to
     * null, so it serves one opening only.
     */
    private static ArrayList<GalleryMedia> callerMediaList;

    /**
     * The adapter's rows in sorted order; adapter positions index into this list.
     */
    private final ArrayList<GalleryMedia> listMedia = new ArrayList<>();
    /**
     * Picked items in tap order, matched by GalleryMedia's equals when toggling and when drawing
     * the checks.
     */
    private final ArrayList<GalleryMedia> listSelected = new ArrayList<>();
    /**
     * Paths (mediaUri) of the caller's items; a row whose path is here is drawn dimmed and
     * checked, and ignores taps.
     */
    private final Set<String> alreadyPicked = new HashSet<>();
    private RecyclerView recycler_viewGallery;
    private boolean multiselection, showVideos;
    private int maxSelectedItems;

    /** The caller's current selection, read by the next GalleryActivity that opens. */
    public static void fetchMediaList(ArrayList<GalleryMedia> mediaList) {
        callerMediaList = mediaList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gallery);
        multiselection = getIntent().getBooleanExtra(GalleryHelper.EXTRA_MULTISELECTION, false);
        // Falls back to 1 when the extra is missing, the same value GalleryHelper sends for single
        // selection.
        maxSelectedItems = getIntent().getIntExtra(GalleryHelper.EXTRA_MAX_SELECTED_ITEMS, 1);
        showVideos = getIntent().getBooleanExtra(GalleryHelper.EXTRA_SHOW_VIDEOS, false);
        if (callerMediaList != null) {
            for (GalleryMedia media : callerMediaList) alreadyPicked.add(media.mediaUri());
            callerMediaList = null;
        }

        recycler_viewGallery = findViewById(R.id.recycler_viewGallery);
        recycler_viewGallery.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        findViewById(R.id.txtDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelection();
            }
        });

        // Media loads here only when storage access is already granted; otherwise loading waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a denial: the
        // screen closes without setting a result.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            finish();
        }
    }

    private void loadMedia() {
        // Cleared first so a second load replaces the rows instead of adding to them. Images and
        // videos are sorted together, and a new adapter is set each time.
        listMedia.clear();
        queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        if (showVideos) queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        Collections.sort(listMedia);
        recycler_viewGallery.setAdapter(new MediaAdapter());
    }

    private void queryMedia(Uri uri, boolean video) {
        // These arrays fix the column positions: 0 id, 1 file path, 2 MIME type, 3 date taken, and
        // 4 duration (video array only), so index 4 is read only for videos.
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.DATE_TAKEN};
        // No selection or sort order is asked of the provider; ordering comes from the sort in
        // loadMedia.
        Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
        // A null cursor leaves this media type out without an error.
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1), mimeType = cursor.getString(2);
                // Rows lacking a path or MIME type are skipped, since the path becomes the item's
                // mediaUri and is what the grid loads.
                if (path == null || mimeType == null) continue;
                listMedia.add(GalleryMedia.create(cursor.getLong(0), path, mimeType, video ? cursor.getLong(4) : 0, cursor.getLong(3)));
            }
        } finally {
            // Closed in finally, so a failure while building an item still releases the cursor.
            cursor.close();
        }
    }

    private void onMediaClicked(GalleryMedia media, int position) {
        if (alreadyPicked.contains(media.mediaUri())) return;
        // Deselecting is tried first, so an item can be unticked even when the limit is reached.
        if (listSelected.remove(media)) {
            recycler_viewGallery.getAdapter().notifyItemChanged(position);
            return;
        }
        // Single mode returns at once with the one tapped item. Multi mode adds items up to the
        // limit, so with a limit of 3 the fourth new tap only shows the toast.
        if (!multiselection) {
            listSelected.add(media);
            returnSelection();
        } else if (listSelected.size() < maxSelectedItems) {
            listSelected.add(media);
            recycler_viewGallery.getAdapter().notifyItemChanged(position);
        } else {
            Toast.makeText(this, getString(R.string.gallery_max_items, maxSelectedItems), Toast.LENGTH_SHORT).show();
        }
    }

    private void returnSelection() {
        // Done with nothing ticked cancels instead of returning an empty list.
        if (listSelected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("result_gallery_media_list", new ArrayList<>(listSelected)));
        }
        finish();
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> {

        class MediaHolder extends RecyclerView.ViewHolder {
            final ImageView imgMedia, imgVideo, imgCheck;

            MediaHolder(View view) {
                super(view);
                imgMedia = view.findViewById(R.id.imgMedia);
                imgVideo = view.findViewById(R.id.imgVideo);
                imgCheck = view.findViewById(R.id.imgCheck);
            }
        }

        @NonNull
        @Override
        public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_item, parent, false);
            // Square cells: a third of the screen width each.
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            return new MediaHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MediaHolder holder, int position) {
            final GalleryMedia media = listMedia.get(position);
            Glide.with(GalleryActivity.this).load(new File(media.mediaUri()))
                    .apply(RequestOptions.centerCropTransform()).into(holder.imgMedia);
            holder.imgVideo.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);
            // Items the caller already holds also show the check, but at 40% opacity, which sets
            // them apart from this visit's picks.
            boolean picked = alreadyPicked.contains(media.mediaUri());
            holder.imgCheck.setVisibility(picked || listSelected.contains(media) ? View.VISIBLE : View.GONE);
            holder.itemView.setAlpha(picked ? 0.4f : 1f);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped rather than captured at bind
                    // time, and is used only to refresh that row.
                    onMediaClicked(media, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return listMedia.size();
        }
    }
}
