package nativecore;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;

/**
 * Stand-in for the suites' native core (renderer, face and card detector; not rebuilt here): what
 * the four shadows share. The "face" of an NV21 frame is its brightest luma pixel, and a frame
 * whose Y plane is uniform has none.
 */
class CoreShadow {

    public int deviceLevel;

    /**
     * The face's position normalised to [0, 1], or null.
     */
    static float[] find(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0) {
            return null;
        }
        int best = 0;
        int darkest = 0;
        for (int i = 1; i < width * height; i++) {
            if ((nv21[i] & 0xff) > (nv21[best] & 0xff)) {
                best = i;
            }
            if ((nv21[i] & 0xff) < (nv21[darkest] & 0xff)) {
                darkest = i;
            }
        }
        return nv21[best] == nv21[darkest] ? null
                : new float[]{(best % width) / (float) width, (best / width) / (float) height};
    }

    @Implementation
    public String getSDKVersion() {
        return "aoe-stand-in";
    }

    @Implementation
    public boolean Init(AssetManager assetManager) {
        return assetManager != null;
    }

    @Implementation
    public boolean SetDeviceLevel(int level) {
        deviceLevel = level;
        return level >= 1 && level <= 3;
    }

    @Implementation
    public int Render(long inputImage, byte[] byteYUV, int imageWidth, int imageHeight, int deviceRotation,
                      boolean isFrontCamera) {
        return (int) inputImage;
    }

    @Implementation
    public float[] GetFaceNoseLocation(long inputTextureId, byte[] inputImage, int image_width, int image_height,
                                       int activityOrientation, boolean isFrontCamera) {
        return find(inputImage, image_width, image_height);
    }
}
