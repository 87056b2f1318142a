/*
 * Shows a selectable grid of photos, either the device's JPEG and PNG images or a list of URLs
 * passed in the intent, and reports the chosen paths through broadcasts. onCreate reads the
 * intent, builds the views and listeners, and registers receivers. In local mode it then loads
 * images on a worker thread once storage permission is held. The loader fills mResultFolder and
 * posts the results to the UI thread, which sets mAllImages and mCurrentImages, adds a camera cell
 * and builds the folder popup. Taps then branch into picking, the camera, preview or folder
 * switching, all of which read that shared list state.
 */
package com.alibaba.wireless.photopicker.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.common.CommonAssembleActivity;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.photopicker.LayoutException;
import com.alibaba.wireless.photopicker.localphotoloader.LocalPhotoLoader;
import com.alibaba.wireless.photopicker.localphotoloader.Request;
import com.alibaba.wireless.photopicker.model.Folder;
import com.alibaba.wireless.photopicker.model.Image;
import com.alibaba.wireless.photopicker.util.FileUtil;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.photopicker.util.PhotoPickBroadcastManager;
import com.alibaba.wireless.photopicker.util.PhotoPickStorageManager;
import com.alibaba.wireless.photopicker.util.TimeUtils;
import com.alibaba.wireless.photopicker.view.BackgroudStrView;
import com.alibaba.wireless.photopicker.view.ImageGridAdapter;
import com.alibaba.wireless.photopicker.view.PhotoPickerFooter;
import com.alibaba.wireless.photopicker.view.PhotoPickerHeader;
import com.alibaba.wireless.photopicker.view.PopListView;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 图片多选控件
 */

public class PhotoPickActivity extends CommonAssembleActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        ImageGridAdapter.IndicatorClick, EasyPermissions.PermissionCallbacks {

    /**
     * Sentinel used as both path and name of the fake first grid cell. onItemClick,
     * selectImageFromGrid and the loader compare mPath against it to tell the camera cell from a
     * real photo.
     */
    public static final String CAMERA_ITEM = "CAMERA_ITEM";
    private View mLine;
    private Context mContext;
    private PhotoPickerHeader mPickerHeader;
    private PhotoPickerFooter mPickerFooter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private GridView mGridView;
    private ImageGridAdapter mImageAdapter;
    private PhotoPopListView mPoplistview;
    /**
     * Filled on the loader thread with one entry per parent directory. The UI thread later inserts
     * a synthetic "all photos" folder at index 0, and the popup's position numbers rely on that
     * layout.
     */
    private ArrayList<Folder> mResultFolder = new ArrayList<Folder>();
    private FrameLayout mPopLayout;
    /**
     * In local mode, every loaded photo with the camera item at index 0; in URL mode, the list
     * built from the intent. changeCommit uses its size as the denominator.
     */
    private List<Image> mAllImages;
    private TextView mTimeLineText;
    /**
     * The list the grid currently shows. onItemClick indexes it by grid position, so it must
     * always be the same list last passed to mImageAdapter.setData.
     */
    private List<Image> mCurrentImages;
    /**
     * Read from the intent, default 1. Mode 2 picks on a single tap and hides the footer, mode 0
     * changes the commit label, and the value also chooses the preview mode.
     */
    private int mPickMode;
    /**
     * Makes popLayoutListener take the pop area height only once, although the listener stays
     * attached for every later layout pass.
     */
    private boolean mIsGetPopLayoutHeight;
    private BackgroudStrView mPopBackgroundView;
    private PhoteChooseFinishReceiver mPhoteChooseFinishReceiver;


    public static final String FINISH = "finish_self_activity";
    /**
     * Request codes handed to EasyPermissions and matched again in onPermissionsGranted to decide
     * whether to launch the camera or load images.
     */
    private static final int PERMISSION_PHOTO = 3;
    private static final int PERMISSION_SDCARD = 4;


