package com.alibaba.wireless.image.quality;

import java.util.List;

/**
 * Scales a view size by the config's factor and matches it to the nearest size step the image
 * servers offer.
 */
public class ImageSizeMatcher {
    /**
     * A divisor of zero or below turns scaling off instead of dividing by zero.
     */
    public static volatile int DIVIDE_NUM = 1;
    public static volatile int MULTIPLY_NUM = 1;

    public static int getScaleWidth(int width) {
        // Multiplying first keeps precision: with multiply 2 and divide 3, 100 gives 66, not 0.
        return DIVIDE_NUM <= 0 ? width : width * MULTIPLY_NUM / DIVIDE_NUM;
    }

    /** The smallest step not below the size (up) or the largest not above it; the size itself without steps. */
    public static int taobaoCDNPatten(ImageConfig.ImageConfigDetail detail, int size, boolean up) {
        List<Integer> sizes = detail.getSizes();
        int best = -1;
        for (int step : sizes) {
            // best starts at -1 to mean none found, so any step of 0 or more qualifies. With steps
            // 100, 200 and 400 and size 150, up gives 200 and down gives 100.
            if (up ? step >= size && (best < 0 || step < best) : step <= size && step > best) {
                best = step;
            }
        }
        // Nothing fits: clamp to the end of the list. Size 500 with up gives 400.
        if (best < 0 && !sizes.isEmpty()) {
            best = up ? sizes.get(sizes.size() - 1) : sizes.get(0);
        }
        return best < 0 ? size : best;
    }

    /**
     * Height and width share the same steps.
     */
    public static int taobaoCDN10000Height(ImageConfig.ImageConfigDetail detail, int height, boolean up) {
        return taobaoCDNPatten(detail, height, up);
    }

    public static int taobaoCDN10000Width(ImageConfig.ImageConfigDetail detail, int width, boolean up) {
        return taobaoCDNPatten(detail, width, up);
    }
}
