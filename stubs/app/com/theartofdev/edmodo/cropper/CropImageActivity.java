/*
 * Stand-in for the image cropper library's activity, which no registry here serves (see
 * CropImage). It decodes the picture from the given Uri, keeps the largest centred rectangle of the
 * asked ratio (the whole picture when none is asked), writes it as a JPEG to the cache folder and
 * returns its file Uri with RESULT_OK, or the error code with the exception.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            result.putExtra(CropImage.EXTRA_RESULT, crop());
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Uri crop() throws IOException {
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) {
            throw new IOException("Not a picture: " + source);
        }
        int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Full width if the picture is taller than the ratio, else full height.
            if ((long) width * aspectY <= (long) height * aspectX) {
                height = (int) ((long) width * aspectY / aspectX);
            } else {
                width = (int) ((long) height * aspectX / aspectY);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
