package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's MediaStore, which Robolectric lacks (register it for authority
 * "media"): each inserted row keeps its image bytes in a temporary file, whose path is its DATA column.
 */
public class TestMediaStore extends ContentProvider {
    final List<File> files = new ArrayList<>();

    private File file(Uri uri) {
        return files.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            File file = File.createTempFile("media", ".jpg");
            file.deleteOnExit();
            files.add(file);
            Uri row = ContentUris.withAppendedId(uri, files.size());
            // openOutputStream gets this stream: a ParcelFileDescriptor from openFile cannot be
            // closed under Robolectric on this JDK (java.io is not opened to it)
            shadowOf(getContext().getContentResolver()).registerOutputStream(row, new FileOutputStream(file));
            return row;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {file(uri).getPath()});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
