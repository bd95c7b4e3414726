package com.obvemex.gjj51sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Camera screen: hands the capture to the device's camera app and returns the photo's file Uri
 * (RESULT_OK), or RESULT_CANCELED when the capture was cancelled.
 */
public class GjjTakePhotoActivity extends Activity {
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(Environment.getExternalStorageDirectory() + "/gjj_ads/gjj_identify");
        dir.mkdirs();
        photoUri = Uri.fromFile(new File(dir, "photo_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().setData(photoUri));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
