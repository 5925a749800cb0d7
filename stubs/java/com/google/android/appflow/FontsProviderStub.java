package com.google.android.appflow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat.Columns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the downloadable-fonts provider of Play services, which can't be had here. It
 * serves the font files in stubs/fonts, each named after the family it is: a query
 * "name=<family>" gets that file, an unknown family the "font not found" result code.
 * Runs and tests only; it is never part of the app.
 */
public class FontsProviderStub extends ContentProvider {

    private static final File FONTS = new File("stubs/fonts");

    private List<String> families() {
        String[] names = FONTS.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String query = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : "";
        String family = query.replaceFirst(".*name=([^&]*).*", "$1");
        int fileId = families().indexOf(family + ".ttf");
        MatrixCursor cursor = new MatrixCursor(new String[]{Columns._ID, Columns.FILE_ID,
                Columns.TTC_INDEX, Columns.VARIATION_SETTINGS, Columns.WEIGHT, Columns.ITALIC, Columns.RESULT_CODE});
        cursor.addRow(new Object[]{1, Math.max(fileId, 0), 0, null, 400, 0,
                fileId < 0 ? Columns.RESULT_CODE_FONT_NOT_FOUND : Columns.RESULT_CODE_OK});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(FONTS, families().get(Integer.parseInt(uri.getLastPathSegment())));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
