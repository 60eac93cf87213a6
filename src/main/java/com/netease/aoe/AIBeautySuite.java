/*
 * Wraps a native face-beautification engine for camera and video frames. Each constructor reads
 * the device level and then runs setupSDK, which initializes the face model, the global filter,
 * the region filter and the device level in that order, logging each result without stopping on
 * failure. Callers then send frames through faceEffectProcess or faceEffectProcessFromVideo, which
 * return the native output texture id. sendCmd and setOrInitImageFilter change beauty parameters
 * and style filters at run time, loading lookup textures on demand. The face queries rotate the
 * NV21 frame before handing it to native code, and release frees the native resources.
 */
package com.netease.aoe;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

public class AIBeautySuite extends AoeSuite {

    private static final String TAG = "AIBeautySuite";

    /**
     * The default is overwritten in both constructors before setupSDK runs, so SetDeviceLevel only
     * ever receives the level judged from the device.
     */
    private int deviceLevel = 2;

    /**
     * The one-argument constructor leaves this at its initial value, which makes
     * setOrInitImageFilter load lookup textures from assets; the two-argument constructor replaces
     * it with a directory that filter paths are resolved under. A null path fails the equality
     * check and goes to the file branch, where new File(null, name) resolves the relative name
     * alone.
     */
    private String assetsPath = "";

    /**
     * 构造函数，用于传入 Context，此时 sdk 会从本地的 assets 文件夹读取资源.
     *
     * @param context 调用方的上下文
     */
    public AIBeautySuite(Context context) {
        mContext = context;
        // The inherited asset manager must be set before setupSDK, because Init receives it.
        mMgr = mContext.getAssets();

        // Computed before setupSDK so that the level set in native code matches this device.
        this.deviceLevel = MachinePerformanceChecker.judgeDeviceLevel(mContext);
        setupSDK();
    }

    /**
     * 构造函数，用于传入 Context，并且特别指出资源路径，此时 sdk 会从该路径读取资源.
     *
     * @param context   调用方的上下文
     * @param assetPath 资源路径
     */
    public AIBeautySuite(Context context, String assetPath) {
        mContext = context;
        mMgr = mContext.getAssets();

        this.deviceLevel = MachinePerformanceChecker.judgeDeviceLevel(mContext);
        // This path only affects style-filter lookups; setupSDK below still reads its own textures
        // from assets.
        this.assetsPath = assetPath;
        setupSDK();
    }

    /**
     * Logs each probe result from MachinePerformanceChecker, with total memory divided by
     * 1,000,000 (4,000,000,000 logs as 4000).
     */
    private void judgeDevice() {
        Log.d(TAG, "judgeDevice getHardWare : " + MachinePerformanceChecker.getHardWare());
        Log.d(TAG, "judgeDevice getNumberOfCPUCores : " + MachinePerformanceChecker.getNumberOfCPUCores());
        Log.d(TAG, "judgeDevice getCPUMaxFreqKHz : " + MachinePerformanceChecker.getCPUMaxFreqKHz());
        Log.d(TAG, "judgeDevice judgeMemory : " +
                MachinePerformanceChecker.getTotalMemory(mContext) / 1000000L); // M
        Log.d(TAG, "judgeDevice judgeDeviceLevel : " + MachinePerformanceChecker.judgeDeviceLevel(mContext));

    }

    // 初始化 sdk
    private void setupSDK() {
        // 初始化人脸检测模型
        if (Init(mMgr)) {
            Log.d(TAG, "succeed to init inference model...");
        } else {
            Log.e(TAG, "failed to init inference model...");
        }

        // The three textures are created in the order of the native parameters: skin gray, skin
        // lookup, then image lookup. A failure is only logged, so the ROI filter and device level
        // are still set up.
        if (InitGlobalFilter(ShaderUtils.createTextureFromAssets(mContext,
                "texture/skin_gray.png"), ShaderUtils.createTextureFromAssets(mContext,
                "texture/skin_lookup.png"), ShaderUtils.createTextureFromAssets(mContext,
                "texture/douyin-like_lookup.png"))) {
            Log.d(TAG, "succeed to init global filter...");
        } else {
            Log.e(TAG, "failed to init global filter...");
        }

        // A single mask texture from assets feeds the region filter.
        if (InitROIFilter(ShaderUtils.createTextureFromAssets(mContext, "texture/mask1.png"))){
            Log.d(TAG, "succeed to init roi filter...");
        } else {
            Log.e(TAG, "failed to init roi filter...");
        }

        // 设置机器等级
        if (SetDeviceLevel(deviceLevel)) {
            Log.d(TAG, "succeed to set device level : " + deviceLevel);
        } else {
            Log.e(TAG, "failed to set device level...");
        }
    }

