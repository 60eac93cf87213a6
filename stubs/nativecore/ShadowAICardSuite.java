package nativecore;

import com.netease.aoe.AICardSuite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native card detector (not rebuilt here): a card is found when the frame's
 * brightest pixel lies inside the ROI.
 */
@Implements(value = AICardSuite.class, isInAndroidSdk = false)
public class ShadowAICardSuite extends CoreShadow {

    @Implementation
    protected int Detect(long handler, byte[] body, int image_width, int image_height, int activityOrientation,
                         boolean isFrontCamera, int card_type, float[] roi, boolean roi_mode) {
        return inRoi(body, image_width, image_height, roi);
    }

    @Implementation
    protected int DetectDemo(long handler, byte[] body, int image_width, int image_height, int activityOrientation,
                             boolean isFrontCamera, int card_type, float[] roi, boolean roi_mode) {
        return inRoi(body, image_width, image_height, roi);
    }

    /**
     * Whether the card's brightest pixel lies inside the ROI's first four values: normalised left,
     * top, right, bottom.
     */
    private static int inRoi(byte[] nv21, int width, int height, float[] roi) {
        float[] face = find(nv21, width, height);
        return face != null && face[0] >= roi[0] && face[1] >= roi[1] && face[0] <= roi[2] && face[1] <= roi[3] ? 1 : 0;
    }

    @Implementation
    protected void Release() {
    }
}
