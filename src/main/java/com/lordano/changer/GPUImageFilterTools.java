/*
 * Maps a 0..100 bar value onto one parameter of a GPUImage filter. adjusterFor tests the filter's
 * class in turn and returns a lambda that casts the filter and calls one of its setters (two for
 * crosshatch) with range(...); FilterAdjuster keeps that lambda, canAdjust reports whether there
 * is one, and adjust forwards to it. The lambda holds the filter object itself, so each adjust
 * call changes that same instance. Nothing clamps the percentage, so values outside 0..100 carry
 * the line past either end.
 */
package com.lordano.changer;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class GPUImageFilterTools {

	/**
	 * A single method, so each filter's mapping fits in one lambda that takes the bar's
	 * percentage.
	 */
	private interface Adjuster {
		void adjust(int percentage);
	}

	/**
	 * Maps a bar's 0..100 onto the parameter range that the library documents for the filter; a
	 * filter with nothing to adjust cannot adjust, and adjust does nothing on it.
	 */
	public static class FilterAdjuster {
		/**
		 * Null when adjusterFor has no branch for the filter's class; canAdjust and adjust both
		 * check this.
		 */
		private final Adjuster adjuster;

		public FilterAdjuster(GPUImageFilter filter) {
			adjuster = adjusterFor(filter);
		}

		public boolean canAdjust() {
			return adjuster != null;
		}

		public void adjust(int percentage) {
			if (adjuster != null) {
				adjuster.adjust(percentage);
			}
		}
	}

	/**
	 * Straight line from start at 0 to end at 100; e.g. range(60, -10, 10) = 20 * 60 / 100 - 10 =
	 * 2, and with no clamping range(150, -10, 10) = 20.
	 */
	private static float range(int percentage, float start, float end) {
		return (end - start) * percentage / 100.0f + start;
	}

	/**
	 * The first branch whose instanceof holds wins, so if one listed class extends another, the
	 * one tested earlier decides the mapping.
	 */
	private static Adjuster adjusterFor(final GPUImageFilter filter) {
		if (filter instanceof GPUImageExposureFilter) {
			return p -> ((GPUImageExposureFilter) filter).setExposure(range(p, -10.0f, 10.0f));
		} else if (filter instanceof GPUImageHueFilter) {
			return p -> ((GPUImageHueFilter) filter).setHue(range(p, 0.0f, 360.0f));
		} else if (filter instanceof GPUImageHazeFilter) {
			return p -> ((GPUImageHazeFilter) filter).setDistance(range(p, -0.3f, 0.3f));
		} else if (filter instanceof GPUImageSepiaFilter) {
			return p -> ((GPUImageSepiaFilter) filter).setIntensity(range(p, 0.0f, 1.0f));
		} else if (filter instanceof GPUImageSphereRefractionFilter) {
			return p -> ((GPUImageSphereRefractionFilter) filter).setRadius(range(p, 0.0f, 1.0f));
		} else if (filter instanceof GPUImageGlassSphereFilter) {
			return p -> ((GPUImageGlassSphereFilter) filter).setRadius(range(p, 0.0f, 1.0f));
		} else if (filter instanceof GPUImageRGBFilter) {
			// Only the red channel follows the bar; green and blue keep whatever the filter
			// already holds.
			return p -> ((GPUImageRGBFilter) filter).setRed(range(p, 0.0f, 1.0f));
		} else if (filter instanceof GPUImageLaplacianFilter) {
			return p -> ((GPUImageLaplacianFilter) filter).setLineSize(range(p, 0.0f, 5.0f));
		} else if (filter instanceof GPUImageNonMaximumSuppressionFilter) {
			return p -> ((GPUImageNonMaximumSuppressionFilter) filter).setLineSize(range(p, 0.0f, 5.0f));
		} else if (filter instanceof GPUImagePixelationFilter) {
			// Starts at 1, not 0, so a bar at 0 gives a pixel size of 1.
			return p -> ((GPUImagePixelationFilter) filter).setPixel(range(p, 1.0f, 100.0f));
		} else if (filter instanceof GPUImageVignetteFilter) {
			return p -> ((GPUImageVignetteFilter) filter).setVignetteStart(range(p, 0.0f, 1.0f));
		} else if (filter instanceof GPUImageBulgeDistortionFilter) {
			return p -> ((GPUImageBulgeDistortionFilter) filter).setScale(range(p, -1.0f, 1.0f));
		} else if (filter instanceof GPUImageSwirlFilter) {
			return p -> ((GPUImageSwirlFilter) filter).setAngle(range(p, 0.0f, 2.0f));
		} else if (filter instanceof GPUImageGaussianBlurFilter) {
			return p -> ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(p, 0.0f, 1.0f));
		} else if (filter instanceof GPUImageGammaFilter) {
			return p -> ((GPUImageGammaFilter) filter).setGamma(range(p, 0.0f, 3.0f));
		} else if (filter instanceof GPUImageHighlightShadowFilter) {
			return p -> ((GPUImageHighlightShadowFilter) filter).setShadows(range(p, 0.0f, 1.0f));
		} else if (filter instanceof GPUImageToonFilter) {
			return p -> ((GPUImageToonFilter) filter).setThreshold(range(p, 0.0f, 1.0f));
		} else if (filter instanceof GPUImageCrosshatchFilter) {
			// One bar drives both setters, so for any p above 0 the line width stays a tenth of
			// the spacing, e.g. p = 50 gives spacing 0.03 and width 0.003.
			return p -> {
				((GPUImageCrosshatchFilter) filter).setCrossHatchSpacing(range(p, 0.0f, 0.06f));
				((GPUImageCrosshatchFilter) filter).setLineWidth(range(p, 0.0f, 0.006f));
			};
		} else if (filter instanceof GPUImageMonochromeFilter) {
			return p -> ((GPUImageMonochromeFilter) filter).setIntensity(range(p, 0.0f, 1.0f));
		} else if (filter instanceof GPUImageBrightnessFilter) {
			return p -> ((GPUImageBrightnessFilter) filter).setBrightness(range(p, -1.0f, 1.0f));
		} else if (filter instanceof GPUImageColorBalanceFilter) {
			// A new array on each call; only the first midtone follows the bar and the other two
			// are set to 0 every time.
			return p -> ((GPUImageColorBalanceFilter) filter).setMidtones(
					new float[] {range(p, 0.0f, 1.0f), 0.0f, 0.0f});
		} else if (filter instanceof GPUImageContrastFilter) {
			return p -> ((GPUImageContrastFilter) filter).setContrast(range(p, 0.0f, 4.0f));
		} else if (filter instanceof GPUImageSaturationFilter) {
			return p -> ((GPUImageSaturationFilter) filter).setSaturation(range(p, 0.0f, 2.0f));
		} else if (filter instanceof GPUImageSharpenFilter) {
			return p -> ((GPUImageSharpenFilter) filter).setSharpness(range(p, -4.0f, 4.0f));
		} else if (filter instanceof GPUImageWhiteBalanceFilter) {
			// E.g. a bar at 50 gives 2000 + 6000 * 50 / 100 = 5000.
			return p -> ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(p, 2000.0f, 8000.0f));
		}
		// Any filter not matched above, such as a plain GPUImageFilter or a grayscale filter, gets
		// null, so canAdjust is false and adjust does nothing.
		return null;
	}
}
