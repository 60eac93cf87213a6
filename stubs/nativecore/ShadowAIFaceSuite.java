/*
 * Robolectric shadow for AIFaceSuite: the setters keep their arguments in public fields for tests
 * to read, and return -1 for null or empty input or 0 otherwise, while Release clears both fields.
 */
package nativecore;

import com.netease.aoe.AIFaceSuite;
import com.netease.aoe.FaceQualityParams;
import com.netease.aoe.FaceStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native face detector (not rebuilt here): one face at the frame's brightest
 * pixel, none in a uniform frame.
 */
@Implements(value = AIFaceSuite.class, isInAndroidSdk = false)
public class ShadowAIFaceSuite extends CoreShadow {

    public FaceQualityParams faceParams;

    public float[] faceParamsV1;

    @Implementation
    public int setFaceParams(FaceQualityParams faceQualityParams) {
        faceParams = faceQualityParams;
        return faceQualityParams == null ? -1 : 0;
    }

    @Implementation
    public int setFaceParamsV1(float[] float_params) {
        faceParamsV1 = float_params;
        return float_params == null || float_params.length == 0 ? -1 : 0;
    }

    @Implementation
    protected boolean EmptyInit() {
        return true;
    }

    @Implementation
    protected void Release() {
        faceParams = null;
        faceParamsV1 = null;
    }

    @Implementation
    protected FaceStatus DetectFaceStatus(long input_handler, byte[] body, int width, int height, int orientation,
                                          boolean isFrontCamera, float[] rotateScaleRatio,
                                          boolean enableRotate0134, boolean enableScoreRate) {
        float[] nose = find(body, width, height);
        FaceStatus status = new FaceStatus();
        if (nose != null) {
            status.faceCount = 1;
            status.noseX = nose[0];
            status.noseY = nose[1];
        }
        return status;
    }

    @Implementation
    protected int Detect(long input_handler, byte[] body, int width, int height, int orientation,
                         boolean isFrontCamera, float[] rotateScaleRatio, boolean enableRotate0134) {
        return find(body, width, height) == null ? 0 : 1;
    }
}