    /**
     * Registered with the global registerReceiver, not the local manager, so the broadcast sent by
     * finishSelf reaches it. It closes this screen when the action matches.
     */
    class PhoteChooseFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (FINISH.equals(intent.getAction())) {
                finish();
            }
        }

    }

    /**
     * Stays true unless handleIntent receives a non-empty URL list. It decides whether the popup
     * views exist and whether the local loader runs.
     */
    private boolean mLocalMode = true;
    private int mMaxCount = 9;

    /**
     * Registered on the local broadcast manager for ACTION_MID_ADD and ACTION_MID_REMOVE. It
     * applies selection changes made elsewhere to the adapter, then rebuilds the footer from the
     * adapter's full selection. Only the URL reaches the adapter; the name and time are filler
     * values.
     */
    private BroadcastReceiver mDataChangeReceiver = new PhotoPickBroadcastManager.PhoteSelectMiddleChangeReceiver() {

        @Override
        public void removePhotoUrl(String url) {
            Image img = new Image(url, "url", System.currentTimeMillis());
            mImageAdapter.unSelect(img);
            changeCommit(mImageAdapter.getAllSelect());
        }

        @Override
        public void addPhotoUrl(String url) {
            Image img = new Image(url, "url", System.currentTimeMillis());
            mImageAdapter.select(img);
            changeCommit(mImageAdapter.getAllSelect());
        }

    };

    public PhotoPickActivity() {
    }

    private TextView mNoDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // totalTime ends after the loaded data is rendered on the UI thread, and onCreateInitTime
        // ends in onResume.
        AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "totalTime");
        AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "onCreateInitTime");
        super.onCreate(savedInstanceState);
        mContext = this;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_photopick, null);
        setContentView(createCommonContentView(view));
        // handleIntent must run before initView because mLocalMode and mPickMode decide which
        // views are looked up and shown.
        handleIntent();
        initView();
        initLinstner();
        registerBroadcast();
        // Local loading starts only once storage read permission is held. Otherwise
        // EasyPermissions asks, and onPermissionsGranted with PERMISSION_SDCARD calls
        // loadLocalImage later.
        if (mLocalMode) {
            if (EasyPermissions.hasPermissions(PhotoPickActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                loadLocalImage();
            } else {
                EasyPermissions.requestPermissions(
                        PhotoPickActivity.this,
                        "应用必须的权限",
                        PERMISSION_SDCARD,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                );
            }

        } else {
            // URL mode shows the passed list directly, with no camera cell and no folder popup.
            mImageAdapter.setData(mAllImages);
        }
    }

    private void handleIntent() {
        // Missing extras fall back to pick mode 1 and a limit of 9.
        mPickMode = getIntent().getIntExtra("pick_mode", 1);
        mMaxCount = getIntent().getIntExtra("max_count", 9);
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("key_image_urls");
        // A null or empty list keeps local mode. Otherwise mAllImages and mCurrentImages both
        // refer to the same newly built list.
        if (imageUrls != null && imageUrls.size() > 0) {
            mLocalMode = false;
            mCurrentImages = new ArrayList<Image>();
            for (String url : imageUrls) {
                Image img = new Image(url, "url", System.currentTimeMillis());
                mCurrentImages.add(img);
            }
            mAllImages = mCurrentImages;
        }
    }

    private void initView() {
        mLine = findViewById(R.id.linedown);
        mNoDataText = (TextView) findViewById(R.id.nodata_notice);
        mPickerHeader = (PhotoPickerHeader) findViewById(R.id.picker_header);
        // The header gets true for modes 1 and 2 and false for mode 0 or any other value.
        mPickerHeader.initUIMode(this, mPickMode == 1 || mPickMode == 2);
        mPickerHeader.showCategoryDrawableFold(false);

        mPickerFooter = (PhotoPickerFooter) findViewById(R.id.picker_footer);
        // Mode 2 never needs a commit button because a single tap finishes, so the footer and its
        // divider line are removed.
        if (mPickMode == 2) {
            mPickerFooter.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        mPickerFooter.initUIMode(this, false);
        mPickerFooter.enablePreview(false);
        // Preview stays disabled and the label shows no count until changeCommit sees a selection.
        mPickerFooter.updateCommitInfo(getCommitWords());
        mGridView = (GridView) findViewById(R.id.grid);
        // The adapter receives mMaxCount as the limit on how many images can be selected.
        mImageAdapter = new ImageGridAdapter(this, mMaxCount);
        mGridView.setAdapter(mImageAdapter);

        // The folder popup views are looked up only here. In URL mode mPopLayout,
        // mPopBackgroundView, mTimeLineText and mPoplistview stay null.
        if (mLocalMode) {
            mPopLayout = (FrameLayout) findViewById(R.id.popaera);
            mPopLayout.setVisibility(View.VISIBLE);
            mPopBackgroundView = (BackgroudStrView) findViewById(R.id.animatorlayout);
            mTimeLineText = (TextView) findViewById(R.id.timeline_area);
            mPoplistview = new PhotoPopListView(mContext);
        }

    }

    private void initLinstner() {
        mPickerHeader.setOnClickListener(this);
        mPickerFooter.setOnClickListener(this);
        mImageAdapter.setIndicatorClick(this);
        mGridView.setOnItemClickListener(this);
        // registerBroadcast uses this manager, so this method must run before it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(gridViewLayoutListener);
        if (mLocalMode) {
            mPopLayout.setOnClickListener(this);
            // The dim area starts unclickable so it does not take taps while the popup is hidden.
            // upListViewIfAllRight switches it on.
            mPopLayout.setClickable(false);
            mPopLayout.getViewTreeObserver().addOnGlobalLayoutListener(popLayoutListener);
        }
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_MID_ADD");
        filter.addAction("ACTION_MID_REMOVE");
        mLocalBroadcastManager.registerReceiver(mDataChangeReceiver, filter);
        mPhoteChooseFinishReceiver = new PhoteChooseFinishReceiver();
        IntentFilter filterfinish = new IntentFilter();
        filterfinish.addAction(PhotoPickActivity.FINISH);
        registerReceiver(mPhoteChooseFinishReceiver, filterfinish);
    }


    /**
     * For example, with 3 selected out of 20 local photos, the label is the commit word plus
     * "3/21", because mAllImages also holds the camera cell. An empty or null list restores the
     * bare label.
     */
    private void changeCommit(ArrayList<Image> data) {
        if (data != null && data.size() > 0) {
            mPickerFooter.enablePreview(true);
            mPickerFooter.updateCommitInfo(getCommitWords() + data.size() + "/" + mAllImages.size());
        } else {
            mPickerFooter.enablePreview(false);
            mPickerFooter.updateCommitInfo(getCommitWords());
        }
    }

    private String getCommitWords() {
        String commitWords = getString(R.string.send);
        // Mode 0 replaces the string resource with a fixed label that ends in a space, so the
        // count appended by changeCommit is separated from it.
        if (mPickMode == 0) {
            commitWords = "确认 ";
        }
        return commitWords;
    }

    /**
     * Does nothing for a null or empty list. Otherwise it broadcasts the image paths in selection
     * order together with the single flag.
     */
    private void confirmedPickedImageList(ArrayList<Image> imageList, boolean single) {
        if (imageList == null || imageList.size() == 0) {
            return;
        }
        ArrayList<String> urlList = new ArrayList<String>();
        for (Image image : imageList) {
            urlList.add(image.mPath);
        }
        PhotoPickBroadcastManager.sendPickedPhotoListBroadcast(mContext, urlList, single);
    }

    @Override
    public void onClick(View v) {
        // Back and cancel close the screen without sending any result.
        if (v.getId() == R.id.btn_back_send || v.getId() == R.id.btn_cancel_normal) {
            finish();
        } else if (v.getId() == R.id.btn_commit) {
            // Commit broadcasts only a non-empty selection but finishes in every case; the single
            // flag is true only in mode 1.
            if (mImageAdapter.getAllSelect().size() > 0) {
                confirmedPickedImageList(mImageAdapter.getAllSelect(), mPickMode == 1);
            }
            finish();
        } else if (v.getId() == R.id.btn_category_send) {
            if (!upListViewIfAllRight()) {
                downListViewIfAllRight();
            }
        } else if (v.getId() == R.id.popaera) {
            downListViewIfAllRight();
        } else if (v.getId() == R.id.btn_preview) {
            // Preview receives only the selected paths and starts at index 0.
            ArrayList<String> result = new ArrayList<String>();
            ArrayList<Image> resultimg = mImageAdapter.getAllSelect();
            for (int i = 0; i < resultimg.size(); i++) {
                result.add(resultimg.get(i).mPath);
            }
            PhotoNav.goPhotoPreViewActivity(mContext, result, null, 0, getPreviewModeByPickMode());
        }
    }

    /**
     * Maps pick mode 0 to preview mode 1, mode 2 to 2, and anything else to 0.
     */
    private int getPreviewModeByPickMode() {
        int previewMode = 0;
        if (mPickMode == 0) {
            previewMode = 1;
        } else if (mPickMode == 2) {
            previewMode = 2;
        }
        return previewMode;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mCurrentImages == null || mCurrentImages.size() == 0) {
            return;
        }
        // In pick mode 2, a tap on a photo picks that image at once and closes the screen.
        if (mPickMode == 2 && !mCurrentImages.get(position).mPath.equals(CAMERA_ITEM)) {
            PhotoPickBroadcastManager.sendPhotoPickedBroadcast(mContext, mCurrentImages.get(position).mPath);
            finish();
        } else if (mCurrentImages.get(position).mPath.equals(CAMERA_ITEM)) {
            // The temp file is created before the permission check, so both the direct launch and
            // onPermissionsGranted use the same mCameraFile.
            if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                Toast.makeText(mContext, "请插入sd卡", Toast.LENGTH_SHORT).show();
                return;
            }
            mCameraFile = getTempImage();
            if (null == mCameraFile) {
                Toast.makeText(mContext, "sd卡异常", Toast.LENGTH_SHORT).show();
                return;
            }
            // The capture intent writes to the temp file's URI, and onActivityResult reads the
            // photo back from that file.
            if (EasyPermissions.hasPermissions(PhotoPickActivity.this, Manifest.permission.CAMERA)) {
                Uri imageUri = Uri.fromFile(mCameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            } else {
                EasyPermissions.requestPermissions(
                        PhotoPickActivity.this,
                        "应用必须的权限",
                        PERMISSION_PHOTO,
                        Manifest.permission.CAMERA
                );
            }
        } else {
            // Any other cell opens the full-screen previewer positioned on the tapped photo.
            Image image = (Image) adapterView.getAdapter().getItem(position);
            selectImageFromGrid(image, position);
        }
    }


    @Override
    public void onIndicatorClick(ArrayList<Image> data, int index) {
        if (mPickMode == 2) {
            if (mCurrentImages == null || mCurrentImages.size() == 0) {
                return;
            }
            PhotoPickBroadcastManager.sendPhotoPickedBroadcast(mContext, mCurrentImages.get(index).mPath);
            finish();

        } else {
            changeCommit(data);
        }
    }

    /**
     * Names the file after the current milliseconds. It returns null when storage is not mounted
     * or an old file of that name cannot be deleted. An IOException from createNewFile is only
     * printed, and the File is still returned.
     */
    public static File getTempImage() {
        String state = Environment.getExternalStorageState();
        File tempImageFile = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            tempImageFile = FileUtil.getCacheFile(System.currentTimeMillis() + "", AppUtil.getApplication());
            try {
                if (tempImageFile.exists()) {
                    boolean result = tempImageFile.delete();
                    if (!result) {
                        return null;
                    }
                }
                tempImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tempImageFile;
    }

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 20001;
    /**
     * Survives activity recreation through the "path" key saved in onSaveInstanceState and read in
     * onRestoreInstanceState.
     */
    private File mCameraFile;


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is handled. The new photo is broadcast as a single pick and
        // the screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and does
                // not allocate the pixels.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mCameraFile.getAbsolutePath(), opt);
                int outWidth = opt.outWidth;
                int outHeight = opt.outHeight;
                String path = mCameraFile.getAbsolutePath();
                // The absolute path serves as both the path and the name of the captured image.
                Image image = new Image(path, path, System.currentTimeMillis());
                ArrayList<Image> imagelist = new ArrayList<>();
                imagelist.add(image);
                confirmedPickedImageList(imagelist, true);
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can run while this activity is destroyed, so the path is kept so
        // onActivityResult can still find the file.
        if (mCameraFile != null) {
            outState.putString("path", mCameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "onCreateInitTime");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // mCameraFile is restored before super runs, so it is set by the time a pending activity
        // result is delivered.
        String path = savedInstanceState.getString("path");
        if (!TextUtils.isEmpty(path)) {
            mCameraFile = new File(path);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void onPopShow() {
        mPickerHeader.showCategoryDrawableFold(true);
        // In mode 2 the footer is already gone, so only the header arrow changes.
        if (mPickMode != 2) {
            mPickerFooter.setVisibility(View.INVISIBLE);
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    private void onPopDismiss() {
        mPickerHeader.showCategoryDrawableFold(false);
        if (mPickMode != 2) {
            mPickerFooter.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true only when it opened the popup. A false return tells onClick that the popup was
     * already shown.
     */
    private boolean upListViewIfAllRight() {
        if (!mPoplistview.isPopUpShowFinish()) {
            mPoplistview.show(mPopLayout);
            gridViewAnimator(true);
            mPopLayout.setClickable(true);
            onPopShow();
            return true;
        } else {
            return false;
        }
    }


    /**
     * The counterpart of upListViewIfAllRight: it closes, undims and disables the pop area only
     * when the popup is shown, and returns false otherwise.
     */
    private boolean downListViewIfAllRight() {
        if (mPoplistview.isPopUpShowFinish()) {
            mPoplistview.dismiss();
            gridViewAnimator(false);
            mPopLayout.setClickable(false);
            onPopDismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据网格宽度计算每个图片格子的尺寸
     */
    private ViewTreeObserver.OnGlobalLayoutListener gridViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Width per cell = (grid width - gaps) / columns. For example, 1080 px, 4 columns and
            // an 8 px gap give (1080 - 24) / 4 = 264. The listener removes itself after the first
            // run, so later size changes are not recomputed.
            final int width = mGridView.getWidth();
            final int numCount = mGridView.getNumColumns();
            final int columnSpace = getResources().getDimensionPixelOffset(R.dimen.dip_4);
            int columnWidth = (width - columnSpace * (numCount - 1)) / numCount;
            mImageAdapter.setItemSize(columnWidth);
            // removeOnGlobalLayoutListener exists from API 16; older releases only have the
            // deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void gridViewAnimator(boolean isdeep) {
        // ObjectAnimator drives a String property named "BackgroundColorStr" through
        // AlphaColorEvaluator over 300 ms. Opening fades black from alpha 0x00 to 0x7F and closing
        // reverses it. The view is made visible first, and this method never hides it again.
        mPopBackgroundView.setVisibility(View.VISIBLE);
        ObjectAnimator anim = null;
        if (isdeep) {
            anim = ObjectAnimator.ofObject(mPopBackgroundView, "BackgroundColorStr",
                    new AlphaColorEvaluator(), "#00000000",
                    "#7F000000");

        } else {
            anim = ObjectAnimator.ofObject(mPopBackgroundView, "BackgroundColorStr",
                    new AlphaColorEvaluator(), "#7F000000",
                    "#00000000");
        }
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    private ViewTreeObserver.OnGlobalLayoutListener popLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Passes the pop area's height to the popup as its show height after the first layout
            // that reaches this listener.
            if (!mIsGetPopLayoutHeight) {
                mPoplistview.setShowHeight(mPopLayout.getHeight());
                mIsGetPopLayoutHeight = true;
            }
        }
    };

    /**
     * Called once, after loading has inserted the "all photos" entry at index 0 of mResultFolder,
     * so popup row numbers match folder indices.
     */
    private void setPopListView() {

        mPoplistview.setDivider(null);
        mPoplistview.setDividerHeight(0);
        try {
            mPoplistview.setItemView(R.layout.list_item_folder);
        } catch (LayoutException e) {
            // A failed item layout is only printed; the data and click listener are still set.
            e.printStackTrace();
        }

        mPoplistview.setData(mResultFolder);
        mPoplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 restores the full list, camera cell included. Any other row shows that
                // folder's own images, which have no camera cell.
                if (position == 0) {
                    mImageAdapter.setData(mAllImages);
                    mPickerHeader.updateCategory(mContext.getString(R.string.all_photos));
                    mCurrentImages = mAllImages;
                } else {
                    mImageAdapter.setData(mResultFolder.get(position).mImages);
                    mPickerHeader.updateCategory(mResultFolder.get(position).mName);
                    mCurrentImages = mResultFolder.get(position).mImages;
                }

                if (!mGridView.isStackFromBottom()) {
                    mGridView.setStackFromBottom(true);
                }
                mGridView.setStackFromBottom(false);

                // Only the row equal to mLastSelected shows its indicator, so the rows are rebound
                // to move the mark, and then the popup closes.
                mPoplistview.mLastSelected = position;
                mPoplistview.getAdapter().notifyDataSetChanged();
                downListViewIfAllRight();
            }
        });
    }

    /**
     * Opens the previewer over every photo in the grid, not just the selected ones. The list goes
     * through PhotoPickStorageManager under this class's name instead of the intent, and onDestroy
     * clears it.
     */
    private void selectImageFromGrid(Image image, int index) {
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<Image> resultimg = mImageAdapter.getGridData();
        int i = 0;
        for (i = 0; i < resultimg.size(); i++) {
            // Only a camera cell at index 0 is skipped, and the tap index is shifted to match the
            // shorter list. For example, tapping grid position 5 gives show_index 4, which is
            // result[4], the same photo.
            if (i == 0 && resultimg.get(i).mPath.equals(CAMERA_ITEM)) {
                index--;
            } else {
                result.add(resultimg.get(i).mPath);
            }
        }

        ArrayList<String> selectresult = new ArrayList<String>();
        ArrayList<Image> selecttimg = mImageAdapter.getAllSelect();
        for (i = 0; i < selecttimg.size(); i++) {
            selectresult.add(selecttimg.get(i).mPath);
        }
        PhotoPickStorageManager.getInstance().setData(PhotoPickActivity.class.getName(), result);
        Intent intent = new Intent(mContext, PreViewActivity.class);
        intent.putExtra("preview_mode", getPreviewModeByPickMode());
        intent.putExtra("USE_MEM_URLS", true);
        intent.putExtra("imglist_has_select", selectresult);
        intent.putExtra("USE_MEM_URLS_KEY", PhotoPickActivity.class.getName());
        intent.putExtra("show_index", index);
        intent.putExtra("max_count", mMaxCount);
        startActivity(intent);
    }

    private void loadLocalImage() {
        // Only the query and list building run on the worker thread. Every view change is posted
        // back with runOnUiThread.
        showLoading();
        new Thread(new Runnable() {
            public void run() {
                AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "onDataResponseTime");
                final ArrayList<Image> images = new ArrayList<Image>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Selects JPEG or PNG rows sorted by DATE_MODIFIED in ascending order. The loop
                // below walks from the last row back, so the newest photos come first.
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                // With no rows, the UI shows the no-photo state with only a camera cell, and the
                // cursor is closed before returning.
                if (mCursor == null || mCursor.getCount() == 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AppMonitor.Alarm.commitFail("WangWang", "Page_PhotoChoose", "no_data", "onError");
                            dismissCommon();
                            doNoPicture();
                        }
                    });
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        mNoDataText.setVisibility(View.GONE);
                    }
                });
                int count = mCursor.getCount();
                // The loop ends when moveToPosition(-1) returns false after row 0.
                for (int index = count - 1; mCursor.moveToPosition(index); index--) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Rows with an empty path or a file no longer on disk are skipped and appear
                    // in neither the grid nor any folder.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    long dateTime = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    String name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    Image image = new Image(path, name, dateTime);
                    images.add(image);
                    // The folder is found with contains and indexOf, so matching depends on
                    // Folder's equals. Only a newly added folder keeps its cover, so each folder's
                    // cover is its newest photo.
                    File folderFile = new File(path).getParentFile();
                    if (folderFile == null) {
                        continue;
                    }
                    Folder folder = new Folder();
                    folder.mName = folderFile.getName();
                    folder.mPath = folderFile.getAbsolutePath();
                    folder.mCover = image;
                    if (!mResultFolder.contains(folder)) {
                        List<Image> imageList = new ArrayList<Image>();
                        imageList.add(image);
                        folder.mImages = imageList;
                        mResultFolder.add(folder);
                    } else {
                        mResultFolder.get(mResultFolder.indexOf(folder)).mImages.add(image);
                    }
                }
                mCursor.close();
                AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "onDataResponseTime");
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "onDataRenderTime");
                        dismissCommon();
                        if (images == null || images.size() == 0) {
                            doNoPicture();
                            return;
                        }
                        // The camera cell is added only when at least one photo was found, always
                        // at index 0.
                        Image cameraItem = new Image(CAMERA_ITEM, CAMERA_ITEM, System.currentTimeMillis());
                        images.add(0, cameraItem);
                        mAllImages = images;
                        mImageAdapter.setData(mAllImages);
                        mCurrentImages = mAllImages;
                        Folder allFolder = new Folder();
                        // mResultFolder index 0 is the folder of the newest photo, so the "all
                        // photos" row uses that photo as its cover. allFolder gets no name or
                        // image list; wrapData handles row 0 separately.
                        allFolder.mCover = mResultFolder.get(0).mCover;
                        mResultFolder.add(0, allFolder);
                        setPopListView();
                        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int state) {
                                // When scrolling stops, the date label fades and the adapter loads
                                // bitmaps. During a scroll the label shows and loading is paused.
                                if (state == SCROLL_STATE_IDLE) {
                                    final Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                                    alphaAnimation.setDuration(200);
                                    mTimeLineText.startAnimation(alphaAnimation);
                                    mTimeLineText.setVisibility(View.GONE);
                                    mImageAdapter.loadBitmap(true);
                                } else {
                                    mTimeLineText.setVisibility(View.VISIBLE);
                                    mImageAdapter.loadBitmap(false);
                                }
                            }

                            @Override
                            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                    int totalItemCount) {
                                if (mTimeLineText.getVisibility() == View.VISIBLE) {
                                    // Takes the item after the first visible one, or the last item
                                    // when that would run past the end. For example, with 10 items
                                    // and firstVisibleItem 9, index 9 is used. Since the index is
                                    // at least 1, the camera cell at 0 never supplies a date.
                                    final int index = firstVisibleItem + 1 == absListView.getAdapter().getCount()
                                            ? absListView.getAdapter().getCount() - 1
                                            : firstVisibleItem + 1;
                                    Image image = (Image) absListView.getAdapter().getItem(
                                            index);
                                    if (image != null) {
                                        mTimeLineText.setText(TimeUtils.formatPhotoDate(image.mPath));
                                    }
                                }

                            }
                        });
                        AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "onDataRenderTime");
                        AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "totalTime");
                    }
                });
            }
        }).start();
    }

    /**
     * Leaves a grid that holds only the camera cell so the user can still take a photo. The
     * header's category control is switched off because no folders exist.
     */
    private void doNoPicture() {
        ArrayList<Image> images = new ArrayList<Image>();
        mNoDataText.setVisibility(View.VISIBLE);
        Image cameraItem = new Image(CAMERA_ITEM, CAMERA_ITEM, System.currentTimeMillis());
        images.add(0, cameraItem);
        mAllImages = images;
        mCurrentImages = mAllImages;
        mImageAdapter.setData(mAllImages);
        mPickerHeader.showNoCategoryDrawableFold();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list that selectImageFromGrid stored, drops both receivers registered in
        // registerBroadcast, and clears the loader's cache.
        PhotoPickStorageManager.getInstance().clearData(PhotoPickActivity.class.getName());
        unregisterReceiver(mPhoteChooseFinishReceiver);
        LocalPhotoLoader.getInstance().clearCache();
        mLocalBroadcastManager.unregisterReceiver(mDataChangeReceiver);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class AlphaColorEvaluator implements TypeEvaluator {
        /**
         * Pads to two hex digits, so 10 becomes "0a" instead of "a" and the string keeps its fixed
         * length.
         */
        private String getHexString(int value) {
            String hexString = Integer.toHexString(value);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            return hexString;
        }

        @Override
        public Object evaluate(final float fraction, final Object startValue, final Object endValue) {
            Log.i("AlphaColorEvaluator", "fraction = " + fraction);
            String startColor = (String) startValue;
            String endColor = (String) endValue;
            int startAlpha = Integer.parseInt(startColor.substring(1, 3), 16);
            int startRed = Integer.parseInt(startColor.substring(3, 5), 16);
            int startGreen = Integer.parseInt(startColor.substring(5, 7), 16);
            int startBlue = Integer.parseInt(startColor.substring(7, 9), 16);

            int endAlpha = Integer.parseInt(endColor.substring(1, 3), 16);
            int alphaDiff = Math.abs(startAlpha - endAlpha);
            int currentalpha;
            if (startAlpha > endAlpha) {
                currentalpha = (int) (startAlpha - alphaDiff * fraction);
            } else {
                currentalpha = (int) (startAlpha + alphaDiff * fraction);
            }
            final String color = "#" + getHexString(currentalpha) + getHexString(startRed)
                    + getHexString(startGreen) + getHexString(startBlue);
            Log.i("AlphaColorEvaluator", "color = " + color);
            return color;
        }
    }

    /**
     * Sends FINISH limited to this app's package. Every live PhotoPickActivity's registered
     * PhoteChooseFinishReceiver then finishes its screen.
     */
    public static void finishSelf(Context context) {
        Intent intent = new Intent();
        intent.setAction(FINISH);
        intent.setPackage(AppUtil.getApplication().getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // mCameraFile was set in onItemClick before the camera permission request, so the capture
        // can go ahead here without building it again.
        if (requestCode == PERMISSION_PHOTO) {
            if (mCameraFile == null) {
                Toast.makeText(mContext, "sd卡异常", Toast.LENGTH_SHORT).show();
            } else {
                Uri imageUri = Uri.fromFile(mCameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }

        } else if (requestCode == PERMISSION_SDCARD) {
            loadLocalImage();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When EasyPermissions reports it showed its dialog, the passed listener finishes the
        // activity from that dialog. When it returns false, a toast is shown and the activity
        // finishes right away.
        boolean showDialog = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                "应用必须的权限",
                R.string.ok,
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                },
                perms);
        if (!showDialog) {
            ToastUtil.showToast("缺少必要权限");
            finish();
        }
    }

    /**
     * The folder popup. mLastSelected is the row whose indicator is visible; it starts at 0, the
     * "all photos" row.
     */
    public class PhotoPopListView extends PopListView<Folder> {

        public int mLastSelected;

        public PhotoPopListView(Context context) {
            super(context);
        }

        @Override
        public void wrapData(int position, View view, Folder data) {
            ImageView cover = (ImageView) view.findViewById(R.id.cover);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView size = (TextView) view.findViewById(R.id.size);
            ImageView indicator = (ImageView) view.findViewById(R.id.indicator);

            // Row 0 is the synthetic folder with no name, so its label comes from a resource and
            // its count from getTotalImageSize. Every row's cover loads as a 45 dp square
            // thumbnail.
            if (position == 0) {
                name.setText(mContext.getString(R.string.all_photos));
                size.setText("(" + getTotalImageSize() + ")");
            } else {
                name.setText(data.mName);
                size.setText("(" + data.mImages.size() + ")");
            }

            int wid = DisplayUtil.dipToPixel(45);
            Request request = new Request.Builder(data.mCover.mPath, R.drawable.wave_default_error)
                    .setBitmapType(Request.THUMB).resize(wid, wid).build();
            LocalPhotoLoader.getInstance().intoView(cover, request);
            if (mLastSelected == position) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Sums the image counts of the folders in mResultFolder, so the camera cell in mAllImages
         * is not counted.
         */
        private int getTotalImageSize() {
            int result = 0;
            if (mResultFolder != null && mResultFolder.size() > 0) {
                for (Folder f : mResultFolder) {
                    result += f.mImages.size();
                }
            }
            return result;
        }

    }

}
