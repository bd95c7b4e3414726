/*
 * Starts the gallery or the camera for a result and passes the chosen image to the listener. The
 * host must forward its onActivityResult here, and REQ_GALLERY and REQ_CAMERA tell the two flows
 * apart. Gallery URIs are turned into files, while camera output goes to a timestamped file that
 * takePhoto creates.
 */
package com.torrizo.app.loansdklib.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从相册选图, 结果交给 ImageSelectListener
 */
public class PhotoPicker {
    public static final int REQ_GALLERY = 3021;
    public static final int REQ_CAMERA = 3022;

    private final Activity mActivity;
    private final int mX;
    private final int mY;
    private int mPhotoType;
    /**
     * Only takePhoto sets this, so a REQ_CAMERA result must reach the same instance that launched
     * the camera.
     */
    private File mCameraFile;
    private PhotoCallbacks.ImageSelectListener mListener;

    public PhotoPicker(Activity activity, int x, int y) {
        mActivity = activity;
        mX = x;
        mY = y;
    }

    public void setImageSelectListener(PhotoCallbacks.ImageSelectListener listener) {
        mListener = listener;
    }

    // 拍照类型: 1 用前置摄像头, 其他用后置摄像头
    public void setPhotoType(int photoType) {
        mPhotoType = photoType;
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_GALLERY);
    }

    public void showPhotoDialog() {
        new AlertDialog.Builder(mActivity)
                .setItems(new String[] {"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickFromGallery();
                        }
                    }
                }).show();
    }

    private void takePhoto() {
        File dir = new File(Environment.getExternalStorageDirectory(), "loansdk");
        dir.mkdirs();
        mCameraFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        if (mPhotoType == 1) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        mActivity.startActivityForResult(intent, REQ_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and a missing listener both stop here silently; ComJSInterface answers
        // the page about the cancel.
        if (resultCode != Activity.RESULT_OK || mListener == null) {
            return;
        }
        // The file may hold the full image, or data may carry only a thumbnail, so either one
        // counts and the listener must check which is present.
        if (requestCode == REQ_CAMERA && (mCameraFile.exists() || data != null)) {
            mListener.onInageSelected(data, mCameraFile);
        } else if (requestCode == REQ_GALLERY && data != null && data.getData() != null) {
            // getFile can return null, and the listener is still called with that null file.
            mListener.onInageSelected(data, getFile(data.getData()));
        }
    }

    private File getFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Cursor cursor = mActivity.getContentResolver().query(uri,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? new File(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 图片长边的目标尺寸 (BitmapUtils.decodeFile 用)
     */
    public int getImageSize() {
        // The larger requested side; for example, x=800 and y=600 give 800.
        return Math.max(mX, mY);
    }
}
