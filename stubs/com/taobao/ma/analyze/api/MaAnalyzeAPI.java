/*
 * Stand-in for the code-scanning SDK's MaAnalyzeAPI (outside code, not served): reads codes with
 * ZXing from a camera frame (NV21: its luminance plane) or a picture file, and lets the registered
 * parsers, in order, type what was read.
 */
package com.taobao.ma.analyze.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.ma.common.parser.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MaAnalyzeAPI {
    private static final List<MaParSer> PARSERS = new CopyOnWriteArrayList<MaParSer>();

    public static void removeAllResultParser() {
        PARSERS.clear();
    }

    public static void registerResultParser(MaParSer parser) {
        PARSERS.add(parser);
    }

    /** A code in the picture at path, of any type; null when there is none. */
    public static MaResult decode(String path) {
        Bitmap b = path == null ? null : BitmapFactory.decodeFile(path);
        if (b == null) {
            return null;
        }
        int w = b.getWidth(), h = b.getHeight();
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels), MaType.values());
    }

    /** A code of one of the types in the frame (within region, or all of it); null when none. */
    public static MaResult decode(YuvImage image, Rect region, MaType... types) {
        Rect r = region != null ? region : new Rect(0, 0, image.getWidth(), image.getHeight());
        return decode(new PlanarYUVLuminanceSource(image.getYuvData(), image.getWidth(),
                image.getHeight(), r.left, r.top, r.width(), r.height(), false), types);
    }

    private static MaResult decode(LuminanceSource source, MaType... types) {
        Result read;
        try {
            read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {
            return null;
        }
        List<MaType> wanted = Arrays.asList(types);
        for (MaParSer parser : PARSERS) {
            MaResult result = parser.decode(read);
            if (result != null) {
                return wanted.contains(result.getType()) ? result : null;
            }
        }
        return null;
    }
}
