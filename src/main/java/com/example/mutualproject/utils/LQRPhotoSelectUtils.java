/*
 * Drives the system camera, gallery picker and crop screen for one activity, then reports the
 * final picture to a PhotoSelectListener as a file plus a uri for it. takePhoto and selectPhoto
 * start the system screens, and the activity forwards each result to attachToActivityForResult.
 * That method then does one of three things: it reports at once, copies a gallery pick into a file
 * of ours, or chains into the crop screen and reports when the crop screen returns. mOutputFile
 * and mOutputUri hold the target of the pending screen between those calls, and saveOutput and
 * restoreOutput carry them across a recreated activity.
 */
package com.example.mutualproject.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选择图片, optionally cropped, through the system intents. Files are handed out through
 * the manifest's FileProvider. The activity passes its onActivityResult to attachToActivityForResult.
 */
public class LQRPhotoSelectUtils {

    public static final String AUTHORITY = "com.example.mutualproject.fileprovider";
    /**
     * These request codes are passed to startActivityForResult and matched in
     * attachToActivityForResult, so the activity's own request codes must not reuse them.
     */
    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;
    public static final int REQ_ZOOM_PHOTO = 10003;
    /**
     * The cropped output is 300 x 300 pixels, together with the 1:1 aspect ratio.
     */
    private static final int CROP_SIZE = 300;

    private final Activity mActivity;
    private final PhotoSelectListener mListener;
    private final boolean mShouldCrop;
    /**
     * These hold the target of the most recent newOutput call, and each call replaces both fields.
     * So a crop started after a camera shot reports the crop file, not the photo.
     */
    private File mOutputFile;
    private Uri mOutputUri;

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = shouldCrop;
    }

    /** 拍照: the camera writes into a new file of ours. */
    public void takePhoto() {
        newOutput("photo");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        grant(intent, mOutputUri);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /** 从相册选择 */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed screen ends here, and the listener is not called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                if (mShouldCrop) {
                    zoomPhoto(mOutputUri);
                } else {
                    mListener.onFinish(mOutputFile, mOutputUri);
                }
                break;
            case REQ_SELECT_PHOTO:
                // A gallery result with no data or no uri is dropped.
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    return;
                }
                if (mShouldCrop) {
                    zoomPhoto(picked);
                } else if (copy(picked, newOutput("select"))) {
                    mListener.onFinish(mOutputFile, mOutputUri);
                }
                break;
            case REQ_ZOOM_PHOTO:
                // The crop screen wrote into the file that newOutput created in zoomPhoto.
                mListener.onFinish(mOutputFile, mOutputUri);
                break;
        }
    }

    /** 裁剪: the crop activity reads the input and writes a square picture into a new file. */
    private void zoomPhoto(Uri input) {
        newOutput("crop");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        grant(intent, mOutputUri);
        // The read grant covers the input uri set as the intent's data, which may be our own
        // FileProvider photo.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_ZOOM_PHOTO);
    }

    private File newOutput(String prefix) {
        // This uses the external cache when one exists, else the internal cache. Names look like
        // photo_<millis>.jpg, so successive files of one kind do not overwrite each other.
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        dir.mkdirs();
        mOutputFile = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mOutputUri = FileProvider.getUriForFile(mActivity, AUTHORITY, mOutputFile);
        } else {
            mOutputUri = Uri.fromFile(mOutputFile);
        }
        return mOutputFile;
    }

    /** Lets the receiving app write the output uri. */
    private static void grant(Intent intent, Uri uri) {
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Putting the uri in ClipData makes the grant flags apply to it too; a uri passed only as
        // the EXTRA_OUTPUT extra is not covered by them.
        intent.setClipData(ClipData.newRawUri("output", uri));
    }

    /** The output a pending camera or crop screen writes, kept in the activity's saved state. */
    public void saveOutput(Bundle state) {
        // Call this from onSaveInstanceState while a camera or crop screen may be pending.
        // Otherwise a recreated activity would report a null file and uri.
        state.putSerializable("lqr_output_file", mOutputFile);
        state.putParcelable("lqr_output_uri", mOutputUri);
    }

    public void restoreOutput(Bundle state) {
        mOutputFile = (File) state.getSerializable("lqr_output_file");
        mOutputUri = state.getParcelable("lqr_output_uri");
    }

    private boolean copy(Uri from, File to) {
        try (InputStream in = mActivity.getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, and each chunk of up to 8 KB is written as
            // it arrives. try-with-resources closes both streams, also when the copy fails.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }
}
