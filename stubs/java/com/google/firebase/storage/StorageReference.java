// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage, not served): a path
// whose uploads become Parse files (com.parse.ParseFile, saved to the app's Parse server); the
// download URL of a path is the URL of the Parse file last uploaded to it.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StorageReference {

    /** Path of each uploaded file to its Parse URL. */
    private static final Map<String, String> urls = new ConcurrentHashMap<>();

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        StringBuilder normal = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.length() > 0) {
                normal.append(normal.length() > 0 ? "/" : "").append(part);
            }
        }
        this.path = normal.toString();
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path + "/" + pathString);
    }

    public UploadTask putFile(final Uri uri) {
        final UploadTask task = new UploadTask();
        // Read off the main thread: videos can be large.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole upload is read into one byte array in memory before saving,
                    // whereas the real putFile streams the file to the server in chunks.
                    upload(task, readAll(uri), uri.getLastPathSegment());
                } catch (IOException | RuntimeException e) {
                    task.source.setException(e);
                }
            }
        }).start();
        return task;
    }

    public UploadTask putBytes(byte[] bytes) {
        UploadTask task = new UploadTask();
        upload(task, bytes, null);
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        // The map is static and in memory, so only paths uploaded by this process are found; the
        // real getDownloadUrl asks the server, which also knows earlier uploads and other devices'
        // uploads.
        String url = urls.get(path);
        if (url == null) {
            // The real reference fails here with a StorageException, not an IOException.
            return Tasks.forException(new IOException("Object does not exist at location: " + this));
        }
        return Tasks.forResult(Uri.parse(url));
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }

    /** Saves the bytes as a Parse file named after the path (plus the source's extension). */
    private void upload(final UploadTask task, byte[] bytes, String sourceName) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (sourceName != null && sourceName.lastIndexOf('.') > 0 && name.indexOf('.') < 0) {
            name += sourceName.substring(sourceName.lastIndexOf('.'));
        }
        // Parse Server accepts letters, digits and . _ - in file names.
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        final ParseFile file = new ParseFile(name.length() > 0 ? name : "file", bytes);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    task.source.setException(e);
                } else {
                    urls.put(path, file.getUrl());
                    task.source.setResult(task.new TaskSnapshot());
                }
            }
        });
    }

    private static byte[] readAll(Uri uri) throws IOException {
        InputStream in;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            in = new FileInputStream(uri.getPath());
        } else {
            Context context = Parse.getApplicationContext();
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
