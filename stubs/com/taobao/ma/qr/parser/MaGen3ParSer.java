/*
 * Stand-in for the code-scanning SDK's third-generation code parser (outside code, not served).
 * ZXing reads no such symbology, so this parser matches nothing.
 */
package com.taobao.ma.qr.parser;

import com.google.zxing.Result;
import com.taobao.ma.common.parser.MaParSer;
import com.taobao.ma.common.result.MaResult;

public class MaGen3ParSer extends MaParSer {

    @Override
    public MaResult decode(Result result) {
        return null;
    }
}
