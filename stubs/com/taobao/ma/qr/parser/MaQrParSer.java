/*
 * Stand-in for the code-scanning SDK's QR parser (outside code, not served): QR codes.
 */
package com.taobao.ma.qr.parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.ma.common.parser.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class MaQrParSer extends MaParSer {

    @Override
    public MaResult decode(Result result) {
        return result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? new MaResult(MaType.QR, result.getText()) : null;
    }
}
