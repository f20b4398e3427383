/*
 * Robolectric tests of the editor's effect and improvement bars, the focus-blur overlay,
 * BlurView's drawing and FilterAdjuster's ranges. Each editor test starts from
 * Flow.editorPastOverlay and switches bars with button clicks and onBackPressed. Filter parameters
 * are read with field(), by the library filter's own field names, so a change in those names
 * breaks these tests.
 */
package com.lordano.changer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.*;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /**
     * Reads a filter's float field by name, e.g. mExposure, to check what a setter stored.
     */
    private static float field(Object filter, String name) {
        return ReflectionHelpers.<Float>getField(filter, name);
    }

    /**
     * A sticker is placed first (stickers, face, first grid item, back) so that opening effects
     * can be seen to empty relativemain. GPUImage must then hold MainActivity.bmptemp.
     */
    @Test
    public void effectButtonsSetTheirFilterAndOpenTheirBar() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        editor.findViewById(R.id.stickers).performClick();
        editor.findViewById(R.id.face).performClick();
        Flow.idle();
        editor.facegridview.performItemClick(editor.facegridview.getChildAt(0), 0, 0);
        editor.onBackPressed();

        editor.findViewById(R.id.effect).performClick();
        assertEquals(0, editor.relativemain.getChildCount());
        assertEquals(View.VISIBLE, editor.bottomlayoutEffects.getVisibility());
        assertSame(MainActivity.bmptemp, editor.gpuImageView.getGPUImage().getBitmapWithFilterApplied());

        // id, filter class, slider preset (-1: the bar without a slider)
        Object[][] effects = {
            {R.id.tone_curve, GPUImageToneCurveFilter.class, -1}, {R.id.lookup_amatorka, GPUImageLookupFilter.class, -1},
            {R.id.no_effect, GPUImageFilter.class, -1}, {R.id.effect_3x3convolution, GPUImage3x3ConvolutionFilter.class, -1},
            {R.id.effect_exposer, GPUImageExposureFilter.class, 60}, {R.id.effect_hue, GPUImageHueFilter.class, 50},
            {R.id.effect_haze, GPUImageHazeFilter.class, 20}, {R.id.effect_gray, GPUImageGrayscaleFilter.class, -1},
            {R.id.effect_sepia, GPUImageSepiaFilter.class, 50}, {R.id.effect_sphere_refraction, GPUImageSphereRefractionFilter.class, 50},
            {R.id.effect_rgb, GPUImageRGBFilter.class, 50}, {R.id.effect_laplacian, GPUImageLaplacianFilter.class, 60},
            {R.id.effect_non_max_supression, GPUImageNonMaximumSuppressionFilter.class, 40},
            {R.id.effect_pixalation, GPUImagePixelationFilter.class, 25}, {R.id.effect_glass_sphere, GPUImageGlassSphereFilter.class, 50},
            {R.id.effect_vignete, GPUImageVignetteFilter.class, 0}, {R.id.effect_bulge_distortion, GPUImageBulgeDistortionFilter.class, 75},
            {R.id.effect_swirl, GPUImageSwirlFilter.class, 20}, {R.id.effect_gaussin_blur, GPUImageGaussianBlurFilter.class, 100},
            {R.id.effect_gamma, GPUImageGammaFilter.class, 75}, {R.id.effect_highlight_shadow, GPUImageHighlightShadowFilter.class, 60},
            {R.id.effect_toon, GPUImageToonFilter.class, 50}, {R.id.effect_kuwahara, GPUImageKuwaharaFilter.class, -1},
            {R.id.effect_colorinvert, GPUImageColorInvertFilter.class, -1}, {R.id.effect_false_color, GPUImageFalseColorFilter.class, -1},
            {R.id.effect_cga_colorspace, GPUImageCGAColorspaceFilter.class, -1}, {R.id.effect_dilation, GPUImageDilationFilter.class, -1},
            {R.id.effect_rgb_dilation, GPUImageRGBDilationFilter.class, -1}, {R.id.effect_crosshatch, GPUImageCrosshatchFilter.class, 30},
            {R.id.effect_levels_filter_min, GPUImageLevelsFilter.class, -1}, {R.id.effect_monochrome, GPUImageMonochromeFilter.class, 50},
        };
        // Guards the table's length so that a row added or removed by mistake fails here.
        assertEquals(31, effects.length);
        String label = null;
        // Each button must set a filter of its class. A preset of -1 shows the bar without a
        // slider; any other preset shows the slider bar with that progress. Back must return to
        // the effects bar.
        for (Object[] effect : effects) {
            editor.findViewById((Integer) effect[0]).performClick();
            String name = ((Class<?>) effect[1]).getSimpleName();
            assertEquals(name, effect[1], editor.gpuImageView.getFilter().getClass());
            int preset = (Integer) effect[2];
            assertEquals(name, preset < 0, editor.bottomLayoutnoSeekbar.getVisibility() == View.VISIBLE);
            assertEquals(name, preset >= 0, editor.bottomlayoutSeekbarEffect.getVisibility() == View.VISIBLE);
            if (preset >= 0) {
                assertEquals(name, preset, editor.seekbarEffect.getProgress());
                assertEquals(name, View.VISIBLE, editor.seekbarEffect.getVisibility());
            } else {
                // Java evaluates the arguments left to right, so the previous label is compared
                // with the new text before label takes it; each slider-less effect must show a
                // label unlike the one before it in the table, and the first is compared with
                // null.
                assertNotEquals(name, label, label = editor.noSeekText.getText().toString());
            }
            editor.onBackPressed();
            assertEquals(name, View.VISIBLE, editor.bottomlayoutEffects.getVisibility());
        }

        // At 100 the exposure becomes 10, the top of FilterAdjuster's -10..10 range. Two backs
        // reach the default bar and reset to a plain GPUImageFilter, and picking exposure again
        // sets a new exposure filter.
        editor.findViewById(R.id.effect_exposer).performClick();
        GPUImageFilter exposure = editor.gpuImageView.getFilter();
        editor.seekbarEffect.setProgress(100);
        assertEquals(10f, field(exposure, "mExposure"), 1e-4f);
        editor.onBackPressed();
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.bottomLayoutDefault.getVisibility());
        assertEquals(GPUImageFilter.class, editor.gpuImageView.getFilter().getClass());
        editor.findViewById(R.id.effect).performClick();
        editor.findViewById(R.id.effect_exposer).performClick();
        assertEquals(GPUImageExposureFilter.class, editor.gpuImageView.getFilter().getClass());
    }

    /**
     * Gray hides the slider. Picking hue twice must keep the same filter instance, so a held
     * filter of the same class is not replaced.
     */
    @Test
    public void pickingTheHeldFilterClassAgainKeepsThatFilter() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        editor.findViewById(R.id.effect).performClick();
        editor.findViewById(R.id.effect_gray).performClick();
        assertEquals(View.GONE, editor.seekbarEffect.getVisibility());
        editor.onBackPressed();
        editor.findViewById(R.id.effect_hue).performClick();
        GPUImageFilter hue = editor.gpuImageView.getFilter();
        assertEquals(View.VISIBLE, editor.seekbarEffect.getVisibility());
        editor.onBackPressed();
        editor.findViewById(R.id.effect_hue).performClick();
        assertSame(hue, editor.gpuImageView.getFilter());
    }

    /**
     * Opening improvements hands GPUImage the snapshot noimprovebitmap, and each improvement opens
     * the slider bar at its preset.
     */
    @Test
    public void improvementsSetTheirFilterAndNoImprovementRestoresTheSnapshot() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        editor.findViewById(R.id.improvment).performClick();
        assertEquals(View.VISIBLE, editor.bottomlayoutImprovement.getVisibility());
        Bitmap snapshot = editor.noimprovebitmap;
        assertSame(snapshot, editor.gpuImageView.getGPUImage().getBitmapWithFilterApplied());

        // id, filter class, slider preset
        Object[][] improvements = {
            {R.id.effectbrightness, GPUImageBrightnessFilter.class, 50}, {R.id.effectcolorbalance, GPUImageColorBalanceFilter.class, 0},
            {R.id.effectContrast, GPUImageContrastFilter.class, 50}, {R.id.effectsaturation, GPUImageSaturationFilter.class, 50},
            {R.id.effectsharpness, GPUImageSharpenFilter.class, 50}, {R.id.effectTemprature, GPUImageWhiteBalanceFilter.class, 50},
        };
        for (Object[] improvement : improvements) {
            editor.findViewById((Integer) improvement[0]).performClick();
            assertEquals(improvement[1], editor.gpuImageView.getFilter().getClass());
            assertEquals(View.VISIBLE, editor.bottomlayoutSeekbarImprove.getVisibility());
            assertEquals(View.VISIBLE, editor.seekbarImprov.getVisibility());
            assertEquals(improvement[2], editor.seekbarImprov.getProgress());
            editor.onBackPressed();
        }

        editor.findViewById(R.id.effectContrast).performClick();
        GPUImageFilter contrast = editor.gpuImageView.getFilter();
        // The preset of 50 gives range(50, 0, 4) = 2, and 100 gives 4.
        assertEquals(2f, field(contrast, "mContrast"), 1e-4f);
        editor.seekbarImprov.setProgress(100);
        assertEquals(4f, field(contrast, "mContrast"), 1e-4f);
        editor.onBackPressed();

        // No improvement puts the snapshot back and hides the slider, and contrast can still be
        // picked afterwards.
        editor.findViewById(R.id.no_improvement).performClick();
        assertSame(snapshot, editor.gpuImageView.getGPUImage().getBitmapWithFilterApplied());
        assertEquals(View.GONE, editor.seekbarImprov.getVisibility());
        editor.onBackPressed();
        editor.findViewById(R.id.effectContrast).performClick();
        assertEquals(GPUImageContrastFilter.class, editor.gpuImageView.getFilter().getClass());
    }

    /**
     * Focus blur lays a BlurView on relativemain with a radius of 150, and a progress of 20 gives
     * 60, which fits a radius of three pixels per step. Letting go of the bar replaces the overlay
     * with a new BlurView instead of adding one. Back removes it, returns to the improvement bar
     * and makes the picture draggable again, moving sandboxParams.leftMargin by the drag's 25.
     */
    @Test
    public void focusBlurLaysAnOverlayWhoseCircleFollowsTheBar() throws Exception {
        MainActivity editor = Flow.editorPastOverlay();
        editor.findViewById(R.id.improvment).performClick();
        editor.findViewById(R.id.focusblur).performClick();
        assertEquals(150, MainActivity.circleradius);
        View overlay = editor.relativemain.getChildAt(0);
        assertTrue(overlay instanceof BlurView);

        editor.seekbarImprov.setProgress(20);
        assertEquals(60, MainActivity.circleradius);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(editor.seekbarImprov).getOnSeekBarChangeListener();
        listener.onStopTrackingTouch(editor.seekbarImprov);
        Flow.idle();
        assertEquals(1, editor.relativemain.getChildCount());
        assertNotSame(overlay, editor.relativemain.getChildAt(0));
        assertTrue(editor.relativemain.getChildAt(0) instanceof BlurView);

        editor.onBackPressed();
        assertEquals(0, editor.relativemain.getChildCount());
        assertEquals(View.VISIBLE, editor.bottomlayoutImprovement.getVisibility());
        Flow.drag(editor.gpulayout, 25, 0);
        assertEquals(25, editor.sandboxParams.leftMargin);
    }

    /**
     * For a 200 x 100 bitmap the circle starts at (100, 50) with the static radius of 40 and a
     * CLEAR paint. After DOWN at (30, 20) and MOVE to (60, 70), the next drawing shows the circle
     * at the last point, (60, 70).
     */
    @Test
    public void blurViewClearsACircleThatFollowsTheTouch() {
        MainActivity.circleradius = 40;
        Bitmap blurred = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        BlurView view = new BlurView(RuntimeEnvironment.getApplication(), blurred);
        view.layout(0, 0, 200, 100);

        ShadowCanvas.CirclePaintHistoryEvent circle = drawnCircle(view);
        assertEquals(100f, circle.centerX, 0f);
        assertEquals(50f, circle.centerY, 0f);
        assertEquals(40f, circle.radius, 0f);
        assertEquals(PorterDuff.modeToInt(PorterDuff.Mode.CLEAR), (int) ReflectionHelpers.<Integer>getField(circle.paint.getXfermode(), "porterDuffMode"));

        Flow.touch(view, MotionEvent.ACTION_DOWN, 30, 20);
        Flow.touch(view, MotionEvent.ACTION_MOVE, 60, 70);
        circle = drawnCircle(view);
        assertEquals(60f, circle.centerX, 0f);
        assertEquals(70f, circle.centerY, 0f);
    }

    /**
     * Draws the view onto a fresh canvas; the description must mention a bitmap, showing the
     * blurred picture was drawn before the first circle is returned.
     */
    private static ShadowCanvas.CirclePaintHistoryEvent drawnCircle(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains("Bitmap"));
        return shadowOf(canvas).getDrawnCircle(0);
    }

    /**
     * Every adjustable filter must reach its end values at 0 and 100; the looser tolerance at 100
     * allows for float rounding on large ends such as 8000. Colour balance at 100 must give
     * midtones of {1, 0, 0}. Filters with nothing to adjust must report false and take adjust(100)
     * without failing.
     */
    @Test
    public void filterAdjusterMapsTheBarOntoEachFilterRange() {
        // filter, field, value at 0, value at 100
        Object[][] ranges = {
            {new GPUImageExposureFilter(), "mExposure", -10f, 10f}, {new GPUImageHueFilter(), "mHue", 0f, 360f},
            {new GPUImageHazeFilter(), "mDistance", -0.3f, 0.3f}, {new GPUImageSepiaFilter(), "mIntensity", 0f, 1f},
            {new GPUImageSphereRefractionFilter(), "mRadius", 0f, 1f}, {new GPUImageGlassSphereFilter(), "mRadius", 0f, 1f},
            {new GPUImageRGBFilter(), "mRed", 0f, 1f}, {new GPUImageLaplacianFilter(), "mLineSize", 0f, 5f},
            {new GPUImageNonMaximumSuppressionFilter(), "mLineSize", 0f, 5f}, {new GPUImagePixelationFilter(), "mPixel", 1f, 100f},
            {new GPUImageVignetteFilter(), "mVignetteStart", 0f, 1f}, {new GPUImageBulgeDistortionFilter(), "mScale", -1f, 1f},
            {new GPUImageSwirlFilter(), "mAngle", 0f, 2f}, {new GPUImageGaussianBlurFilter(), "mBlurSize", 0f, 1f},
            {new GPUImageGammaFilter(), "mGamma", 0f, 3f}, {new GPUImageHighlightShadowFilter(), "mShadows", 0f, 1f},
            {new GPUImageToonFilter(), "mThreshold", 0f, 1f}, {new GPUImageCrosshatchFilter(), "mCrossHatchSpacing", 1f / 2048, 0.06f}, // the library keeps one pixel
            {new GPUImageCrosshatchFilter(), "mLineWidth", 0f, 0.006f}, {new GPUImageMonochromeFilter(), "mIntensity", 0f, 1f},
            {new GPUImageBrightnessFilter(), "mBrightness", -1f, 1f}, {new GPUImageContrastFilter(), "mContrast", 0f, 4f},
            {new GPUImageSaturationFilter(), "mSaturation", 0f, 2f}, {new GPUImageSharpenFilter(), "mSharpness", -4f, 4f},
            {new GPUImageWhiteBalanceFilter(), "mTemperature", 2000f, 8000f},
        };
        for (Object[] range : ranges) {
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster((GPUImageFilter) range[0]);
            String name = range[0].getClass().getSimpleName() + "." + range[1];
            assertTrue(name, adjuster.canAdjust());
            adjuster.adjust(0);
            assertEquals(name, (Float) range[2], field(range[0], (String) range[1]), 1e-5f);
            adjuster.adjust(100);
            assertEquals(name, (Float) range[3], field(range[0], (String) range[1]), 1e-4f);
        }

        GPUImageColorBalanceFilter balance = new GPUImageColorBalanceFilter();
        new GPUImageFilterTools.FilterAdjuster(balance).adjust(100);
        assertArrayEquals(new float[] {1f, 0f, 0f}, ReflectionHelpers.<float[]>getField(balance, "midtones"), 0f);

        for (GPUImageFilter fixed : new GPUImageFilter[] {new GPUImageFilter(), new GPUImageGrayscaleFilter(),
                new GPUImage3x3ConvolutionFilter(), new GPUImageToneCurveFilter(), new GPUImageLevelsFilter()}) {
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(fixed);
            assertFalse(fixed.getClass().getSimpleName(), adjuster.canAdjust());
            adjuster.adjust(100);
        }
    }
}
