/* Stand-in for ImageSelector (com.donkingliang.imageselector.utils), not served by Maven Central
 * (JitPack only). The camera and the photo album are a device: start() opens the stand-in's plain
 * picker, ImageSelectorActivity, which returns one image file path under SELECT_RESULT. */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    /**
     * Result extra: ArrayList<String> of the chosen image paths.
     */
    public static final String SELECT_RESULT = "select_result";

    private ImageSelector() {
    }

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {

        private boolean mOnlyTakePhoto;

        private ImageSelectorBuilder() {
        }

        /**
         * Take a photo instead of choosing from the album.
         */
        public ImageSelectorBuilder onlyTakePhoto(boolean onlyTakePhoto) {
            mOnlyTakePhoto = onlyTakePhoto;
            return this;
        }

        /**
         * A camera entry in the album. The stand-in's album never has one (there is no camera), which is
         * what the app asks for (useCamera(false)).
         */
        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        /**
         * Single choice. The stand-in's album always returns the one image tapped, which is what the app
         * asks for (setSingle(true)).
         */
        public ImageSelectorBuilder setSingle(boolean isSingle) {
            return this;
        }

        /**
         * Only onlyTakePhoto reaches the picker, unlike the real builder, which applies the camera
         * and single-choice settings.
         */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.EXTRA_ONLY_TAKE_PHOTO, mOnlyTakePhoto);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
