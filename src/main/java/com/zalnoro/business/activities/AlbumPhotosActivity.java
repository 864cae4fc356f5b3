/*
 * Lists the photos of one album in a two-column grid and returns the tapped photo's path. The
 * album name comes from the "name" extra. LoadAlbumImages queries external and then internal
 * MediaStore images whose bucket name equals it, builds one Album per row without a count, sorts
 * them and sets the adapter. Both a tap and back press finish with result code 501, carrying
 * either the path or an empty "image" string.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.AlbumPhotosAdapter;
import com.zalnoro.business.beans.Album;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.MapComparator;
import com.zalnoro.helper.PrintLog;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumPhotosActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ArrayList<Album> photosList = new ArrayList<>();
    /**
     * Stays "" until initViews. The "" + concatenations below turn a missing extra into the text
     * "null" in the title and the query.
     */
    private String album_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album_list);
        initViews();
    }

    private void initViews() {
        album_name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.toolbar_title)).setText("" + album_name);

        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(AlbumPhotosActivity.this, 2));
        // Loading starts right away; this activity makes no permission check of its own.
        new LoadAlbumImages().execute();
    }


    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("image", "");
        // The list screen treats this empty path as no choice and stays open.
        setResult(501, resultIntent);
        finish();
    }


    class LoadAlbumImages extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            photosList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            Uri External = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri Internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

            String dataPath = MediaStore.Images.Media.DATA;
            String folderName = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            String timeStampName = MediaStore.Images.Media.DATE_MODIFIED;
            String[] projection = new String[]{dataPath, folderName, timeStampName};

            // Both storages are queried with the same bucket filter. Unlike the album list, rows
            // are not deduplicated, so each matching image gets its own entry.
            Cursor ExternalCursor = getContentResolver().query(External, projection, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{"" + album_name}, null);
            Cursor InternalCursor = getContentResolver().query(Internal, projection, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{"" + album_name}, null);
            Cursor cursor = new MergeCursor(new Cursor[]{ExternalCursor, InternalCursor});

            String timePramas = null;
            // Each row becomes an Album with a null count, and a row that throws is skipped.
            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(dataPath));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(folderName));
                    timePramas = cursor.getString(cursor.getColumnIndexOrThrow(timeStampName));
                    photosList.add(new Album(path, album, timePramas, CommonUtils.convertToTime(timePramas), null));
                } catch (Exception e) {
                }
            }
            cursor.close();

            // timePramas holds the last row's timestamp, or null if no row was read.
            Collections.sort(photosList, new MapComparator(timePramas, "dsc"));

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            recyclerView.setAdapter(new AlbumPhotosAdapter(AlbumPhotosActivity.this, photosList, new AlbumPhotosAdapter.OnImageClickListener() {
                @Override
                public void imageClick(View view, int position) {
                    // position indexes photosList, the same list the adapter was built from, so
                    // the tapped cell maps to its photo.
                    Album album = photosList.get(position);

                    PrintLog.e("image====", "" + album.getPath());
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("image", album.getPath());
                    // The list screen picks this up under request code 501 and passes a non-blank
                    // path on.
                    setResult(501, resultIntent);
                    finish();
                }
            }));
        }
    }
}
