/*
 * Renders the camera through OpenGL ES 2.0 only on request. Each new camera frame or filter change
 * calls requestRender, and onDrawFrame then latches the frame, uploads the curve if it changed and
 * draws one full-screen quad. onSurfaceCreated builds the program and textures and points the open
 * camera at a fresh SurfaceTexture, so the camera must be open before the GL surface is created,
 * which onResume ensures. applyFilter runs on the UI thread and hands the curve over through two
 * volatile fields that the GL thread reads.
 */
package com.quanera.tedafgd.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.quanera.tedafgd.camera.CameraHolder;
import com.quanera.tedafgd.filter.FilterTools;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Live camera preview. Frames arrive in an external OES texture, and the fragment shader maps each
 * channel through the chosen tone curve, uploaded as a 256x1 lookup texture.
 */
public class CameraSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Called from onResume each time the camera opened.
     */
    public interface InitedCallBack {
        void onInited();
    }

    private static final String VERTEX = "attribute vec4 aPos;attribute vec4 aTex;uniform mat4 uTexMatrix;"
            + "varying vec2 vTex;void main(){gl_Position=aPos;vTex=(uTexMatrix*aTex).xy;}";
    /**
     * Each camera channel is looked up in the matching channel of uCurve. The expression v*255/256
     * + 0.5/256 lands on texel centres: v = 0 reads entry 0 at 0.5/256, and v = 1 reads entry 255
     * at 255.5/256.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTex;uniform samplerExternalOES uCamera;uniform sampler2D uCurve;"
            + "float map(float v,int c){vec4 t=texture2D(uCurve,vec2(v*255.0/256.0+0.5/256.0,0.5));"
            + "return c==0?t.r:(c==1?t.g:t.b);}"
            + "void main(){vec4 p=texture2D(uCamera,vTex);gl_FragColor=vec4(map(p.r,0),map(p.g,1),map(p.b,2),1.0);}";
    /**
     * Four vertices, each given as x, y then s, t: the clip-space corners of the whole view with
     * texture corners 0..1, drawn as a triangle strip. The 16-byte stride is these four floats.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private InitedCallBack initedCallBack;
    private SurfaceTexture surfaceTexture;
    /**
     * Written on the UI thread before curveChanged is set, so a renderer that sees the flag also
     * sees the new tables.
     */
    private volatile int[][] curve = FilterTools.toneCurve(0);
    private volatile boolean curveChanged = true;
    private final float[] texMatrix = new float[16];
    /**
     * A direct buffer in native byte order, as GL vertex pointers need. put leaves the position at
     * the end, so the draw sets the position before each pointer.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private int program;
    private int cameraTexture;
    private int curveTexture;
    private int texMatrixLocation;
    private int posLocation;
    private int texLocation;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // In this mode nothing is drawn until requestRender is called.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setInitedCallBack(InitedCallBack callBack) {
        initedCallBack = callBack;
    }

    /** Hands the curve of that level to the renderer. */
    public void applyFilter(FilterTools.FilterType type, int level) {
        curve = FilterTools.toneCurve(level);
        curveChanged = true;
        requestRender();
    }

    @Override
    public void onResume() {
        // Opened before super.onResume restarts the GL thread, because onSurfaceCreated only
        // attaches a camera that is already open.
        Camera camera = CameraHolder.getInstance().open(getContext());
        super.onResume();
        if (camera != null && initedCallBack != null) {
            initedCallBack.onInited();
        }
    }

    @Override
    public void onPause() {
        // The camera is released first, then the GL thread pauses; a later resume opens the camera
        // again.
        CameraHolder.getInstance().release();
        super.onPause();
    }

    /** Frees the camera and the texture it drew into. */
    public void release() {
        CameraHolder.getInstance().release();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // The first texture receives camera frames through the SurfaceTexture and the second holds
        // the 256x1 curve. Both filter linearly and clamp at the edges.
        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        cameraTexture = textures[0];
        curveTexture = textures[1];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        setLinear(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        setLinear(GLES20.GL_TEXTURE_2D);
        // A new surface can come with a new GL context whose curve texture is empty, so the curve
        // is uploaded again on the next draw.
        curveChanged = true;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        GLES20.glUseProgram(program);
        // Sampler uCamera reads unit 0 and uCurve reads unit 1, matching the glActiveTexture calls
        // in onDrawFrame.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uCamera"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uCurve"), 1);
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        posLocation = GLES20.glGetAttribLocation(program, "aPos");
        texLocation = GLES20.glGetAttribLocation(program, "aTex");

        // The texture from a previous surface is released before its replacement is made.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(cameraTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        Camera camera = CameraHolder.getInstance().getCamera();
        if (camera != null) {
            try {
                // Moves the preview onto the new texture. If no camera is open yet, nothing is
                // attached until the surface is created again.
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } catch (IOException e) {
                Log.i("telescope_log", Log.getStackTraceString(e));
            }
        }
    }

    private static void setLinear(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // updateTexImage must run on this GL thread. It latches the newest frame into
        // cameraTexture, and that frame's transform matrix then orients and crops the texture
        // coordinates.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        if (curveChanged) {
            // Cleared before the curve is read, so a change made during the upload sets the flag
            // again and is uploaded on the next draw.
            curveChanged = false;
            int[][] c = curve;
            ByteBuffer lut = ByteBuffer.allocateDirect(256 * 4);
            for (int i = 0; i < 256; i++) {
                // One RGBA texel per input value: the red, green and blue outputs and full alpha.
                // Outputs of 0..255 fit the unsigned byte format.
                lut.put((byte) c[0][i]).put((byte) c[1][i]).put((byte) c[2][i]).put((byte) 255);
            }
            // Rewinds after the puts so that glTexImage2D reads from the first texel.
            lut.position(0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, lut);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        quad.position(0);
        // Positions start at float 0 and texture coordinates at float 2 of each 16-byte vertex.
        GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(posLocation);
        GLES20.glEnableVertexAttribArray(texLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // May be called off the GL thread; it only schedules a draw.
        requestRender();
    }
}
