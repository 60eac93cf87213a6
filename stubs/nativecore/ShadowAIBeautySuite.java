package nativecore;

import com.netease.aoe.AIBeautySuite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native beauty renderer (not rebuilt here): keeps what it is given and hands
 * back the input texture.
 */
@Implements(value = AIBeautySuite.class, isInAndroidSdk = false)
public class ShadowAIBeautySuite extends CoreShadow {

    public final Map<Integer, Float> beautyParams = new HashMap<>();

    /** Style filter id to its lookup texture id. */
    public final Map<Integer, Long> imageFilters = new HashMap<>();

    public int imageFilter;

    @Implementation
    protected boolean Release() {
        imageFilters.clear();
        return true;
    }

    @Implementation
    protected boolean InitGlobalFilter(long skinGrayTextureId, long skinLookupTextureId, long imageLookupTextureId) {
        return skinGrayTextureId > 0 && skinLookupTextureId > 0 && imageLookupTextureId > 0;
    }

    @Implementation
    protected boolean InitROIFilter(long maskTexId) {
        return maskTexId > 0;
    }

    @Implementation
    protected int RenderWithNoseLoc(long inputImage, byte[] byteYUV, int imageWidth, int imageHeight,
                                    int deviceRotation, boolean isFrontCamera, float[] extraLandmark) {
        return (int) inputImage;
    }

    @Implementation
    protected int RenderVideo(long inputImage, byte[] byteYUV, int imageWidth, int imageHeight,
                              int deviceRotation, boolean isFrontCamera) {
        return (int) inputImage;
    }

    @Implementation
    protected void SetBeautyParam(float param, int type) {
        beautyParams.put(type, param);
    }

    @Implementation
    protected boolean SetImageFilter(int filterId) {
        if (!imageFilters.containsKey(filterId)) {
            return false;
        }
        imageFilter = filterId;
        return true;
    }

    @Implementation
    protected void SetImageFilterWithTextureId(int filterId, long textureId) {
        imageFilters.put(filterId, textureId);
        imageFilter = filterId;
    }

    @Implementation
    protected float[] GetFaceLandmark(long inputTextureId, byte[] inputImage, int image_width, int image_height,
                                      int activityOrientation, boolean isFrontCamera) {
        // The core's layout: the face count at [0], the rotation at [5..7] and 106 x,y pairs from
        // [8], all at the face's position.
        float[] face = find(inputImage, image_width, image_height);
        float[] point = new float[8 + 212];
        if (face != null) {
            point[0] = 1;
            point[5] = activityOrientation;
            for (int i = 0; i < 106; i++) {
                point[i * 2 + 8] = face[0];
                point[i * 2 + 9] = face[1];
            }
        }
        return point;
    }
}
