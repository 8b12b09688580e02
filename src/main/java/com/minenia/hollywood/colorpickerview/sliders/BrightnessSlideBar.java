package com.minenia.hollywood.colorpickerview.sliders;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.minenia.hollywood.R;

/**
 * A slider which is used to get an user selected brightness value. The position represents a
 * brightness value, so the view generates the color of its brightness range dynamically.
 * <p>
 * The brightness slide bar consists of the following attributes which can be customized:
 * <table>
 *     <caption/>
 *     <tr>
 *         <td><b>Attribute Name</b></td>
 *         <td><b>Description</b></td>
 *     </tr>
 *     <tr>
 *      <td>selector_BrightnessSlider</td>
 *      <td>A resource identifier of a drawable to use it as a slider selector.</td>
 *     </tr>
 *     <tr>
 *      <td>borderColor_BrightnessSlider</td>
 *      <td>A color to override the default border color.</td>
 *     </tr>
 *     <tr>
 *      <td>borderSize_BrightnessSlider</td>
 *      <td>An integer to override the default border size.</td>
 *     </tr>
 * </table>
 * <p>
 * xml:
 * <pre>{@code
 * <com.minenia.hollywood.colorpickerview.sliders.BrightnessSlideBar/>
 * }</pre>
 *
 * The served package keeps its AbstractSlider package-private, so this extends its public
 * BrightnessSlideBar, which is one.
 */
public class BrightnessSlideBar extends com.skydoves.colorpickerview.sliders.BrightnessSlideBar {

    public BrightnessSlideBar(final Context context) {
        super(context);
    }

    public BrightnessSlideBar(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightnessSlideBar(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public BrightnessSlideBar(final Context context, @Nullable final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void getAttrs(final AttributeSet attrs) {
        // Reads only the attributes present in the layout, so any field left unset keeps the
        // default already held by the base slider.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BrightnessSlideBar);
        try {
            if (a.hasValue(R.styleable.BrightnessSlideBar_selector_BrightnessSlider)) {
                // A resource id of -1 means the attribute held no resolvable reference; the
                // selector drawable is then left as it was.
                int selectorId = a.getResourceId(R.styleable.BrightnessSlideBar_selector_BrightnessSlider, -1);
                if (selectorId != -1) {
                    selectorDrawable = AppCompatResources.getDrawable(getContext(), selectorId);
                }
            }
            if (a.hasValue(R.styleable.BrightnessSlideBar_borderColor_BrightnessSlider)) {
                borderColor = a.getColor(R.styleable.BrightnessSlideBar_borderColor_BrightnessSlider, borderColor);
            }
            if (a.hasValue(R.styleable.BrightnessSlideBar_borderSize_BrightnessSlider)) {
                borderSize = a.getInt(R.styleable.BrightnessSlideBar_borderSize_BrightnessSlider, borderSize);
            }
        } finally {
            // The TypedArray is recycled in finally so it is returned even if a lookup throws.
            a.recycle();
        }
    }

    @Override
    public void onInflateFinished() {
        // Nothing to do here.
    }

    @Override
    protected void updatePaint(final Paint paint) {
        // The gradient keeps the current hue and saturation and varies only value, from 0 (always
        // black) to 1 (full brightness).
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        hsv[2] = 0f;
        final int startColor = Color.HSVToColor(hsv);

        hsv[2] = 1f;
        final int endColor = Color.HSVToColor(hsv);

        // The gradient runs corner to corner over the current width and height, so it must be
        // rebuilt whenever the size changes; CLAMP repeats the end colors beyond that span.
        Shader shader = new LinearGradient(0f, 0f, getWidth(), getHeight(), startColor,
                endColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    public int assembleColor() {
        // The selector position is used directly as HSV value, so it is expected to lie between 0
        // and 1.
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        hsv[2] = selectorPosition;
        if (colorPickerView != null && colorPickerView.getAlphaSlideBar() != null) {
            // Alpha comes from the alpha slider's position scaled to 0..255, which is the alpha of
            // the colour it assembles; for example, a position of 0.5 gives (int) 127.5 = 127.
            int alpha = Color.alpha(colorPickerView.getAlphaSlideBar().assembleColor());
            return Color.HSVToColor(alpha, hsv);
        } else {
            // Without a picker or alpha slider, the result is fully opaque.
            return Color.HSVToColor(hsv);
        }
    }
}