    /**
     * Frees the native model and filters; frames should not be processed after this call.
     */
    public void release() {
        Release();
    }

    /**
     * Ignores a null object. A missing or unknown "cmd" reads as 0 through optInt and falls to the
     * no-op default.
     */
    public void sendCmd(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        int cmd = jsonObject.optInt("cmd");
        switch (cmd) {
            case 111: // 设置美颜参数
                int type = jsonObject.optInt("type");
                // optDouble yields NaN when "value" is absent, and that NaN is passed on as a
                // float. For example, {"cmd":111,"type":2,"value":0.5} becomes
                // SetBeautyParam(0.5f, 2), with the value first and the type second.
                float value = (float) jsonObject.optDouble("value");
                SetBeautyParam(value, type);
                break;
            case 113: // 设置 style filter
                // The "type" key doubles as the style-filter id here.
                int imageFilterType = jsonObject.optInt("type");
                setOrInitImageFilter(imageFilterType);
                break;

            default:
                break;
        }
    }

    /**
     * 设置 style filter，若传入的 filter 在内存中没有，则从 asset 或者外部目录中读取
     */
    public void setOrInitImageFilter(int filterId) {
        // 先找 sdk 内部是否已经加载过，无需重复加载
        if (SetImageFilter(filterId)) {
            // Native code already holds a texture for this id, so nothing is read from disk or
            // assets.
            return;
        }

        // 内部没发现，才从外部读取
        String filterName = "";
        // Maps ids 1 to 11 to lookup-texture paths; any other id leaves filterName as "".
        switch (filterId) {
            case 1:
                filterName = "texture/lookup_qingxin.png";
                break;
            case 2:
                filterName = "texture/lookup_hongrun.png";
                break;
            case 3:
                filterName = "texture/lookup_ziran.png";
                break;
            case 4:
                filterName = "texture/lookup_rixi.png";
                break;
            case 5:
                filterName = "texture/lookup_youya.png";
                break;
            case 6:
                filterName = "texture/lookup_fennen.png";
                break;
            case 7:
                filterName = "texture/lookup_fugu.png";
                break;
            case 8:
                filterName = "texture/lookup_abao.png";
                break;
            case 9:
                filterName = "texture/lookup_nuandiao.png";
                break;
            case 10:
                filterName = "texture/lookup_yangguang.png";
                break;
            case 11:
                filterName = "texture/lookup_zhigan.png";
                break;
            default:
                break;
        }

        long textureId;
        // assetPath 为空，说明没有外部资源，从 assets 中读取
        if (Objects.equals(assetsPath, "")) {
            textureId = ShaderUtils.createTextureFromAssets(mContext, filterName);
        } else { // 从外部目录读取
            textureId = ShaderUtils.createTextureFromFile(new File(assetsPath, filterName), 0, 0);
        }

        // A texture is registered only when one was actually created; otherwise native filter
        // state is left as it was.
        if (textureId > 0) {
            SetImageFilterWithTextureId(filterId, textureId);
        }
    }

