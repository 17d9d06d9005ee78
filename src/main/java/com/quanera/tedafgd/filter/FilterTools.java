/*
 * Builds lookup tables from the control points in POINTS. toneCurve draws straight lines between
 * consecutive points of each channel, giving 256 outputs per channel that CameraSurfaceView
 * uploads as its curve texture.
 */
package com.quanera.tedafgd.filter;

/**
 * Tone curves for the preview styles, in the order of the style dialog: 普通, 青春, 明媚, 柔美, 怀旧,
 * 黄昏, 忧郁. Each channel's curve is a few control points (input, output pairs) joined by straight
 * lines over 0..255.
 */
public class FilterTools {
    public enum FilterType { ToneCurve }

    /**
     * Each channel's pairs must start at input 0 and end at 255 in rising order, or the entries
     * they skip stay 0. Outputs must stay within 0..255 to fit one byte.
     */
    private static final int[][][] POINTS = {
            // 普通: identity
            {{0, 0, 255, 255}, {0, 0, 255, 255}, {0, 0, 255, 255}},
            // 青春: fresh, a little more contrast, a green-cyan touch
            {{0, 0, 64, 56, 192, 205, 255, 255}, {0, 0, 64, 62, 192, 214, 255, 255}, {0, 0, 64, 64, 192, 210, 255, 255}},
            // 明媚: lifted mid-tones
            {{0, 0, 128, 170, 255, 255}, {0, 0, 128, 170, 255, 255}, {0, 0, 128, 165, 255, 255}},
            // 柔美: lower contrast
            {{0, 32, 128, 132, 255, 228}, {0, 30, 128, 128, 255, 225}, {0, 30, 128, 128, 255, 225}},
            // 怀旧: warm and faded
            {{0, 40, 128, 150, 255, 240}, {0, 30, 128, 130, 255, 225}, {0, 20, 128, 100, 255, 190}},
            // 黄昏: orange
            {{0, 10, 128, 170, 255, 255}, {0, 0, 128, 120, 255, 230}, {0, 0, 128, 80, 255, 180}},
            // 忧郁: cool and dark
            {{0, 0, 128, 95, 255, 215}, {0, 0, 128, 105, 255, 225}, {0, 10, 128, 135, 255, 255}},
    };

    /** The curve of a level as three tables of 256 outputs: red, green, blue. */
    public static int[][] toneCurve(int level) {
        int[][] curve = new int[3][256];
        for (int c = 0; c < 3; c++) {
            // level must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
            int[] p = POINTS[level][c];
            for (int k = 0; k + 3 < p.length; k += 2) {
                for (int x = p[k]; x <= p[k + 2]; x++) {
                    // Integer division truncates. For the red channel of 明媚, x 64 gives 0 +
                    // 170*64/128 = 85, and x 200 gives 170 + 85*72/127 = 218. A point shared by
                    // two segments is written twice with the same value.
                    curve[c][x] = p[k + 1] + (p[k + 3] - p[k + 1]) * (x - p[k]) / (p[k + 2] - p[k]);
                }
            }
        }
        return curve;
    }
}
