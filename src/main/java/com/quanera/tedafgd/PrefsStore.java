/*
 * Wraps one SharedPreferences file with typed getters and setters. Each getter reads its own key
 * with a default for the first run, and setters write through apply. widths and heights are
 * parallel lists that CameraHolder.open fills when a camera opens, and getTarget indexes into
 * both. setFlashlight is static: it reaches the camera through CameraHolder and writes its flag to
 * the file named NAME.
 */
package com.quanera.tedafgd;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Environment;

import com.quanera.tedafgd.camera.CameraHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in one SharedPreferences file of the given name. widths and heights are
 * the open camera's preview sizes, filled at run time and not stored.
 */
public class PrefsStore {
    private static final String NAME = "wangyuanjing";
    private final SharedPreferences prefs;
    /**
     * Parallel lists: entry i of widths and entry i of heights describe the same preview size.
     * Both are cleared and refilled together on each camera open.
     */
    public List<Integer> widths = new ArrayList<>();
    public List<Integer> heights = new ArrayList<>();

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * that follows sees the new value.
     */
    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean isAgreePrivacy() {
        return prefs.getBoolean("agreePrivacy", false);
    }

    public void setAgreePrivacy(boolean agree) {
        prefs.edit().putBoolean("agreePrivacy", agree).apply();
    }

    public int getRsplashCount() {
        return prefs.getInt("rsplashCount", 0);
    }

    public void setRsplashCount(int count) {
        putInt("rsplashCount", count);
    }

    public int getCount() {
        return prefs.getInt("count", 0);
    }

    public void setCount(int count) {
        putInt("count", count);
    }

    public int getLvjing() {
        return prefs.getInt("lvjing", 0);
    }

    public void setLvjing(int level) {
        putInt("lvjing", level);
    }

    public int getJingjiaIndex() {
        return prefs.getInt("jingjiaIndex", 0);
    }

    public void setJingjiaIndex(int index) {
        putInt("jingjiaIndex", index);
    }

    /** 0 big, 1 medium, 2 small frame margins. */
    public int getBeiguangSize() {
        // With no stored value, the medium margins are used.
        return prefs.getInt("beiguangSize", 1);
    }

    /** Index into widths/heights of the preview size to use. */
    public int getTarget() {
        return prefs.getInt("target", 0);
    }

    public void setTarget(int target) {
        putInt("target", target);
    }

    public String getSaveLocation() {
        // Built fresh from the primary external storage root on each call; the folder itself is
        // not created here.
        return Environment.getExternalStorageDirectory() + "/Telescope/";
    }

    /** Stores the flag and switches the open camera's flash to torch or off, where it has that mode. */
    public static void setFlashlight(Context context, boolean on) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("flashlight", on).apply();
        Camera camera = CameraHolder.getInstance().getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = params.getSupportedFlashModes();
        // getSupportedFlashModes is null on cameras without a flash, so this check covers both a
        // missing flash and a missing torch mode. The flag is stored in either case.
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }
}
