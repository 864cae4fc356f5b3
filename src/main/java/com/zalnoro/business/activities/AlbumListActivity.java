/*
 * Shows a list of photo albums and passes a picked image path back to its caller. After the
 * storage permission check, either permission callback starts LoadAlbum. LoadAlbum reads image
 * rows from external and then internal MediaStore storage on a background thread, keeps one Album
 * per bucket name with a photo count, sorts them and gives them to the adapter on the main thread.
 * Tapping an album opens AlbumPhotosActivity with request code 501. A non-blank "image" it returns
 * is passed on with result code 601, while back press returns an empty "image" with 501.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.AlbumListAdapter;
import com.zalnoro.business.beans.Album;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.MapComparator;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AlbumListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Filled only by LoadAlbum, and tapped positions index into it, so it must keep the order the
     * adapter was given.
     */
    private ArrayList<Album> albumList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album_list);
        intiViews();
    }

    private void intiViews() {
        // The outcome arrives through the permission callbacks below, which start the album load;
        // intiViews itself loads nothing.
        checkRequiredPermission(CommonUtils.READ_WRITE_EXTERNAL_STORAGE);
        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(AlbumListActivity.this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(AlbumListActivity.this, (view, position) -> {
            Intent intent = new Intent(AlbumListActivity.this, AlbumPhotosActivity.class);
            // AlbumPhotosActivity reads this bucket name under the same "name" key to filter its
            // query.
            intent.putExtra("name", albumList.get(position).getAlbum());
            startActivityForResult(intent, 501);
        }));
        ((TextView) findViewById(R.id.toolbar_title)).setText("Photos");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A blank path, as sent when the photo screen is left with back, keeps this list open so
        // another album can be picked.
        if (requestCode == 501) {
            String image = data.getStringExtra("image");
            if (!CommonUtils.isStringNullOrBlank(image)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("image", "" + image);
                // 601 tells the caller a photo was chosen, while back press below uses 501 with an
                // empty path.
                setResult(601, resultIntent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("image", "");
        setResult(501, resultIntent);
        finish();
    }

    @Override
    public void invokedWhenNoOrAllreadyPermissionGranted() {
        super.invokedWhenNoOrAllreadyPermissionGranted();
        // Both callbacks start a fresh load, and onPreExecute clears the list, so a repeated run
        // replaces the entries instead of appending to them.
        new LoadAlbum().execute();
    }

    @Override
    public void invokedWhenPermissionGranted() {
        super.invokedWhenPermissionGranted();
        new LoadAlbum().execute();
    }

    class LoadAlbum extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before the background read, so a rerun starts empty.
            albumList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            Uri External = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri Internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

            String dataPath = MediaStore.Images.Media.DATA;
            String folderName = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            String timeStampName = MediaStore.Images.Media.DATE_MODIFIED;
            String[] projection = new String[]{dataPath, folderName, timeStampName};

            // One row per photo; the loop below keeps the first row of each album.
            Cursor ExternalCursor = getContentResolver().query(External, projection, MediaStore.Images.Media.DATA + " IS NOT NULL", null, null);
            Cursor InternalCursor = getContentResolver().query(Internal, projection, MediaStore.Images.Media.DATA + " IS NOT NULL", null, null);
            // External rows come first, then internal ones. An album name present in both storages
            // is listed once.
            Cursor cursor = new MergeCursor(new Cursor[]{ExternalCursor, InternalCursor});

            String timePramas = null;
            Set<String> albums = new HashSet<>();
            // Any exception skips the row. If it comes after the name was added to albums, later
            // rows of that album are skipped too, so the album is left out.
            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(dataPath));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(folderName));
                    timePramas = cursor.getString(cursor.getColumnIndexOrThrow(timeStampName));
                    if (!albums.add(album)) {
                        continue;
                    }
                    // Counts the photos in the album by its name, once for every album.
                    String countPhoto = CommonUtils.getCount(getApplicationContext(), album);
                    albumList.add(new Album(path, album, timePramas, CommonUtils.convertToTime(timePramas), countPhoto));
                    PrintLog.e("TEST_GALLERY", "------path--" + path + "------album--" + album + "------timestamp--" + timePramas + "------countPhoto--" + countPhoto);
                } catch (Exception e) {
                }
            }
            cursor.close();

            // timePramas now holds the last row's timestamp, or null when no row was read, and is
            // passed with "dsc" to the comparator.
            Collections.sort(albumList, new MapComparator(timePramas, "dsc"));

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after doInBackground, so the adapter sees the finished,
            // sorted list.
            recyclerView.setAdapter(new AlbumListAdapter(AlbumListActivity.this, albumList));
        }
    }
}
