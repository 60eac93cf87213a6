package com.netease.aoe;

/**
 * Face quality filter parameters, handed to the core as they are.
 */
public class FaceQualityParams {
}