    /**
     * 输入需要美颜的视频帧，输出为美颜后的视频帧
     *
     * @param inputTextureId       输入的视频帧 texture id
     * @param byteYUV              输入的视频帧 byte 数组
     * @param imageWidth           视频帧的宽
     * @param imageHeight          视频帧的高
     * @param activityOrientation  当前设备的朝向
     * @param isFrontCamera        前后置摄像头的标记
     * @return 处理后的 OutputTexture
     */
    public int faceEffectProcess(int inputTextureId, byte[] byteYUV, int imageWidth, int imageHeight, int activityOrientation,
                                 boolean isFrontCamera) {
        // Wall-clock timing surrounds only the native call and is used just for the log line.
        long start = System.currentTimeMillis();

        // The native output texture id is returned unchanged.
        int texId = Render(inputTextureId, byteYUV, imageWidth, imageHeight, activityOrientation, isFrontCamera);

        long end = System.currentTimeMillis();
        Log.d(TAG, "sdk costs time：" + (end - start) + "ms");
        return texId;
    }

    public int faceEffectProcess(int inputTextureId, byte[] byteYUV, int imageWidth, int imageHeight, int activityOrientation,
                                 boolean isFrontCamera, float[] rotate_nose_loc) {
        long start = System.currentTimeMillis();

        int texId = 0;

        // A null nose location makes this overload behave like the six-argument one.
        if (rotate_nose_loc == null) {
            texId = Render(inputTextureId, byteYUV, imageWidth, imageHeight, activityOrientation, isFrontCamera);
        } else {
            texId = RenderWithNoseLoc(inputTextureId, byteYUV, imageWidth, imageHeight, activityOrientation,
                    isFrontCamera, rotate_nose_loc);
        }

        long end = System.currentTimeMillis();
        Log.d(TAG, "sdk costs time：" + (end - start) + "ms");
        return texId;
    }

    /**
     * 视频场景下，输入视频文件的当前帧，渲染输出
     *
     * @param inputTextureId      输入的视频帧 texture id
     * @param byteYUV             输入的视频帧 byte 数组
     * @param imageWidth          视频帧的宽
     * @param imageHeight         视频帧的高
     * @param activityOrientation 当前设备的朝向
     * @param isFrontCamera       前后置摄像头的标记
     * @return 渲染后的 OutputTexture
     */
    public int faceEffectProcessFromVideo(int inputTextureId,
                                          byte[] byteYUV,
                                          int imageWidth, int imageHeight, int activityOrientation,
                                          boolean isFrontCamera) {
        long start = System.currentTimeMillis();

        // Uses the video-specific native render path instead of Render.
        int texId = RenderVideo(inputTextureId, byteYUV,
                imageWidth, imageHeight, activityOrientation, isFrontCamera);

        long end = System.currentTimeMillis();
        Log.d(TAG, "sdk costs time：" + (end - start) + "ms");
        return texId;
    }

    // 获取指定帧中人脸的鼻子位置
    public float[] getFaceNoseLocation(int inputTextureId, byte[] inputImage, int image_width, int image_height,
                                       int activityOrientation, boolean isFrontCamera){
        // 旋转后的帧宽高互换
        byte[] byteYUV_rotate;
        // Front frames are rotated by 270 degrees and back frames by 90. The rotated frame is
        // upright, so width and height are swapped in the call below: a 640x480 frame reaches
        // native code as 480 wide and 640 high.
        if (isFrontCamera)
            byteYUV_rotate = ShaderUtils.NV21_rotate_to_270(inputImage, image_width, image_height);
        else
            byteYUV_rotate = ShaderUtils.NV21_rotate_to_90(inputImage, image_width, image_height);

        return GetFaceNoseLocation(inputTextureId, byteYUV_rotate, image_height, image_width,
                activityOrientation, isFrontCamera);
    }

