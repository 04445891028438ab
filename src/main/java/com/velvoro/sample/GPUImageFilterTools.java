/*
 * Maps each effect of the bar to a GPUImage filter class and, for most, to a setter and a range
 * for its main parameter. FilterList exposes the enum values in declaration order next to display
 * names built from the constant names, and screens index both by the same position.
 * createFilterForType makes a new filter through the class's no-argument constructor.
 * FilterAdjuster later finds the filter's entry by its exact class and maps a 0 to 100 percent
 * onto start..end through that setter.
 */
package com.velvoro.sample;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.*;

/**
 * The effects of the effect bar: their order and names, a new GPUImage filter for each, and the
 * seek bar's control over the chosen one.
 */
public class GPUImageFilterTools {

	/**
	 * The effects in the bar's order: the filter class each makes and, for a filter with a main
	 * parameter, that parameter's setter and useful range. Only filters that need no extra image
	 * are listed.
	 */
	public enum FilterType {
		/**
		 * Declaration order is the bar order and each effect's index: the tests expect SEPIA at 2
		 * and LUMINANCE_THRESHOLD at 42, and the thumbnails in fxs are paired by the same index.
		 */
		CONTRAST(GPUImageContrastFilter.class, 0, 2, GPUImageContrastFilter::setContrast),
		GRAYSCALE(GPUImageGrayscaleFilter.class),
		SEPIA(GPUImageSepiaToneFilter.class, 0, 2, GPUImageSepiaToneFilter::setIntensity),
		SHARPEN(GPUImageSharpenFilter.class, -4, 4, GPUImageSharpenFilter::setSharpness),
		SOBEL_EDGE_DETECTION(GPUImageSobelEdgeDetectionFilter.class, 0, 5, GPUImageSobelEdgeDetectionFilter::setLineSize),
		EMBOSS(GPUImageEmbossFilter.class, 0, 4, GPUImageEmbossFilter::setIntensity),
		/**
		 * The color level count is an int, so the value is cut toward zero: 0% gives 1, 50% gives
		 * 1 + 49 * 50 / 100 = 25.5, set as 25, and 100% gives 50.
		 */
		POSTERIZE(GPUImagePosterizeFilter.class, 1, 50, (filter, value) -> filter.setColorLevels((int) value)),
		GAMMA(GPUImageGammaFilter.class, 0, 3, GPUImageGammaFilter::setGamma),
		BRIGHTNESS(GPUImageBrightnessFilter.class, -1, 1, GPUImageBrightnessFilter::setBrightness),
		INVERT(GPUImageColorInvertFilter.class),
		HUE(GPUImageHueFilter.class, 0, 360, GPUImageHueFilter::setHue),
		PIXELATION(GPUImagePixelationFilter.class, 1, 100, GPUImagePixelationFilter::setPixel),
		SATURATION(GPUImageSaturationFilter.class, 0, 2, GPUImageSaturationFilter::setSaturation),
		EXPOSURE(GPUImageExposureFilter.class, -10, 10, GPUImageExposureFilter::setExposure),
		HIGHLIGHT_SHADOW(GPUImageHighlightShadowFilter.class, 0, 1, GPUImageHighlightShadowFilter::setShadows),
		MONOCHROME(GPUImageMonochromeFilter.class, 0, 1, GPUImageMonochromeFilter::setIntensity),
		OPACITY(GPUImageOpacityFilter.class, 0, 1, GPUImageOpacityFilter::setOpacity),
		RGB(GPUImageRGBFilter.class, 0, 1, GPUImageRGBFilter::setRed),
		/**
		 * This range is in the thousands, so 50% gives 2000 + 6000 * 0.5 = 5000.
		 */
		WHITE_BALANCE(GPUImageWhiteBalanceFilter.class, 2000, 8000, GPUImageWhiteBalanceFilter::setTemperature),
		VIGNETTE(GPUImageVignetteFilter.class, 0, 1, GPUImageVignetteFilter::setVignetteStart),
		TONE_CURVE(GPUImageToneCurveFilter.class),
		GAUSSIAN_BLUR(GPUImageGaussianBlurFilter.class, 0, 1, GPUImageGaussianBlurFilter::setBlurSize),
		CROSSHATCH(GPUImageCrosshatchFilter.class, 0, 0.06f, GPUImageCrosshatchFilter::setCrossHatchSpacing),
		BOX_BLUR(GPUImageBoxBlurFilter.class, 0, 1, GPUImageBoxBlurFilter::setBlurSize),
		CGA_COLORSPACE(GPUImageCGAColorspaceFilter.class),
		DILATION(GPUImageDilationFilter.class),
		/**
		 * The radius is an int, so 35% gives 1 + 9 * 0.35 = 4.15, set as 4.
		 */
		KUWAHARA(GPUImageKuwaharaFilter.class, 1, 10, (filter, value) -> filter.setRadius((int) value)),
		RGB_DILATION(GPUImageRGBDilationFilter.class),
		SKETCH(GPUImageSketchFilter.class),
		TOON(GPUImageToonFilter.class, 0, 1, GPUImageToonFilter::setThreshold),
		SMOOTH_TOON(GPUImageSmoothToonFilter.class, 0, 1, GPUImageSmoothToonFilter::setBlurSize),
		BULGE_DISTORTION(GPUImageBulgeDistortionFilter.class, -1, 1, GPUImageBulgeDistortionFilter::setScale),
		GLASS_SPHERE(GPUImageGlassSphereFilter.class, 0, 1, GPUImageGlassSphereFilter::setRadius),
		HAZE(GPUImageHazeFilter.class, -0.3f, 0.3f, GPUImageHazeFilter::setDistance),
		LAPLACIAN(GPUImageLaplacianFilter.class),
		NON_MAXIMUM_SUPPRESSION(GPUImageNonMaximumSuppressionFilter.class),
		SPHERE_REFRACTION(GPUImageSphereRefractionFilter.class, 0, 1, GPUImageSphereRefractionFilter::setRadius),
		SWIRL(GPUImageSwirlFilter.class, 0, 2, GPUImageSwirlFilter::setAngle),
		WEAK_PIXEL_INCLUSION(GPUImageWeakPixelInclusionFilter.class),
		FALSE_COLOR(GPUImageFalseColorFilter.class),
		HALFTONE(GPUImageHalftoneFilter.class, 0, 0.1f, GPUImageHalftoneFilter::setFractionalWidthOfAPixel),
		BILATERAL_BLUR(GPUImageBilateralBlurFilter.class, 0, 15, GPUImageBilateralBlurFilter::setDistanceNormalizationFactor),
		LUMINANCE_THRESHOLD(GPUImageLuminanceThresholdFilter.class, 0, 1, GPUImageLuminanceThresholdFilter::setThreshold),
		SOLARIZE(GPUImageSolarizeFilter.class, 0, 1, GPUImageSolarizeFilter::setThreshold),
		VIBRANCE(GPUImageVibranceFilter.class, -1.2f, 1.2f, GPUImageVibranceFilter::setVibrance);

