package com.netease.aoe;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

/**
 * AIFaceSuite 为人脸能力的 sdk
 * 包括人脸检测、人脸质量过滤等子能力
 */

public class AIFaceSuite extends AoeSuite {

    private static final String TAG = "AIFaceSuite";

    /**
     * Returned as is by getVersion. It is a fixed literal, not read from native code.
     */
    private static String VersionString = "sdk interface version: TAG_VERSION(0.6.9), core version: CORE_VERSION(25be27f9)";

    /**
     * 构造函数，用于传入 Context，此时 sdk 会从本地的 assets 文件夹读取资源.
     *
     * @param context 调用方的上下文
     */
    public AIFaceSuite(Context context) {
        mContext = context;
        mMgr = mContext.getAssets();

        // Must be set before SetDeviceLevel below, which sends it to native code.
        this.deviceLevel = MachinePerformanceChecker.judgeDeviceLevel(mContext);

        // 初始化人脸检测模型
        boolean initialized = Init(mMgr);
        if (initialized) {
            Log.d(TAG, "init Mobile model success, num: " + initialized);
        } else {
            Log.e(TAG, "init Mobile model failed, num: " + initialized);
        }

        // 设置机器等级
        if (SetDeviceLevel(deviceLevel)) {
            Log.d(TAG, "succeed to set device level : " + deviceLevel);
        } else {
            Log.e(TAG, "failed to set device level...");
        }
    }

    /**
     * 无参构造函数，只调用 EmptyInit，不加载 assets 中的模型.
     */
    public AIFaceSuite() {
        EmptyInit();
    }

    /**
     * 释放模型相关资源.
     */
    public void release() {
        Release();
    }

    public String getVersion() {
        return VersionString;
    }

    /**
     * 支持 NV21、RGBA 格式.
     *
     * @param input_handler        若输入的是 Texture，则传入 Texture-id；否则传入 0
     * @param body                 若输入的是 NV21，则传入待检测的 image 数据；否则传入 null
     * @param width                图片宽
     * @param height               图片高
     * @param orientation          图片的朝向
     * @param isFrontCamera        是否是前置摄像头
     * @param rotateScaleRatio     传给内核的参数数组
     * @param enableRotate0134     是否用到了 rotate_0 1 3 4这四个变量
     * @param enableScoreRate      是否用到了 scoreRate 变量
     * @return 内核返回的人脸状态
     */
    public FaceStatus faceDetectStatus(int input_handler, byte[] body, int width, int height, int orientation,
                                       boolean isFrontCamera,
                                       float[] rotateScaleRatio, boolean enableRotate0134, boolean enableScoreRate) {

        // The int handle is widened to the long the native method takes.
        return DetectFaceStatus(input_handler, body, width, height,
                orientation, isFrontCamera, rotateScaleRatio, enableRotate0134, enableScoreRate);
    }

    public int faceDetect(int input_handler, byte[] body, int width, int height, int orientation,
                                 boolean isFrontCamera, float[] rotateScaleRatio, boolean enableRotate0134) {
        // body is always rotated, so this method needs NV21 bytes even though the javadoc above
        // allows texture-only input.
        if(isFrontCamera)
            body = ShaderUtils.NV21_rotate_to_270(body, height, width);
        else
            body = ShaderUtils.NV21_rotate_to_90(body, height, width);

        return Detect(input_handler, body, width, height,
                orientation, isFrontCamera, rotateScaleRatio, enableRotate0134);
    }

    /**
     * 设置人脸质量过滤参数
     *
     * @param faceQualityParams 人脸质量过滤参数
     */
    public native int setFaceParams(FaceQualityParams faceQualityParams);

    /**
     * V1 版本的接口
     * @param float_params 人脸质量过滤参数
     */
    public native int setFaceParamsV1(float[] float_params);

    // 初始化人脸模型
    private native boolean Init(AssetManager assetManager);

    // 只有空操作
    private native boolean EmptyInit();

    // 设置当前机器等级
    private native boolean SetDeviceLevel(int level);

    // 释放模型相关资源
    private native void Release();

    // 包括人脸质量过滤和人脸检测这两个能力
    private native FaceStatus DetectFaceStatus( long input_handler, byte[] body, int width, int height, int orientation,
                                                boolean isFrontCamera,
                                                float[] rotateScaleRatio, boolean enableRotate0134, boolean enableScoreRate);

    // 人脸检测，输入 NV21
    private native int Detect(long input_handler, byte[] body, int width, int height, int orientation,
                                    boolean isFrontCamera, float[] rotateScaleRatio, boolean enableRotate0134);
}
