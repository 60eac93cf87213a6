package com.netease.aoe;

/**
 * What the core's DetectFaceStatus reports: the faces found and the first face's nose position,
 * normalised to [0, 1].
 */
public class FaceStatus {

    public int faceCount;

    public float noseX;

    public float noseY;
}
