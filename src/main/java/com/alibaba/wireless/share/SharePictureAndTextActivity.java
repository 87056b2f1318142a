/*
 * Shows a share card for the ShareModel passed as the "shareModel" extra, with its picture, text,
 * company name and a QR image of the share URL, and lets the user save the card to the album as a
 * screenshot. onCreate binds the views first, then reads the intent, then fills the card, so the
 * listeners exist before any data arrives and the model may still be null when the card is filled.
 */
package com.alibaba.wireless.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.wireless.share.log.ShareLogTypeCode;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.view.ShareOfferView;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.ImageUtil;
import com.alibaba.wireless.util.ToastUtil;

public class SharePictureAndTextActivity extends Activity {

    private LinearLayout container;
    private ShareOfferView shareOfferView;
    private Button btn_save;
    private ShareModel shareModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_offer_layout);
        initViews();
        initIntent();
        initData();
    }

    /**
     * The model is read only when the intent has extras; otherwise it stays null and initData
     * fills nothing.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            shareModel = (ShareModel) intent.getSerializableExtra("shareModel");
        }
    }

    private void initViews() {
        shareOfferView = (ShareOfferView) findViewById(R.id.share_offer_view);
        container = (LinearLayout) findViewById(R.id.share_offer_container);
        btn_save = (Button) findViewById(R.id.btn_offer_save);
        // Saving hides the close button so it is left out of the shot, takes the view shot, logs
        // the click with the model's fromWhere suffix when there is one, and finishes. Any
        // exception shows a failure toast and keeps the screen open.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (shareOfferView != null) {
                        shareOfferView.setBtnCloseVisible(View.INVISIBLE);//保存截图时隐藏关闭按钮
                    }
                    ImageUtil.takeViewShot(getApplicationContext(), shareOfferView);
                    ToastUtil.showToast("已保存至相册");
                    if (shareModel != null) {
                        String from_where = shareModel.getFromWhere();
                        if (from_where != null) {
                            UTLog.pageButtonClickExt(ShareLogTypeCode.SHARE_QR_CODE_SAVE+ from_where);
                        }
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast("保存失败");
                }
            }
        });
        shareOfferView.setShareExit(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reload regenerates the QR image from the model's share URL.
        shareOfferView.setShareReoload(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOfferView.setOfferQrImage(shareModel.getShareUrl());
            }
        });
    }

    private void initData() {
        if (shareModel != null) {
            if (shareModel.getSharePicUrl() != null) {
                shareOfferView.setOfferImage(shareModel.getSharePicUrl());
            }
            if (shareModel.getShareTitle() != null) {
                // The share content is placed in the title slot, and only when the title itself is
                // non-null.
                shareOfferView.setOfferTitle(shareModel.getShareContent());
            }
            if (shareModel.getCompanyName() != null) {
                shareOfferView.setOfferAddress(shareModel.getCompanyName());
            }
            if (shareModel.getShareUrl() != null) {
                shareOfferView.setOfferQrImage(shareModel.getShareUrl());
            }
        }
    }
}
