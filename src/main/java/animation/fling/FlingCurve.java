/*
 * Precomputes a 101-sample table of a cubic Bezier easing curve when the class loads, and answers
 * progress queries by linear interpolation between neighbouring samples. computeFling returns both
 * the interpolated value and the slope of the segment it fell in.
 */
package animation.fling;

import kotlin.ranges.RangesKt;

import util.CapacityUtil;

public abstract class FlingCurve {
    /**
     * Entry i holds the curve's output at the parameter where its input equals i/100. Entry 100 is
     * pinned to 1.
     */
    public static final float[] splineTable = new float[101];

    // Samples two cubic curves by bisection; only the first one is kept in splineTable.
    static {
        // Filled alongside splineTable but local, so it is discarded once the initializer ends.
        float[] inverseTable = new float[101];
        int i = 0;
        // low and inverseLow are not reset per target. Targets rise with i and both curves
        // increase, so the previous parameter stays a valid lower bound and narrows each search.
        float low = 0.0f;
        float inverseLow = 0.0f;
        while (i < 100) {
            float target = (float) i / 100;
            float high = 1.0f;
            float t;
            float oneMinusT;
            float coefficient;
            float cube;
            while (true) {
                // Bisection step: try the midpoint of the current bracket.
                t = (high - low) / 2.0f + low;
                oneMinusT = 1.0f - t;
                coefficient = t * 3.0f * oneMinusT;
                cube = t * t * t;
                // Bernstein form of a cubic with inner control points 0.175 and 0.35. coefficient
                // is 3t(1-t), and t^3 is the end-point term.
                float value = (t * 0.35000002f + oneMinusT * 0.175f) * coefficient + cube;
                // Stops once within 1e-5 of the target; t, oneMinusT, coefficient and cube keep
                // the values of that final step for the next line.
                if (Math.abs(value - target) < 1.0E-5d) {
                    break;
                }
                if (value > target) {
                    high = t;
                    continue;
                }
                low = t;
            }
            // The same t evaluated on the output cubic, with inner control points 0.5 and 1.0. For
            // target 0 the search settles near t = 0, so entry 0 is about 0.
            splineTable[i] = (oneMinusT * 0.5f + t) * coefficient + cube;
            float inverseHigh = 1.0f;
            float s;
            float oneMinusS;
            float sCoefficient;
            float sCube;
            while (true) {
                s = (inverseHigh - inverseLow) / 2.0f + inverseLow;
                oneMinusS = 1.0f - s;
                sCoefficient = s * 3.0f * oneMinusS;
                sCube = s * s * s;
                float sValue = (oneMinusS * 0.5f + s) * sCoefficient + sCube;
                if (Math.abs(sValue - target) < 1.0E-5d) {
                    break;
                }
                if (sValue > target) {
                    inverseHigh = s;
                    continue;
                }
                inverseLow = s;
            }
            inverseTable[i] = (s * 0.35000002f + oneMinusS * 0.175f) * sCoefficient + sCube;
            i++;
        }
        // The loop only runs to i = 99, so both end points are set directly.
        inverseTable[100] = 1.0f;
        splineTable[100] = 1.0f;
    }

    /**
     * Clamps progress to [0, 1] and picks segment floor(100 * progress). For example, 0.255 gives
     * index 25, start 0.25 and slope (table[26] - table[25]) / 0.01. That slope, start and
     * table[25] go to CapacityUtil.linearValue.
     */
    public static FlingResult computeFling(float progress) {
        float velocity = 0.0f;
        float distance = 1.0f;
        float clamped = RangesKt.coerceIn(progress, 0.0f, 1.0f);
        float samples = 100;
        int index = (int) (samples * clamped);
        // At progress 1, index is 100 and there is no next sample, so the defaults of distance 1
        // and velocity 0 are returned.
        if (index < 100) {
            float start = index / samples;
            int next = index + 1;
            float[] table = splineTable;
            float startValue = table[index];
            velocity = (table[next] - startValue) / (next / samples - start);
            distance = CapacityUtil.linearValue(clamped, start, velocity, startValue);
        }
        return new FlingResult(distance, velocity);
    }
}
