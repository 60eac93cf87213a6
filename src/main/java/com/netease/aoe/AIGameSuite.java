/*
 * Wraps a native face-driven bird-and-pipe game renderer. The constructor loads the model from
 * assets and then uploads the bird and pipe textures into native code. renderDemo forwards each
 * camera frame to Render and logs how long it took. getFaceNoseLocation rotates the NV21 frame
 * upright before querying the nose position.
 */
package com.netease.aoe;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

public class AIGameSuite extends AoeSuite {

    private static final String TAG = "AIGameSuite";

    public AIGameSuite(Context context) {
        mContext = context;
        mMgr = mContext.getAssets();

        boolean initialized = Init(mMgr);
        if (initialized) {
            Log.d(TAG, "init Mobile model success, num: " + initialized);
        } else {
            Log.e(TAG, "init Mobile model failed, num: " + initialized);
        }

        // Runs even when Init fails. Both textures are created from assets and handed over in the
        // order bird, then pipe.
        setTotalTextureIds(ShaderUtils.createTextureFromAssets(mContext, "texture/bird.png"),
                ShaderUtils.createTextureFromAssets(mContext, "texture/pipe.png"));
    }

    public void release() {
        Release();
    }

    /**
     * 支持 NV21、RGBA 格式.
     *
     * @param input_handler       若输入的是 Texture，则传入 Texture-id；否则传入 0
     * @param body                若输入的是 NV21，则传入待检测的 image 数据；否则传入 null
     * @param image_width         图片宽
     * @param image_height        图片高
     * @param activityOrientation 图片的朝向
     * @param isFrontCamera       是否是前置摄像头
     * @return 内核渲染的结果
     */
    public int renderDemo(int input_handler, byte[] body, int image_width, int image_height,
                                          int activityOrientation, boolean isFrontCamera) {
        // Logs the frame size and orientation at error level on every call.
        Log.e(TAG, "init width " + image_width + ", height " + image_height
                + ", activityOrientation " + activityOrientation);
        long start = System.currentTimeMillis();
        int result = Render(input_handler, body, image_width, image_height, activityOrientation,
                isFrontCamera);
        long end = System.currentTimeMillis();

        Log.d(TAG, "sdk costs time：" + (end - start) + "ms");

        return result;
    }

    public native String getSDKVersion();

    private native boolean Init(AssetManager assetManager);

    /**
     * The int handler from renderDemo is widened to long.
     */
    private native int Render(long input_handler, byte[] body, int image_width, int image_height,
                              int activityOrientation, boolean isFrontCamera);

    // 设置小鸟、管道的 texture id
    private native void setTotalTextureIds(long birdTexId, long pipeTexId);

    private native void Release();

    private native float[] GetFaceNoseLocation(long inputImage, byte[] byteYUV, int imageWidth, int imageHeight,
                                       int deviceRotation, boolean isFrontCamera);

    public float[] getFaceNoseLocation(int input_handler, byte[] body, int image_width, int image_height,
                                       int activityOrientation, boolean isFrontCamera) {
        // 旋转后的帧宽高互换
        byte[] rotated = isFrontCamera ? ShaderUtils.NV21_rotate_to_270(body, image_width, image_height)
                : ShaderUtils.NV21_rotate_to_90(body, image_width, image_height);
        // The frame was rotated by 270 degrees for the front camera or 90 for the back, so height
        // and width are passed swapped: a 640x480 frame arrives as 480 wide and 640 high.
        return GetFaceNoseLocation(input_handler, rotated, image_height, image_width, activityOrientation, isFrontCamera);
    }

}
