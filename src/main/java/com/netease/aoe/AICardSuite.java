/*
 * Wraps a native card detector. The constructor loads the model from the inherited asset manager
 * and logs whether that worked. idCardDetect and idCardDetectDemo substitute a default region
 * array when none is given and forward each frame to native detection, with the demo variant
 * timing the call. getCurrentFrame turns an NV21 frame into a Bitmap in Java, without any native
 * code.
 */
package com.netease.aoe;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class AICardSuite extends AoeSuite {

    private static final String TAG = "AICardSuite";

    public AICardSuite(Context context) {
        mContext = context;
        mMgr = mContext.getAssets();

        boolean initialized = Init(mMgr);
        if (initialized) {
            // The logged "num" is the boolean result of Init, not a count.
            Log.d(TAG, "init Mobile model success, num: " + initialized);
        } else {
            Log.e(TAG, "init Mobile model failed, num: " + initialized);
        }
    }

    public void release() {
        Release();
    }

    // 输入一帧图片，输出结果
    public int idCardDetect(int handler, byte[] body, int image_width, int image_height,
                            int activityOrientation, boolean isFrontCamera, int card_type, float[] roi, boolean roi_mode) {

        // A null roi is replaced by a fixed eight-value array that is allocated fresh on every
        // call.
        if (roi == null) {
            roi = new float[]{0.0f, 0.3f, 1.0f, 0.7f, 0.0f, 0.0f, 1.0f, 1.0f};
        }
        return Detect(handler, body, image_width, image_height, activityOrientation,
                isFrontCamera, card_type, roi, roi_mode);
    }

    // 输入一帧图片，输出结果
    public int idCardDetectDemo(int handler, byte[] body, int image_width, int image_height,
                            int activityOrientation, boolean isFrontCamera, int card_type, float[] roi, boolean roi_mode) {

        if (roi == null) {
            roi = new float[]{0.0f, 0.3f, 1.0f, 0.7f, 0.0f, 0.0f, 1.0f, 1.0f};
        }
        // Only the native call is timed.
        long start = System.currentTimeMillis();
        int result = DetectDemo(handler, body, image_width, image_height, activityOrientation,
                isFrontCamera, card_type, roi, roi_mode);
        long end = System.currentTimeMillis();

        Log.d("CainJni_ffmpeg", "sdk costs time：" + (end - start) + "ms");

        return result;
    }

    public Bitmap getCurrentFrame(byte[] byteYUV, int imageWidth, int imageHeight, int orientation, boolean isFrontCamera) {
        YuvImage yuvimage = new YuvImage(byteYUV, ImageFormat.NV21, imageWidth, imageHeight, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();// 转换成图片
        // Goes through JPEG at quality 100 because BitmapFactory cannot decode raw NV21.
        // decodeByteArray returns null if decoding fails.
        yuvimage.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 100, byteArrayOutputStream);
        byte[] jdata = byteArrayOutputStream.toByteArray();
        return BitmapFactory.decodeByteArray(jdata, 0, jdata.length);

    }

    public native String getSDKVersion();

    private native boolean Init(AssetManager assetManager);

    /**
     * The int handler from idCardDetect is widened to long here.
     */
    private native int Detect(long handler, byte[] body, int image_width, int image_height, int activityOrientation,
                              boolean isFrontCamera, int card_type, float[] roi, boolean roi_mode);

    private native int DetectDemo(long handler, byte[] body, int image_width, int image_height, int activityOrientation,
                              boolean isFrontCamera, int card_type, float[] roi, boolean roi_mode);

    private native void Release();
}
