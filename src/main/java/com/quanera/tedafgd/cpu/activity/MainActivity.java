/*
 * Runs a digital zoom without OpenGL. onResume opens the shared camera and starts its preview into
 * an off-screen SurfaceTexture with a preview callback. Every frame is then cropped and converted
 * on the calling thread and set on the ImageView, and onPause releases the camera and the texture.
 * The seek bar only changes factor, which the next frame picks up.
 */
package com.quanera.tedafgd.cpu.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gfewszidewj.dasfksh.R;
import com.quanera.tedafgd.camera.CameraHolder;

import java.io.IOException;

/**
 * CPU zoom: each preview frame (NV21) is cropped to its centre by the chosen factor, converted to
 * ARGB and shown scaled up in an ImageView.
 */
public class MainActivity extends Activity implements Camera.PreviewCallback {
    private ImageView picture;
    private TextView ratioText;
    /**
     * Read on every frame; 1.0 keeps the whole frame.
     */
    private float factor = 1.0f;
    private SurfaceTexture previewTexture;
    private Camera.Size previewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu);
        picture = (ImageView) findViewById(R.id.cpu_picture);
        ratioText = (TextView) findViewById(R.id.cpu_ratio);
        SeekBar bar = (SeekBar) findViewById(R.id.cpu_bar);
        // Progress 0..30 stands for 1.0 X .. 4.0 X.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                factor = 1 + progress / 10f;
                ratioText.setText(factor + " X");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Camera camera = CameraHolder.getInstance().open(this);
        if (camera == null) {
            return;
        }
        // Cached once per resume because the crop must use the size the frames actually have,
        // which CameraHolder.open set.
        previewSize = camera.getParameters().getPreviewSize();
        try {
            // The preview needs a target before it starts. This texture is never drawn; it only
            // lets frames flow to the preview callback.
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            Log.i("telescope_log", Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the texture it feeds.
        CameraHolder.getInstance().release();
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arrive on the thread that opened the camera, here the main thread through
        // onResume, which is what setImageBitmap needs. A new bitmap is made for each frame.
        picture.setImageBitmap(cropCentre(data, previewSize.width, previewSize.height, factor));
    }

    /** The centre width/f by height/f of an NV21 frame, as an ARGB bitmap. */
    static Bitmap cropCentre(byte[] nv21, int width, int height, float f) {
        // Sizes and offsets are forced even so that every crop starts and ends on a whole chroma
        // pair. For example, 640x480 at 2.5 X gives w 256, h 192, left 192 and top 144.
        int w = (int) (width / f) & ~1;
        int h = (int) (height / f) & ~1;
        int left = (width - w) / 2 & ~1;
        int top = (height - h) / 2 & ~1;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = (top + y) * width;
            // Chroma follows the width*height luma plane. Each interleaved chroma row of width
            // bytes serves two luma rows, hence the >> 1.
            int uvRow = width * height + ((top + y) >> 1) * width;
            for (int x = 0; x < w; x++) {
                // Integer YUV to RGB in fixed point scaled by 1024, which clamp's shift by 10
                // undoes. With neutral chroma, luma 16 gives black and luma 235 gives (219*1192)
                // >> 10 = 254.
                int luma = Math.max((nv21[row + left + x] & 0xff) - 16, 0) * 1192;
                // Clearing the low bit picks the even byte of the pair that two neighbouring
                // pixels share. In NV21 that byte is V and the next one is U.
                int uv = uvRow + ((left + x) & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(luma + 1634 * v);
                int g = clamp(luma - 833 * v - 400 * u);
                int b = clamp(luma + 2066 * u);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // Drops the 1024 scale and limits the result to a byte: -500 becomes 0, and 300000 >> 10 =
        // 292 becomes 255.
        return Math.min(Math.max(value >> 10, 0), 255);
    }
}
