/*
 * Does nothing with the uncompressed frame; it only fills the raw-callback argument of
 * takePicture.
 */
package com.quanera.tedafgd;

import android.hardware.Camera;

/**
 * The raw slot of Camera.takePicture. Uncompressed data is not kept: the picture that is saved is
 * the JPEG that VideoRecordActivity.PhotoCallback receives.
 */
public class RawPictureCallback implements Camera.PictureCallback {
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    }
}
