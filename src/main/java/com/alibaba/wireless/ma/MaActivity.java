/*
 * Runs a camera-based code scanner screen. The camera is opened through CameraManager only once
 * the surface exists and camera permission is granted, and preview frames are then requested. Each
 * frame starts a PreviewTask unless the current one is still busy; the task decodes the frame in
 * the background and passes any hit to handleMaResult on the main thread. Photos picked through a
 * local broadcast take the same route, decoded on a pool thread. Toolbar callbacks toggle the
 * torch, open the photo picker or close the screen, and pause and stop release the camera.
 */
package com.alibaba.wireless.ma;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.ma.ui.ViewfinderTaobaoView;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.photopicker.util.PhotoPickBroadcastManager;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.dialog.LoadingDialog;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaGen3ParSer;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.ma.qr.parser.MaTBAntiFakeParSer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class MaActivity extends Activity implements Camera.PreviewCallback,
        SurfaceHolder.Callback, Handler.Callback, ViewfinderTaobaoView.BtnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the camera permission prompt raised in surfaceCreated.
     */
    private static final int RESULT_CODE = 124;
    /**
     * Request code checked in onActivityResult; a result of SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS
     * for it closes the scanner.
     */
    public static final int SCAN_LOGIN_REQUEST_CODE = 0;
    public static final int SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS = 1;
    
    private final String TAG = "MaActivity";
    private Camera myCamera;
    private ViewfinderTaobaoView finderView;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Bound to the main looper with this activity as the callback, so messages reach handleMessage
     * on the UI thread.
     */
    protected Handler mHandler = null;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; onResume uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface = false;
    private CameraManager cameraManager;
    /**
     * Task for the latest frame; its begin flag decides whether a new frame may start another
     * task, and turnLed takes its camera.
     */
    private PreviewTask mPreviewTask;
    private Set<String> phoneList = new HashSet<String>();
    private boolean isBlackPhone = false;


    /**
     * Receives images chosen in the picker; an empty URL ends with a toast before any work starts,
     * and a decode hit is posted back to the UI thread before handleMaResult runs.
     */
    private PhotoPickBroadcastManager.PhotoPickedReceiver photoPickedReceiver = new PhotoPickBroadcastManager.PhotoPickedReceiver(){
        @Override
        public void onPickedImage(final String url,boolean isoriginal) {
            if(TextUtils.isEmpty(url)){
                ToastUtil.showToast("未选择图片");
                return;
            }
            final LoadingDialog loadingDialog = LoadingDialog.show(MaActivity.this,"图片处理中，请稍后。。。",true);
            AliThreadPool.runNow(new Runnable() {
                @Override
                public void run() {
                    final MaResult result = MaAnalyzeAPI.decode(url);
                    loadingDialog.dismiss();
                    if(result != null) {
                        MaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleMaResult(result);
                            }
                        });
                    }else{
                        ToastUtil.showToast("无法识别到二维码");
                    }
                }
            });
        }
        @Override
        public void onClickedPosition(int position) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_ma_layout);
        finderView = (ViewfinderTaobaoView) findViewById(R.id.viewfinder_view);
        finderView.setBtnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        mHandler = new Handler(Looper.getMainLooper(), this);
        // Parsers are cleared before the four below are registered, so only those result types are
        // parsed on this screen.
        registerMaAnalyzeType();
        cameraManager = new CameraManager(MaActivity.this);
        mPreviewTask = new PreviewTask();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ADD");
        // Registered for "ACTION_ADD" here and unregistered in onDestroy, so picked photos are
        // handled for the whole life of the activity, including while it is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(photoPickedReceiver,intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface outlived a pause, surfaceCreated will not fire again, so the camera is
        // reopened here; otherwise the added callback lets surfaceCreated do the opening.
        if (hasSurface) {
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            }else{
                try {
                    initCamera(mSurfaceHolder);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause and opened again through onResume or
        // surfaceCreated.
        closeCameraDriver();
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            hasSurface = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeCameraDriver();
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            hasSurface = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(photoPickedReceiver);
    }

    /**
     * Order matters: the driver opens on the holder, preview starts, and only then is the frame
     * callback requested, so onPreviewFrame runs only on a live preview. Exceptions reach the
     * callers, which print them.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
        if (cameraManager != null) {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(this);
        }
    }

    /**
     * Reverses initCamera, clearing the frame callback first so no new PreviewTask starts while
     * the preview stops and the driver closes; synchronized so two calls cannot interleave the
     * teardown.
     */
    private synchronized void closeCameraDriver() {
        if (cameraManager != null) {
            cameraManager.requestPreviewFrame(null);
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
    }

    /**
     * called the first time the surface is available
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without permission the prompt is shown, and onPermissionsGranted opens the camera later
        // if the surface still exists.
        if (!hasSurface) {
            hasSurface = true;
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                EasyPermissions.requestPermissions(this, "应用必须的权限", RESULT_CODE, Manifest.permission.CAMERA);
            }else {
                try {
                    initCamera(mSurfaceHolder);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Frames that arrive while the current task's begin flag is set are dropped rather than
     * queued, and a finishing activity starts no new task.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if ((mPreviewTask == null || !mPreviewTask.begin)
                && !isFinishing()) {
            mPreviewTask = new PreviewTask();
            // Set before execute, not only inside doInBackground, so a frame arriving before the
            // task starts cannot launch a second one.
            mPreviewTask.begin = true;
            mPreviewTask.mData = data;
            mPreviewTask.mCamera = camera;
            mPreviewTask.execute();
        }
    }

    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
        public boolean begin = false;
        public Camera mCamera;
        public byte[] mData;

        @Override
        protected MaResult doInBackground(
                Void... params) {
            MaResult result = null;
            begin = true;
            Camera.Parameters parameters = null;
            try {
                // A failure here leaves parameters null, so the task returns a null result without
                // decoding.
                parameters = mCamera.getParameters();
            }catch (Exception e){
                e.printStackTrace();
            }
            if (parameters != null) {
                Camera.Size size = parameters.getPreviewSize();
                if (size != null) {
                    // The raw frame is wrapped using the camera's current preview format and size;
                    // a null size also yields a null result.
                    YuvImage image = new YuvImage(mData, parameters.getPreviewFormat(), size.width, size.height, null);
                    // When isBlackPhone is set, the product and express types are left out of the
                    // decode.
                    if(isBlackPhone){
                        result = MaAnalyzeAPI.decode(image, null, MaType.QR, MaType.GEN3, MaType.TB_ANTI_FAKE);
                    }else{
                        result = MaAnalyzeAPI.decode(image, null, MaType.QR,MaType.PRODUCT,MaType.EXPRESS,MaType.GEN3,MaType.TB_ANTI_FAKE);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(MaResult result) {
            super.onPostExecute(result);
            // begin is cleared on both paths so the next frame can start a new task, and a hit is
            // handled before the flag clears.
            if (result == null) {
                begin = false;
            } else {
                handleMaResult(result);
                begin = false;
            }
        }
    }

    /**
     * The one place where decoded results from camera frames and picked photos arrive, always on
     * the main thread; here it does nothing and returns false.
     */
    protected boolean handleMaResult(MaResult result) {
        return false;
    }

    private void registerMaAnalyzeType() {
        // 移走所有的解析插件！
        MaAnalyzeAPI.removeAllResultParser();
        MaAnalyzeAPI.registerResultParser(new MaBarParSer());
        MaAnalyzeAPI.registerResultParser(new MaQrParSer());
        MaAnalyzeAPI.registerResultParser(new MaTBAntiFakeParSer());
        MaAnalyzeAPI.registerResultParser(new MaGen3ParSer());
    }

    /**
     * Codes 100, 200 and 500 each show a toast and close the screen. 100 takes its text from the
     * "msg" entry of the message data, while 200 and 500 put msg.obj into theirs. Any other code
     * is ignored but still reported as handled.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                Toast.makeText(this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
                finish();
                break;
            case 200:
                Toast.makeText(this, "更新安装" + msg.obj + "产品成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 500:
                Toast.makeText(this, "更新安装" + msg.obj + "产品失败", Toast.LENGTH_LONG).show();
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onLedBtn() {
        turnLed();
    }

    /**
     * Uses the camera held by the latest preview task, so it does nothing before the first frame
     * arrives. The preview is restarted first, and if that throws the flash is left alone. Only
     * the off and torch modes are switched; any other flash mode stays unchanged.
     */
    private void turnLed() {
        myCamera = mPreviewTask.mCamera;
        if (myCamera != null) {
            try {
                myCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            Camera.Parameters parameters = myCamera.getParameters();
            if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
                turnOn(parameters);
                return;
            }
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                turnOff(parameters);
                return;
            }
        }
    }

    private void turnOn(Camera.Parameters parameters) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        try {
            myCamera.setParameters(parameters);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void turnOff(Camera.Parameters parameters) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        try {
            myCamera.setParameters(parameters);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fills the set with two model names on first use, then reports whether Build.MODEL is one of
     * them; a null model returns false.
     */
    private boolean isInPhoneBlackList(){
        if(phoneList != null && phoneList.isEmpty()){
            phoneList.add("M463C");
            phoneList.add("MI NOTE Pro");
        }
        String phoneType = Build.MODEL;
        if(phoneType != null) {
            return phoneList.contains(phoneType);
        }
        return false;
    }
    @Override
    public void onBackBtn() {
        finish();
    }

    @Override
    public void onLocalPhotoBtn() {
        // Opens the photo picker; chosen images are handled by photoPickedReceiver.
        PhotoNav.goPhotoPickActivity(this, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SCAN_LOGIN_REQUEST_CODE && resultCode == SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS){
            finish();
        }
    }

    /**
     * Every close goes through here, including those from the toolbar, the handler and the
     * permission flow, so all of them play this exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.out_from_left);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The camera opens only if the surface still exists; otherwise onResume or surfaceCreated
        // opens it later.
        if(hasSurface){
            try {
                initCamera(mSurfaceHolder);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When the user has chosen never to be asked again, EasyPermissions shows a dialog whose
        // button closes the screen; otherwise a toast is shown and the screen closes at once.
        if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                "应用必须的权限",
                R.string.ok, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                perms)) {
            ToastUtil.showToast("缺少必要权限");
            finish();
        }
    }
}