    // 获取当前帧中的对应的人脸106关键点
    public float[] getFaceLandmark(int inputTextureId, byte[] inputImage, int image_width, int image_height,
                                          int activityOrientation, boolean isFrontCamera,
                                          float[] landmarks, float[] rotation) {
        // 旋转后的帧宽高互换
        byte[] byteYUV_rotate;
        // Same rotation and width/height swap as in getFaceNoseLocation.
        if (isFrontCamera)
            byteYUV_rotate = ShaderUtils.NV21_rotate_to_270(inputImage, image_width, image_height);
        else
            byteYUV_rotate = ShaderUtils.NV21_rotate_to_90(inputImage, image_width, image_height);

        float[] point = GetFaceLandmark(inputTextureId, byteYUV_rotate, image_height, image_width,
                activityOrientation, isFrontCamera);
        // When native code returns null, landmarks[0] is set to -1 and rotation is left untouched.
        if(point == null){
            landmarks[0] = -1;
            return landmarks;
        }
        // point[0] holds the face count, point[5] to point[7] the three rotation values, and from
        // point[8] on the x,y pairs of the 106 landmarks. Only the first face is copied, so
        // landmarks needs at least 212 slots and rotation at least 3.
        int point_n = (int)point[0];
        float[] result = new float[point_n * 212];
        if(point_n > 0) {
            rotation[0] = point[5];
            rotation[1] = point[6];
            rotation[2] = point[7];
            // 将 [0,1] 的坐标转换到 [-1,1]
            if(isFrontCamera) {
                // Front-camera x is mirrored while being mapped to [-1,1]: x=0.25 gives 0.5 here
                // but -0.5 on the back camera. y=0.25 gives 0.5 for both cameras because y is
                // always flipped.
                for(int i = 0; i < 106; ++i){
                    float x = point[i * 2 + 8];
                    float y = point[i * 2 + 9];

                    landmarks[i * 2 + 0] = 1.0f - x * 2.0f;
                    landmarks[i * 2 + 1] = 1.0f - y * 2.0f;

                }
            }
            else{
                for(int i = 0; i < 106; ++i){
                    float x = point[i * 2 + 8];
                    float y = point[i * 2 + 9];

                    landmarks[i * 2 + 0] = x * 2.0f - 1.0f;
                    landmarks[i * 2 + 1] = 1.0f - y * 2.0f;

                }
            }
            Log.d("CainJni_ffmpeg", "x " + (1.0f - point[68]) + ", y " + point[69]);
        }
        else{
            // A zero face count also sets rotation[0] to -361, which tells this case apart from
            // the null case, where rotation is left untouched.
            landmarks[0] = -1;
            rotation[0] = -361.0f;
        }

        // Returns the caller's own array, filled in place.
        return landmarks;
    }

    public native String getSDKVersion();

    // 初始化人脸模型
    private native boolean Init(AssetManager assetManager);

    // 释放模型相关资源
    private native boolean Release();

    // 设置当前机器等级
    private native boolean SetDeviceLevel(int level);

    // 初始化全局滤镜
    private native boolean InitGlobalFilter(long skinGrayTextureId, long skinLookupTextureId,
                                            long imageLookupTextureId);

    // 初始化区域滤镜
    private native boolean InitROIFilter(long maskTexId);

    // 渲染
    private native int Render(long inputImage, byte[] byteYUV, int imageWidth, int imageHeight,
                              int deviceRotation, boolean isFrontCamera);

    /**
     * Same as Render, but also passes a caller-supplied nose location to native code as
     * extraLandmark.
     */
    private native int RenderWithNoseLoc(long inputImage, byte[] byteYUV, int imageWidth, int imageHeight,
                                         int deviceRotation, boolean isFrontCamera, float [] extraLandmark);

    // 视频场景渲染
    private native int RenderVideo(long inputImage, byte[] byteYUV, int imageWidth, int imageHeight,
                                   int deviceRotation, boolean isFrontCamera);

    // 设置美颜的相关参数
    private native void SetBeautyParam(float param, int type);

    // 设置 style filter；若 native 没发现对应的 filter，返回 false
    private native boolean SetImageFilter(int filterId);

    // 驱动核心将 filterId 对应的 texture 放入内存 或者将已有的 textuer 换成 textureId
    private native void SetImageFilterWithTextureId(int filterId, long textureId);

    // 获取指定帧中人脸的鼻子位置
    private native float[] GetFaceNoseLocation(long inputTextureId, byte[] inputImage, int image_width, int image_height,
                                               int activityOrientation, boolean isFrontCamera) ;

    // 获取当前帧中的对应的人脸106关键点
    private native float[] GetFaceLandmark(long inputTextureId, byte[] inputImage, int image_width, int image_height,
                                           int activityOrientation, boolean isFrontCamera) ;

}
