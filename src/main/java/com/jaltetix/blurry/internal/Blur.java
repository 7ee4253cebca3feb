package com.jaltetix.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Blurs a bitmap in plain Java: it is drawn down-sampled into the factor's size, then a box blur
 * of the factor's radius runs horizontally and vertically.
 */
public final class Blur {

    public static Bitmap rs(Context context, Bitmap source, BlurFactor factor) {
        int width = Math.max(1, (factor.width > 0 ? factor.width : source.getWidth()) / factor.sampling);
        int height = Math.max(1, (factor.height > 0 ? factor.height : source.getHeight()) / factor.sampling);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / (float) source.getWidth(), height / (float) source.getHeight());
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(pixels, width, height, factor.radius, 1, width);
        pixels = boxBlur(pixels, height, width, factor.radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within the radius along lines of the given length;
     * step walks along a line, lineStep from one line to the next.
     */
    private static int[] boxBlur(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int[] sum = new int[4];
                for (int j = from; j <= to; j++) {
                    int pixel = in[start + j * step];
                    for (int channel = 0; channel < 4; channel++) {
                        sum[channel] += (pixel >>> (channel * 8)) & 0xFF;
                    }
                }
                int count = to - from + 1;
                int result = 0;
                for (int channel = 0; channel < 4; channel++) {
                    result |= (sum[channel] / count) << (channel * 8);
                }
                out[start + i * step] = result;
            }
        }
        return out;
    }
}
