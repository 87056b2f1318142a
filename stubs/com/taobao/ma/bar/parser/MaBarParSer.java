/*
 * Stand-in for the code-scanning SDK's barcode parser (outside code, not served): EAN and UPC
 * codes are products, the other one-dimensional codes (Code 128, Code 39, ...) are waybills.
 */
package com.taobao.ma.bar.parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.ma.common.parser.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

import java.util.EnumSet;

public class MaBarParSer extends MaParSer {
    private static final EnumSet<BarcodeFormat> PRODUCT = EnumSet.of(BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
    private static final EnumSet<BarcodeFormat> EXPRESS = EnumSet.of(BarcodeFormat.CODE_128,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.ITF);

    @Override
    public MaResult decode(Result result) {
        BarcodeFormat f = result.getBarcodeFormat();
        return PRODUCT.contains(f) ? new MaResult(MaType.PRODUCT, result.getText())
                : EXPRESS.contains(f) ? new MaResult(MaType.EXPRESS, result.getText()) : null;
    }
}
