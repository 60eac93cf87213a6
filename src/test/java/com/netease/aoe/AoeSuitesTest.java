/*
 * Exercises the AI suites under Robolectric, where shadow classes extracted from each suite record
 * what reached the native core: device level, beauty params, filter textures and face params. Each
 * test builds a suite from the application context and feeds it small synthetic NV21 frames from
 * frame(). It then checks either the shadow's recorded state or the values the suite returns. The
 * rotation tests pin down the coordinate maps by placing a single bright luma pixel and reading
 * where it lands. The device-level test changes the shadowed ActivityManager memory info within
 * its own method.
 */
package com.netease.aoe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import nativecore.ShadowAIBeautySuite;
import nativecore.ShadowAIFaceSuite;
import nativecore.ShadowAIGameSuite;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AoeSuitesTest {

    /**
     * Gives each test a fresh root, used as the external directory the beauty suite reads style
     * files from.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** An NV21 frame, dark but for one bright luma pixel at (x, y); x < 0 gives a uniform frame. */
    private static byte[] frame(int width, int height, int x, int y) {
        // NV21 is a full-size Y plane followed by an interleaved VU plane half its size: an 8x4
        // frame has 32 luma bytes and 48 in all.
        byte[] nv21 = new byte[width * height * 3 / 2];
        if (x >= 0) {
            // Only the luma byte at row y, column x is set, so (2, 1) of an 8-wide frame is index
            // 10; the chroma stays zero.
            nv21[y * width + x] = (byte) 200;
        }
        return nv21;
    }

    @Test
    public void beautySetupReachesTheCore() throws Exception {
        // Both constructors are checked, the second with an external directory.
        for (AIBeautySuite suite : new AIBeautySuite[]{new AIBeautySuite(context),
                new AIBeautySuite(context, folder.getRoot().getPath())}) {
            // No memory is reported here, so the measured level is the lowest, not the default 2.
            assertEquals(1, ((ShadowAIBeautySuite) Shadow.extract(suite)).deviceLevel);
        }
        // Each step is logged once per suite, so the two suites above give a count of two for
        // every step.
        for (String step : new String[]{"init inference model...", "init global filter...", "init roi filter...",
                "set device level : 1"}) {
            assertEquals(step, 2, ShadowLog.getLogsForTag("AIBeautySuite").stream()
                    .filter(log -> log.msg.equals("succeed to " + step)).count());
        }
    }

    @Test
    public void sendCmdSetsParamsAndLoadsStyleFiltersOnce() throws Exception {
        AIBeautySuite suite = new AIBeautySuite(context);
        ShadowAIBeautySuite core = Shadow.extract(suite);
        // Command 111 stores value under the given type in the core's beauty params.
        suite.sendCmd(new JSONObject().put("cmd", 111).put("type", 3).put("value", 0.5));
        assertEquals(0.5f, core.beautyParams.get(3), 0f);

        // Command 113 loads the style filter of the given type as a texture and makes it the
        // current filter.
        suite.sendCmd(new JSONObject().put("cmd", 113).put("type", 1));
        long texture = core.imageFilters.get(1);
        assertTrue(texture > 0);
        // Asking for the same type again keeps the same texture id, so each filter is loaded only
        // once.
        suite.sendCmd(new JSONObject().put("cmd", 113).put("type", 1));
        assertEquals(texture, (long) core.imageFilters.get(1));
        assertEquals(1, core.imageFilter);

        // Type 12 gets no texture, and a null command or one without a cmd field changes nothing,
        // so both maps still hold one entry.
        suite.sendCmd(new JSONObject().put("cmd", 113).put("type", 12));
        suite.sendCmd(null);
        suite.sendCmd(new JSONObject().put("type", 2));
        assertEquals(1, core.imageFilters.size());
        assertEquals(1, core.beautyParams.size());
    }

    @Test
    public void styleFiltersComeFromTheExternalDirectory() throws Exception {
        // The asset is copied into <root>/texture, where the directory constructor looks for style
        // files.
        File textures = folder.newFolder("texture");
        try (InputStream in = context.getAssets().open("texture/lookup_ziran.png")) {
            Files.copy(in, new File(textures, "lookup_ziran.png").toPath());
        }
        AIBeautySuite suite = new AIBeautySuite(context, folder.getRoot().getPath());
        ShadowAIBeautySuite core = Shadow.extract(suite);
        // Only one file exists there, so type 3 gets a texture while type 4 is left out of the map
        // instead of throwing.
        suite.setOrInitImageFilter(3);
        suite.setOrInitImageFilter(4);
        assertTrue(core.imageFilters.get(3) > 0);
        assertFalse(core.imageFilters.containsKey(4));
    }

    @Test
    public void renderingGivesBackTheCoreOutput() {
        AIBeautySuite suite = new AIBeautySuite(context);
        byte[] frame = frame(8, 4, 2, 1);
        // Every overload hands back the texture id it was given, with or without the extra float
        // array.
        assertEquals(7, suite.faceEffectProcess(7, frame, 8, 4, 90, true));
        assertEquals(8, suite.faceEffectProcess(8, frame, 8, 4, 90, true, null));
        assertEquals(9, suite.faceEffectProcess(9, frame, 8, 4, 90, true, new float[]{0.5f, 0.5f}));
        assertEquals(10, suite.faceEffectProcessFromVideo(10, frame, 8, 4, 90, false));
    }

    @Test
    public void noseAndLandmarksFollowTheCameraRotation() {
        AIBeautySuite suite = new AIBeautySuite(context);
        // (2, 1) of an 8x4 frame: rotated 90 it lies at (2, 2) of 4x8, rotated 270 at (1, 5).
        byte[] frame = frame(8, 4, 2, 1);
        // The rotation argument is 0, yet false gives the 90-degree place (2, 2) of 4x8, so 2/4 =
        // 0.5 and 2/8 = 0.25; true gives (1, 5), so 0.25 and 0.625.
        assertArrayEquals(new float[]{0.5f, 0.25f}, suite.getFaceNoseLocation(1, frame, 8, 4, 0, false), 0f);
        assertArrayEquals(new float[]{0.25f, 0.625f}, suite.getFaceNoseLocation(1, frame, 8, 4, 0, true), 0f);

        // 212 floats hold 106 x,y pairs; the test reads the last pair after the 90 call and the
        // first pair after the 270 call.
        float[] landmarks = new float[212];
        float[] rotation = new float[3];
        suite.getFaceLandmark(1, frame, 8, 4, 90, false, landmarks, rotation);
        assertArrayEquals(new float[]{0f, 0.5f}, new float[]{landmarks[210], landmarks[211]}, 1e-6f);
        // rotation[0] takes the rotation argument, and the other two angles stay 0.
        assertArrayEquals(new float[]{90, 0, 0}, rotation, 0f);
        suite.getFaceLandmark(1, frame, 8, 4, 270, true, landmarks, rotation);
        assertArrayEquals(new float[]{0.5f, -0.25f}, new float[]{landmarks[0], landmarks[1]}, 1e-6f);
        assertEquals(270, rotation[0], 0f);

        // With no bright pixel anywhere, the test expects -1 in the landmarks and -361 in
        // rotation[0].
        suite.getFaceLandmark(1, frame(8, 4, -1, 0), 8, 4, 90, true, landmarks, rotation);
        assertEquals(-1, landmarks[0], 0f);
        assertEquals(-361, rotation[0], 0f);
    }

    @Test
    public void nv21RotationsMoveEachByte() {
        // A 2x4 frame: Y 0..7 row by row, then two rows of one VU pair each.
        byte[] frame = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13};
        // Turned 90 the 2x4 frame becomes 4x2: the first row is column 0 read bottom-up (6, 4, 2,
        // 0), and the two VU pairs swap places but each pair keeps its order.
        assertArrayEquals(new byte[]{6, 4, 2, 0, 7, 5, 3, 1, 12, 13, 10, 11}, ShaderUtils.NV21_rotate_to_90(frame, 2, 4));
        // Turned 270 the first row is the last column read top-down (1, 3, 5, 7), and the VU pairs
        // keep their order.
        assertArrayEquals(new byte[]{1, 3, 5, 7, 0, 2, 4, 6, 10, 11, 12, 13}, ShaderUtils.NV21_rotate_to_270(frame, 2, 4));
        // A 4x2 frame: one row of two VU pairs.
        frame = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13};
        // Turned 90 the 4x2 frame becomes 2x4 with rows (4, 0), (5, 1), (6, 2) and (7, 3); the one
        // row of VU pairs becomes a column in the same order.
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3, 10, 11, 12, 13}, ShaderUtils.NV21_rotate_to_90(frame, 4, 2));
        // Turned 270 the rows run from the right column, (3, 7) to (0, 4), and the two VU pairs
        // trade places.
        assertArrayEquals(new byte[]{3, 7, 2, 6, 1, 5, 0, 4, 12, 13, 10, 11}, ShaderUtils.NV21_rotate_to_270(frame, 4, 2));
    }

    @Test
    public void cardDetectionLooksInsideTheRoi() {
        AICardSuite suite = new AICardSuite(context);
        // The default ROI is the middle band, from 0.3 to 0.7 of the height.
        assertEquals(1, suite.idCardDetect(0, frame(10, 10, 5, 5), 10, 10, 0, false, 0, null, false));
        assertEquals(0, suite.idCardDetectDemo(0, frame(10, 10, 5, 1), 10, 10, 0, false, 0, null, false));
        float[] corner = {0f, 0f, 0.2f, 0.2f, 0f, 0f, 1f, 1f};
        // With the last flag true, the 8-float array takes the place of the default band: (1, 1),
        // at 0.1 of each side, is found, while the centre pixel is not.
        assertEquals(1, suite.idCardDetectDemo(0, frame(10, 10, 1, 1), 10, 10, 0, false, 0, corner, true));
        assertEquals(0, suite.idCardDetect(0, frame(10, 10, 5, 5), 10, 10, 0, false, 0, corner, true));

        assertNotNull(suite.getCurrentFrame(frame(10, 10, 5, 5), 10, 10, 0, false));
    }

    @Test
    public void faceSuiteDetectsAndTakesParams() {
        AIFaceSuite suite = new AIFaceSuite(context);
        ShadowAIFaceSuite core = Shadow.extract(suite);
        // The context constructor measures level 1 here, and the no-argument one leaves the level
        // at 0.
        assertEquals(1, core.deviceLevel);
        AIFaceSuite empty = new AIFaceSuite();
        assertEquals(0, ((ShadowAIFaceSuite) Shadow.extract(empty)).deviceLevel);

        assertEquals(1, suite.faceDetect(0, frame(4, 8, 1, 6), 4, 8, 0, true, null, false));
        assertEquals(0, suite.faceDetect(0, frame(4, 8, -1, 0), 4, 8, 0, false, null, false));
        // With rotation 0 and the flag true, (1, 2) of 4x8 comes back unrotated: 1/4 = 0.25 and
        // 2/8 = 0.25.
        FaceStatus status = suite.faceDetectStatus(0, frame(4, 8, 1, 2), 4, 8, 0, true, null, false, false);
        assertEquals(1, status.faceCount);
        assertEquals(0.25f, status.noseX, 0f);
        assertEquals(0.25f, status.noseY, 0f);

        FaceQualityParams params = new FaceQualityParams();
        assertEquals(0, suite.setFaceParams(params));
        // The core keeps the very object it was given.
        assertEquals(params, core.faceParams);
        assertEquals(0, suite.setFaceParamsV1(new float[]{0.5f}));
        assertTrue(suite.getVersion().contains("0.6.9"));
    }

    @Test
    public void gameSuiteRendersWithItsTextures() {
        AIGameSuite suite = new AIGameSuite(context);
        ShadowAIGameSuite core = Shadow.extract(suite);
        // Both textures are loaded at construction and get different ids.
        assertTrue(core.birdTexId > 0 && core.pipeTexId > 0 && core.birdTexId != core.pipeTexId);
        assertEquals(5, suite.renderDemo(5, frame(8, 4, 2, 1), 8, 4, 0, false));
        assertArrayEquals(new float[]{0.5f, 0.25f}, suite.getFaceNoseLocation(1, frame(8, 4, 2, 1), 8, 4, 0, false), 0f);
        // With no bright pixel the nose location is null rather than an array.
        assertNull(suite.getFaceNoseLocation(1, frame(8, 4, -1, 0), 8, 4, 0, false));
    }

    @Test
    public void deviceLevelFollowsMemoryAndCores() {
        // Without memory info the level is 1; the core count comes from the host JVM, so the
        // expected level with 8 GB is computed from it: 8 or more cores gives 3, 4 to 7 gives 2,
        // and fewer gives 1.
        assertEquals(1, MachinePerformanceChecker.judgeDeviceLevel(context));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8_000_000_000L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        int cores = Runtime.getRuntime().availableProcessors();
        assertEquals(cores >= 8 ? 3 : cores >= 4 ? 2 : 1, MachinePerformanceChecker.judgeDeviceLevel(context));
    }
}
