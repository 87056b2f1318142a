/*
 * Sorts a decoded scan by its type and acts on it. QR text goes to the code parser, to web login,
 * or to the navigator, depending on its content. Express barcodes must be all digits and are then
 * broadcast within this app. GEN3 codes become a short-link page. The return value says whether a
 * branch took the result.
 */
package com.alibaba.wireless.weidian.business.ma;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.ma.MaActivity;
import com.alibaba.wireless.ma.QrCodeLoginActivity;
import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanDiscernResponseData;
import com.alibaba.wireless.ma.mtop.TaobaoLoginScanRequestApi;
import com.alibaba.wireless.ma.request.V5RequestListener;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.util.StringUtil;
import com.alibaba.wireless.weidian.common.util.UIUtil;
import com.alibaba.wireless.widget.dialog.AlibabaAlertDialog;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

import java.util.regex.Pattern;

public class WeidianMaActivity extends MaActivity {

    /**
     * Action and extra key of the broadcast that carries a valid express number.
     */
    public static final String ACTION_BAROCDE_DECOCE = "action_barcode_decode";
    public static final String BARCODE_RESULT = "barcode_result";

    @Override
    protected boolean handleMaResult(MaResult result) {
        boolean handleResultOK = false;
        if (result != null) {
            // A non-null result counts as handled unless a branch resets it, so any type other
            // than QR, EXPRESS or GEN3 returns true with no action.
            handleResultOK = true;
            MaType maType = result.getType();
            String codeResult = result.getText();

            // The order of checks matters: a URL that contains one of the two host strings and
            // also "/rl/" goes to the parser, not to login.
            if (maType.equals(MaType.QR)) {
                if (codeResult.contains("ma.m.1688.com") || codeResult.contains("qr.1688.com")) {
                    UIUtil.startCaptureCodeParse(this, codeResult, false);
                    finish();
                } else if (codeResult.contains("/rl/"))// 处理web端二维码登陆
                {
                    // The request runs asynchronously and the activity stays open; when the reply
                    // arrives, its token starts the login screen for a result with request code 0.
                    TaobaoLoginScanRequestApi.requestDiscern(codeResult, 0, new V5RequestListener<ComTaobaoMtopLoginScanDiscernResponseData>() {

                        @Override
                        public void onUIProgress(Object apicontext, String desc, int size, int total) {

                        }

                        @Override
                        public void onUIDataArrive(Object apicontext, ComTaobaoMtopLoginScanDiscernResponseData res) {
                            String token = res.getToken();

                            Intent intent = new Intent(WeidianMaActivity.this, QrCodeLoginActivity.class);
                            intent.putExtra("token", token);
                            startActivityForResult(intent, 0);
                        }
                    });
                } else if (codeResult.endsWith("#wing")) {
                  Nav.from(null).to(Uri.parse(codeResult));
                    finish();
                } else if (StringUtil.isStartWithIgnoreCase(codeResult, "http")) {
                  Nav.from(null).to(Uri.parse(codeResult));
                    finish();
                } else {
                    // QR text that fits none of the patterns, such as plain "hello", is reported
                    // as not handled.
                    handleResultOK = false;
                }
            } else if (maType.equals(MaType.EXPRESS)) {

                // Needs one or more digits and nothing else: "123456" passes, while "12a4" and ""
                // fail.
                if (!Pattern.matches("^\\d+$", codeResult)) {
                    AlibabaAlertDialog alertDialog = new AlibabaAlertDialog(this);
                    alertDialog.setTitle("提示").setMessage("无效的运单号码");
                    // Choosing rescan runs no code here, so the activity stays open; cancel closes
                    // it.
                    alertDialog.setPositiveButton("重新扫描", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                    // Returns before the broadcast, so an invalid number is never sent.
                    return false;
                }

                Intent intent = new Intent(ACTION_BAROCDE_DECOCE);
                // Setting the package limits delivery to receivers in this app.
                intent.setPackage(getPackageName());
                intent.putExtra(BARCODE_RESULT, codeResult);
                sendBroadcast(intent);
                finish();
            } else if (maType.equals(MaType.GEN3)) {

                if (!TextUtils.isEmpty(codeResult)) {
                  // Empty GEN3 text skips navigation, but the activity still closes.
                  Nav.from(null).to(Uri.parse("http://m.tb.cn/" + codeResult));
                }
                finish();
            }
        }
        return handleResultOK;
    }
}
