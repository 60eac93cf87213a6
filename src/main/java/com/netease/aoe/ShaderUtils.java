package com.netease.aoe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Textures for the core and NV21 frame rotations.
 */
public class ShaderUtils {

    /**
     * @return the texture id, or 0 when the asset can't be read
     */
    public static int createTextureFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return createTexture(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * @return the texture id, or 0 when the file can't be read; the image keeps its own size
     */
    public static int createTextureFromFile(File file, int width, int height) {
        try (InputStream in = new FileInputStream(file)) {
            return createTexture(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return 0;
        }
    }

    private static int createTexture(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return ids[0];
    }

    /**
     * Rotates an NV21 frame 90 degrees clockwise; the result is height wide and width tall.
     */
    public static byte[] NV21_rotate_to_90(byte[] src, int width, int height) {
        byte[] dst = new byte[src.length];
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                dst[i++] = src[y * width + x];
            }
        }
        int uv = width * height;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                dst[i++] = src[uv + y * width + x];
                dst[i++] = src[uv + y * width + x + 1];
            }
        }
        return dst;
    }

    /**
     * Rotates an NV21 frame 270 degrees clockwise; the result is height wide and width tall.
     */
    public static byte[] NV21_rotate_to_270(byte[] src, int width, int height) {
        byte[] dst = new byte[src.length];
        int i = 0;
        for (int x = width - 1; x >= 0; x--) {
            for (int y = 0; y < height; y++) {
                dst[i++] = src[y * width + x];
            }
        }
        int uv = width * height;
        for (int x = width - 2; x >= 0; x -= 2) {
            for (int y = 0; y < height / 2; y++) {
                dst[i++] = src[uv + y * width + x];
                dst[i++] = src[uv + y * width + x + 1];
            }
        }
        return dst;
    }
}
