/*
 * Builds its layout in code: a full-screen SurfaceView with a hint near the bottom. The camera is
 * opened in onResume and released in onPause. The preview starts only once both the camera and the
 * surface exist, and whichever comes second calls startPreview. Each preview frame is decoded on
 * the spot; the first hit stops the callback, returns the text and finishes.
 */
package com.example.mutualproject.zing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.mutualproject.utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The QR scanner: shows the camera's preview and decodes its frames with ZXing. The text of the
 * first code found is returned with RESULT_OK under "codedContent".
 */
public class QRCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * One reader serves all frames and is reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        layout.addView(preview);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入取景框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setPadding(0, 0, 0, 80);
        layout.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera is busy or blocked, so both cases are folded into null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Utils.TS("无法打开相机");
            finish();
            return;
        }
        // Rotates only the on-screen preview for portrait. The frame bytes handed to
        // onPreviewFrame keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // Cleared before release so no frame reaches a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // Called from onResume and surfaceCreated. It returns until both the camera and the
        // surface are ready, so the later of the two starts the preview.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Utils.TS("无法打开相机");
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera's parameters on every frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview's default format, NV21, starts with the luminance plane ZXing reads.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // The frame is decoded unrotated. QR finder patterns decode in any rotation, so the
            // 90° display rotation does not matter. A frame without a code throws a
            // ReaderException subtype.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Stops further frames so a second hit cannot set the result again before finish takes
            // effect.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("codedContent", result.getText()));
            finish();
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
        } finally {
            // Clears the reader's state in finally, whether or not a code was found.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so onResume can start the preview when the surface already exists.
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so startPreview won't bind a dead surface; the camera itself is released in
        // onPause.
        surfaceHolder = null;
    }
}
