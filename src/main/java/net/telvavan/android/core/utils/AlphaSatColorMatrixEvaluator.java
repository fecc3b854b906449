package net.telvavan.android.core.utils;

import android.animation.TypeEvaluator;
import android.graphics.ColorMatrix;

/**
 * Evaluates a ColorMatrix that fades an image in, raising its alpha and
 * saturation as the animation progresses.
 */
class AlphaSatColorMatrixEvaluator implements TypeEvaluator {

    // Elements of the 4x5 color matrix being animated
    private final float[] elements = new float[20];
    private final ColorMatrix colorMatrix = new ColorMatrix();


    public AlphaSatColorMatrixEvaluator() {
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    /**
     * Returns the color matrix for the given animation fraction.
     * <p/>
     * a   b   c   d  e     ---> red
     * f   g   h   i  j     ---> green
     * k   l   m   n  o     ---> blue
     * p   q   r   s  t     ---> alpha
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue ignored
     * @param endValue   ignored
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {

        float cutOffValue = 3.0f;

        // Alpha reaches full opacity at two thirds of the animation
        float alphaFraction = (cutOffValue * fraction);
        // Worked example: fraction 0.5 gives 1.5, then 0.75 after halving, so the alpha offset is
        // 191.
        alphaFraction = Math.min(alphaFraction, 2);
        alphaFraction /= 2;

        // Starts at 100 and reaches 0 at fraction 5/6. For example, fraction 0.5 gives round(100 *
        // (1 - 1.5/2.5)) = 40.
        float translate = Math.round(100 * (1 - Math.min((cutOffValue * fraction), 2.5f) / 2.5f));

        elements[19] = Math.round(255 * alphaFraction);  // alpha component (0-255)

        elements[4] = -translate;  // red offset (-100 to 0)
        elements[9] = -translate;  // green offset (-100 to 0)
        elements[14] = -translate;  // blue offset (-100 to 0)

        // saturation: blend the luminance weights with the identity matrix
        float invertedFraction = 1.0f - Math.max(0.20f, fraction);
        // invertedFraction is 0.8 at fraction 0 and 0 at fraction 1. So the rows start as scaled
        // luminance weights (greyscale) and end as the identity matrix (full colour).
        float R = .213f * invertedFraction;
        float G = .715f * invertedFraction;
        float B = .072f * invertedFraction;

        elements[0] = (R + fraction);
        elements[1] = G;
        elements[2] = B;
        elements[5] = R;
        elements[6] = (G + fraction);
        elements[7] = B;
        elements[10] = R;
        elements[11] = G;
        elements[12] = (B + fraction);

        // set the calculated matrix
        colorMatrix.set(elements);
        // The same ColorMatrix instance is mutated and returned on every call.
        return colorMatrix;
    }

}
