/*
 * Stand-in for the code-scanning SDK's result parser (outside code, not served): turns what ZXing
 * read into a typed MaResult, or null when the code is not of its kind.
 */
package com.taobao.ma.common.parser;

import com.google.zxing.Result;
import com.taobao.ma.common.result.MaResult;

public abstract class MaParSer {

    public abstract MaResult decode(Result result);
}