		/**
		 * The class that createFilterForType instantiates and that FilterAdjuster matches against.
		 */
		private final Class<? extends GPUImageFilter> filterClass;
		private final float 		start, end;
		/**
		 * Null for entries without a main parameter, whose start and end are then 0.
		 */
		private final Setter<GPUImageFilter> setter;

		/**
		 * For filters without a tunable parameter; adjust leaves them unchanged.
		 */
		FilterType(Class<? extends GPUImageFilter> filterClass) {
			this(filterClass, 0, 0, null);
		}

		/**
		 * F ties the setter to filterClass where each entry is declared; once stored, the setter
		 * accepts any GPUImageFilter, so it may only be called with an instance of filterClass,
		 * which FilterAdjuster ensures by matching the exact class.
		 */
		@SuppressWarnings("unchecked")
		<F extends GPUImageFilter> FilterType(Class<F> filterClass, float start, float end, Setter<F> setter) {
			this.filterClass = filterClass;
			this.start = start;
			this.end = end;
			this.setter = (Setter<GPUImageFilter>) setter;
		}
	}

	private interface Setter<F extends GPUImageFilter> {
		void set(F filter, float value);
	}

	public interface OnGpuImageFilterChosenListener {
		void onGpuImageFilterChosenListener(GPUImageFilter filter);
	}

	public static class FilterList {
		/**
		 * Names of the effects, in the order of filters; built once, so every list shares it.
		 */
		public static final List<String> names	= new ArrayList<String>();
		/**
		 * values() returns a new array on each call, so every FilterList has its own fixed-size
		 * list in declaration order.
		 */
		public final List<FilterType> filters	= Arrays.asList(FilterType.values());

		static {
			// Runs once, when FilterList is first used: LUMINANCE_THRESHOLD becomes luminance
			// threshold and then Luminance threshold. Locale.US keeps the lower-casing the same on
			// every device locale.
			for (FilterType type : FilterType.values()) {
				String name = type.name().replace('_', ' ').toLowerCase(Locale.US);
				names.add(Character.toUpperCase(name.charAt(0)) + name.substring(1));
			}
		}
	}

	/**
	 * Each call builds a new FilterList, but all of them share the static names.
	 */
	public static FilterList getFilter() {
		return new FilterList();
	}

	public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
		try {
			// Every listed filter class needs an accessible no-argument constructor.
			return type.filterClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// Any reflection failure is rethrown unchecked and names the effect type.
			throw new IllegalStateException("No filter for " + type, e);
		}
	}

	/**
	 * Sets the main parameter of a filter from a percentage (0-100) across its useful range.
	 * Filters without such a parameter are left as they are.
	 */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;
		/**
		 * Stays null when the filter's class matches no entry, for example a plain GPUImageFilter
		 * or a subclass of a listed one.
		 */
		private FilterType 			type;

		public FilterAdjuster(final GPUImageFilter filter) {
			this.filter = filter;
			// Each class appears only once in the enum, so at most one entry matches, even without
			// a break.
			for (FilterType each : FilterType.values()) {
				if (each.filterClass == filter.getClass()) {
					type = each;
				}
			}
		}

		public void adjust(final int percent) {
			if (type != null && type.setter != null) {
				// The arithmetic is in float: CONTRAST at 20% gives 0 + 2 * 20 / 100 = 0.4, and at
				// 100% gives 2.0. A percent outside 0 to 100 gives a value outside the range.
				type.setter.set(filter, type.start + (type.end - type.start) * percent / 100);
			}
		}
	}
}
