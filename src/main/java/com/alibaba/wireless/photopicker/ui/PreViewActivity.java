/*
 * Shows a list of image paths or URLs full screen in a swipeable pager, lets the user toggle which
 * images are selected, and sends the selection or saves images to device storage. onCreate runs
 * handleIntent, which fills the list, sizes, selection and mode from the intent, then initView,
 * then handleData, which seeds the selection and attaches the adapter. The integer mPreviewMode,
 * read from "preview_mode", decides which controls show and what tap, long press, commit and save
 * do. Downloads run on AliThreadPool and report back through toasts posted with Handler_.
 * onDestroy releases the stored list, the receiver and any running batch task.
 */
package com.alibaba.wireless.photopicker.ui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.photopicker.localphotoloader.LocalPhotoLoader;
import com.alibaba.wireless.photopicker.localphotoloader.Request;
import com.alibaba.wireless.photopicker.photoview.PhotoView;
import com.alibaba.wireless.photopicker.photoview.PhotoViewAttacher;
import com.alibaba.wireless.photopicker.popup.IOSMenu;
import com.alibaba.wireless.photopicker.util.BatImgDownloadTask;
import com.alibaba.wireless.photopicker.util.FileUtil;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.photopicker.util.PhotoPickBroadcastManager;
import com.alibaba.wireless.photopicker.util.PhotoPickStorageManager;
import com.alibaba.wireless.photopicker.util.TopicLocaL;
import com.alibaba.wireless.photopicker.view.PhotoPickerFooter;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.layout.MenuInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PreViewActivity extends FragmentActivity implements View.OnClickListener{

	public static final String XIEGANG="/";

    /**
     * When this extra is true, handleIntent takes the image list from PhotoPickStorageManager
     * under the key given in USE_MEM_URLS_KEY instead of the IMG_LIST extra.
     */
    public static final String USE_MEM_URLS = "USE_MEM_URLS";
    public static final String USE_MEM_URLS_KEY = "USE_MEM_URLS_KEY";

    //用于传递数据的KEY
    public static final String IMG_LIST = "imglist";
    public static final String SHOW_INDEX="show_index";

    /**
     * Optional list of TargetSize in the same order as the image list; the adapter uses entry i to
     * size page i without reading the image.
     */
    public static final String IMG_LIST_SIZE="imglist_size";
    /**
     * Initial selection; when the extra is absent, handleData starts with every image selected.
     */
    public static final String IMG_LIST_HAS_SELECT="imglist_has_select";

    private RelativeLayout mHeaderlayout;
    private PhotoPickerFooter mPickerFooter;
    private TextView mPagerIndicatorView;
    private ImageView mBackView;

    /**
     * Read from "preview_mode" with default 0. Modes 0 and 1 show a selection counter and toggle
     * the header and footer on tap; 2, 3 and 4 close on tap; 2 and 5 hide the indicator and open
     * the save menu on long press; 4 commits the current index; 5 also listens for batch
     * downloads.
     */
    private int mPreviewMode;
    /**
     * Index of the page on screen, updated by onPageSelected; handleIntent clamps an index past
     * the end to the last page.
     */
    private int mPosition;
    private int mMaxCount = 9;
    /**
     * Holds the same paths as mSelectedList: the set answers membership checks, the list keeps
     * order for the commit broadcast. handleData and handleCheckAction always update both
     * together.
     */
    private HashSet<String> mSelecthash = new HashSet<String>();
	/**
	 * Target folder for batch downloads; DownFile builds its own File for the same folder name.
	 */
	private String mSavePath = Environment.getExternalStorageDirectory() + "/1688SaveImage"+ "/";

    private ArrayList<String> mAllDataList;
    private ArrayList<String> mSelectedList;
    private ArrayList<TopicLocaL.TargetSize> mAllDataSize;

	private ViewPager mImageViewPager;
	private ImagePagerAdapter mImagePagerAdapter;

	private Context mContext;

    private static final long ANI_TIME=200;

	private IOSMenu mDownloadMenu;
    /**
     * Starts false and is flipped on each tap in modes 0 and 1; while false, a tap runs the show
     * animations.
     */
    private boolean mIsDecShow;

    private IntentFilter mSelectImgFilter;
    /**
     * Only one batch task runs at a time: the receiver replaces it only when it is null or
     * finished, and onDestroy stops it if it is still running.
     */
    private BatImgDownloadTask mBatDownloadTask;

	private BatImgDownloadTask.DownloadListener mDownloadListener;
	/**
	 * Registered only in mode 5, for "ACTION_ADD_ARRAY". It starts a batch download of the
	 * "KEY_PICKED_URL_ARRAY" list into mSavePath; a missing or empty list is ignored.
	 */
	private BroadcastReceiver mSelectImgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent == null || intent.getExtras() == null){
				return;
			}

			List<String> paths = intent.getStringArrayListExtra("KEY_PICKED_URL_ARRAY");
			if(paths == null || paths.size() ==0){
				return;
			}

			// A list that arrives while a download is still running is dropped, not queued; the
			// user only gets a wait toast.
			if(mBatDownloadTask == null || mBatDownloadTask.isFinished()){
				mBatDownloadTask = new BatImgDownloadTask(mContext, paths, mSavePath);

				if(mDownloadListener == null){
					// The listener is created on first use and reused by every later task.
					initDownloadListener();
				}

				mBatDownloadTask.setDownloadListener(mDownloadListener);
				AliThreadPool.runNow(mBatDownloadTask);

				showToast("开始下载");
			}else{
				showToast("正在下载中，请稍候...");
			}
		}
	};



	/**
	 * The callbacks only log, except onTaskFinish, which toasts. The task is started through
	 * AliThreadPool, so that toast goes through showToast's thread check.
	 */
	private void initDownloadListener(){
		if(mDownloadListener == null){
			mDownloadListener = new BatImgDownloadTask.DownloadListener(){

				@Override
				public void onTaskStart() {

					Log.e("DWON", "onTaskStart");
				}

				@Override
				public void onTaskFinish() {
					Log.e("DWON", "onTaskFinish");

					showToast("下载完成");
				}

				@Override
				public void onItemDownloadStart(String path) {
					Log.e("DWON", "onItemDownloadStart");
				}

				@Override
				public void onItemDownloadSuccess(String path) {

					Log.e("DWON", "onItemDownloadSuccess " + path);
				}

				@Override
				public void onItemDownloadFailed(String path, int count) {
					Log.e("DWON", "onItemDownloadFailed " + count +", "+ path);
				}
			};
		}
	}

	/**
	 * Ignores null or empty text. When called off the main looper, it posts the toast through
	 * Handler_ instead of showing it on the calling thread.
	 */
	private void showToast(final String text){

		if(!TextUtils.isEmpty(text)){
			if(Looper.getMainLooper() != Looper.myLooper()){

				Handler_.getInstance().post(new Runnable() {

					@Override
					public void run() {

						Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
					}
				});
			}else{
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		mContext=this;
		handleIntent();
        initView();
        if(mAllDataList == null || mAllDataList.size() == 0){
            finish();
        }else{
            handleData();
        }
	}


    /**
     * Example of the clamp: with 3 images and SHOW_INDEX 5, mPosition becomes 2. Index 0 is kept
     * even for an empty list, which onCreate then rejects.
     */
    private void handleIntent(){
        boolean ismemedata = getIntent().getBooleanExtra(USE_MEM_URLS,false);
        if(ismemedata){
            String key = getIntent().getStringExtra(USE_MEM_URLS_KEY);
            mAllDataList = (ArrayList<String>) PhotoPickStorageManager.getInstance().getData(key);
        }else{
            mAllDataList = getIntent().getStringArrayListExtra(IMG_LIST);
        }

        mPosition =getIntent().getIntExtra(SHOW_INDEX, 0);
        if(mAllDataList != null && mPosition !=0 && mPosition >=mAllDataList.size() ){
            mPosition =mAllDataList.size()-1;
        }

        // Maximum number of images that can be selected; handleCheckAction enforces it and
        // defaults it to 9.
        mMaxCount=getIntent().getIntExtra("max_count",9);
        mAllDataSize = getIntent().getParcelableArrayListExtra(IMG_LIST_SIZE);
        mSelectedList = getIntent().getStringArrayListExtra(IMG_LIST_HAS_SELECT);
        mPreviewMode = getIntent().getIntExtra("preview_mode", 0);
    }

    private void initView(){
        mBackView = (ImageView) findViewById(R.id.btn_back);
        mBackView.setOnClickListener(this);
        mImageViewPager = (ViewPager) findViewById(R.id.pager);

        mPagerIndicatorView = (TextView) findViewById(R.id.pager_selected);
        mHeaderlayout = (RelativeLayout) findViewById(R.id.preview_header);
        mPickerFooter= (PhotoPickerFooter) findViewById(R.id.picker_footer);
        // The footer configures its own controls from the mode; this activity also registers
        // itself as the click listener.
        mPickerFooter.initUIMode(this,true,mPreviewMode);

        // Modes 2 and 5 hide the header indicator, but updatePagerIndicator still sends the text
        // to the footer.
        if(mPreviewMode == 2 || mPreviewMode == 5){
            mPagerIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * The page listener is added after setCurrentItem, so the initial jump does not reach
     * onPageSelected. That is why the indicator and the check mark are refreshed explicitly here.
     */
    private void handleData(){

		if(mPreviewMode == 5){

			mSelectImgFilter = new IntentFilter();
			mSelectImgFilter.addAction("ACTION_ADD_ARRAY");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mSelectImgReceiver, mSelectImgFilter);
		}

        // Example: with no selection extra and 4 images, all 4 start selected and the counter
        // reads 4/4. A duplicate path is stored once in the set but twice in the list, and the
        // counter uses the set size.
        if(mSelectedList==null){
            mSelectedList = new ArrayList<String>();
            for( int i=0;i<mAllDataList.size();i++){
                mSelecthash.add(mAllDataList.get(i));
                mSelectedList.add(mAllDataList.get(i));
            }
        }else{
            for(int i=0;i<mSelectedList.size();i++){
                mSelecthash.add(mSelectedList.get(i));
            }
        }

        changeCommitText();

        mImagePagerAdapter = new ImagePagerAdapter(mAllDataList);
        mImageViewPager.setAdapter(mImagePagerAdapter);
		mImageViewPager.setCurrentItem(mPosition);


        updatePagerIndicator();

        mImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                mPosition = position;
                updatePagerIndicator();
                refreshImage(mPosition);
            }
        });
        refreshImage(mPosition);
    }

    /**
     * Only mode 0 sets the flag passed with the broadcast. The method then closes the picker
     * activity and this one.
     */
    private void sendPickedPhoto(){
        boolean mExcContainsImg = mPreviewMode == 0;
        PhotoPickBroadcastManager.sendPickedPhotoListBroadcast(mContext, mSelectedList,mExcContainsImg);
        PhotoPickActivity.finishSelf(mContext);
        finish();
    }




    @Override
    public void onClick(View v) {
	  if(v.getId() ==  R.id.btn_back){
		  finish();
	  }else if(v.getId() ==  R.id.btn_commit){
        // In modes 0 and 1, an empty selection first selects the current image and then sends
        // after 300 ms on Handler_. Mode 4 sends only the current index. Other modes do nothing on
        // commit.
        switch (mPreviewMode){
            case 0:
            case 1:
                if(mSelectedList.size()==0){
                    handleCheckAction();
                    Handler_.getInstance().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sendPickedPhoto();
                        }
                    }, 300);
                }else{
                    sendPickedPhoto();
                }
                break;
            case 4:
                PhotoPickBroadcastManager.sendActionPositionBroadcast(mContext, mPosition);
                PhotoPickActivity.finishSelf(mContext);
                finish();
                break;
        }
	  }else if(v.getId() == R.id.btn_select || v.getId() == R.id.select_layout_preview){
          handleCheckAction();
       }else if(v.getId()==R.id.btn_save_preview){
		  
		  // Mode 2 saves the current image at once, mode 5 opens the menu, and other modes ignore
		  // the button.
		  if(mPreviewMode == 2){
			  saveBitmapToSystemPhoto(mAllDataList.get(mPosition));
		  }
		  else if(mPreviewMode == 5){
			  showDownloadMenu(v);
		  }
	  }
    }

	/**
	 * The menu is built on the first call and cached. The save item reads mPosition when it is
	 * clicked, so it saves the page shown at that moment. The batch item exists only in mode 5 and
	 * opens the picker with the full list.
	 */
	private void showDownloadMenu(View v){

		if(mDownloadMenu==null){
			mDownloadMenu=new IOSMenu(mContext);
			List<MenuInfo> menus = new ArrayList<MenuInfo>();

			MenuInfo mi = new MenuInfo(2000, -1, "保存照片到相册", new MenuInfo.MenuClickListener() {

				@Override
				public void OnClickListener(int tag) {

					saveBitmapToSystemPhoto(mAllDataList.get(mPosition));
				}
			});
			menus.add(mi);

			if(mPreviewMode == 5){
				MenuInfo mi1 = new MenuInfo(2001, -1, "批量下载图片", new MenuInfo.MenuClickListener() {

					@Override
					public void OnClickListener(int tag) {

						if(mAllDataList != null && mAllDataList.size() != 0){
							PhotoNav.goPhotoPickActivity(mContext, mAllDataList, 0, 12);
						}
					}
				});
				menus.add(mi1);
			}
			mDownloadMenu.setMenus(menus);
		}
		mDownloadMenu.showAsUpward(v);
	}
     /**
     * 更新页面指示器
     */
    private void updatePagerIndicator(){
        // Example: the first page of 5 gives "1 / 5", which goes to both the header and the
        // footer.
        String indicatorText=(mPosition+1)+" / "+mAllDataList.size();
        mPagerIndicatorView.setText(indicatorText);
        mPickerFooter.updateIndicator(indicatorText);
    }


    /**
     * Toggles the current image and broadcasts the change. The limit applies only when adding:
     * with mMaxCount 9 and 9 selected, adding shows the max dialog and changes nothing, while
     * removing is always allowed.
     */
    private void handleCheckAction(){
        String url = mAllDataList.get(mPosition);
        if (mSelecthash.contains(url)) {
            mSelecthash.remove(url);
            // List.remove(Object) drops only the first matching entry.
            mSelectedList.remove(mAllDataList.get(mPosition));
            PhotoPickBroadcastManager.sendPhotoMidunSelectBroadcast(mContext, url);
        } else if (mSelecthash.size() + 1 > mMaxCount) {//如果超过最大张数
            PhotoNav.showMaxDialog(PreViewActivity.this,mMaxCount);
        } else {
            mSelecthash.add(url);
            mSelectedList.add(mAllDataList.get(mPosition));
            PhotoPickBroadcastManager.sendPhotoMidSelectBroadcast(mContext, url);
        }
        refreshImage(mPosition);
        changeCommitText();
    }
	private void refreshImage(int position){
		// Only the footer check box drawable changes: wave_check2 when the current image is
		// selected, wave_check3 otherwise.
		if(mSelecthash.contains(mAllDataList.get(position))){
            mPickerFooter.getCheckBox().setImageDrawable(getResources().getDrawable(R.drawable.wave_check2));
        }else{
            mPickerFooter.getCheckBox().setImageDrawable(getResources().getDrawable(R.drawable.wave_check3));
        }
	}

    private String getCommitWords(){
        // Mode 1 uses the literal with a trailing space before the count; every other mode uses
        // the send string resource.
        return mPreviewMode==1?"确认 ":getString(R.string.send);
    }

    private void changeCommitText(){
        //只有模式0和1需要显示勾选数量
        if(mPreviewMode==0 || mPreviewMode==1 ){
            if(mSelecthash.size()>0){
                mPickerFooter.updateCommitInfo(getCommitWords()+mSelecthash.size()+"/"+mAllDataList.size());
            }else{
                mPickerFooter.updateCommitInfo(getCommitWords());
            }
        }
    }

	/**
	 * Builds one page per entry of the list it is given, inflating a new layout each time; no page
	 * state is kept.
	 */
	private class ImagePagerAdapter extends PagerAdapter {


		private ArrayList<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> image) {
			this.images = image;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		/**
		 * Returning POSITION_NONE makes the pager rebuild every page when the data set changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			 //此处实现刷新效果。
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			TopicLocaL.TargetSize size = null;
			String url = images.get(position);

            int height = DisplayUtil.getScreenHeight();
            int width = DisplayUtil.getScreenWidth();

			// Size source in order: the caller's size scaled to the screen, else the bounds of a
			// local file read from its header only; a remote URL without a size keeps the defaults
			// below.
			if (mAllDataSize != null && mAllDataSize.get(position) != null) {
				size = mAllDataSize.get(position);
				size = TopicLocaL.calculateTargetSize(width, height, size.mTargetw, size.mTargeth);
			}else if(!TextUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://")){

				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds, decodeFile fills outWidth and outHeight without
				// allocating pixels.
				options.inJustDecodeBounds = true;
				options.inScaled = false;
				BitmapFactory.decodeFile(images.get(position), options);
				int orgWidth = options.outWidth;
				int orgHeight = options.outHeight;
				size = TopicLocaL.calculateTargetSize(width, height, orgWidth, orgHeight);
			}

			int targetw = DisplayUtil.getScreenWidth();
			int targeth = DisplayUtil.getScreenWidth();

			if(size != null){
				targetw = size.mTargetw;
				targeth = size.mTargeth;
			}

			if(!TextUtils.isEmpty(url)){
				if(url.contains("http://") || url.contains("https://")){
					ImageService imageService = ServiceManager.get(ImageService.class);
					imageService.bindImage(imageView, images.get(position), R.drawable.wave_default_error, targetw, targeth);
				}else{

					Request request=new Request.Builder(images.get(position), R.drawable.wave_default_error)
							.setBitmapType(Request.ORIGINAL)
							.resize(targetw, targeth)
							.build();
					LocalPhotoLoader.getInstance(). intoView(imageView,request);
				}
			}
			view.addView(imageLayout, 0);
			PhotoViewAttacher.OnViewTapListener tapListener = new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					// Tap behaviour depends on the mode: 2, 3 and 4 close, 0 and 1 toggle the
					// header, footer and indicator, and 5 does nothing.
					switch (mPreviewMode){
						case 2:
						case 3:
						case 4:
							finish();
							break;
						case 0:
						case 1:
							if(mIsDecShow){
								headerViewHide();
								footerViewHide();
                                pagerIndicatorViewHide();
								mIsDecShow=false;
							}else{
								headerViewShow();
								footerViewShow();
                                pagerIndicatorViewShow();
								mIsDecShow=true;
							}
							break;
					}
				}
			};
			imageView.setOnViewTapListener(tapListener);


			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					boolean ret = false;
					// Only modes 2 and 5 consume the long press and open the menu; otherwise false
					// is returned and the event is left unhandled.
					switch (mPreviewMode) {

					case 2:
					case 5:
						ret = true;
						showDownloadMenu(v);
					}

					return ret;
				}
			});
			
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page layout itself, so the key and the view are the same
			// object.
			return view.equals(object);
		}


		/**
		 * Nothing is restored or saved here; pages are always rebuilt from the list.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}


	}


    private void saveBitmapToSystemPhoto(final String urlstr) {
    	
    	// DownFile does network and file I/O, so it runs on AliThreadPool and never on the calling
    	// thread.
    	AliThreadPool.runNow(new Runnable() {
			
			@Override
			public void run() {
				DownFile(urlstr);
			}
		});
    }
    
    
    /**
     * Writes the download to a file named after the current millis with .jpg in the save folder,
     * with 10-second connect and read timeouts and a 10 KB copy buffer. Exceptions are printed,
     * and both streams are closed in finally. An empty URL toasts save_fail.
     */
    private void DownFile(final String urlstr){
    	
    	if(TextUtils.isEmpty(urlstr)){
            Handler_.getInstance().post(new Runnable(){

                @Override
                public void run() {
                    ToastUtil.showToast(R.string.save_fail);
                }
            });
        	return;
    	}
    	
    	  File appDir = new File(android.os.Environment.getExternalStorageDirectory(), "1688SaveImage");
          if (!appDir.exists()) {
              appDir.mkdirs();
          }
    	
          // If the folder still does not exist after mkdirs, nothing is downloaded and no toast is
          // shown.
          if (appDir.exists()) {
              String fileName = System.currentTimeMillis() + ".jpg";
              File tempFile = new File(appDir, fileName);
              
         		InputStream is = null;
         		OutputStream os = null;
         		try {
         			URL url = new URL(urlstr);
         			URLConnection conn = url.openConnection();
         			conn.setConnectTimeout(10000);
         			conn.setReadTimeout(10000);
         			conn.connect();

         			is = new BufferedInputStream(conn.getInputStream());
         			os = new FileOutputStream(tempFile);
         			byte[] data = new byte[10 * 1024];
         			int count = -1;
         			while ((count = is.read(data)) != -1) {
         				os.write(data, 0, count);
         				os.flush();
         			}
         		} catch (MalformedURLException e) {
         			e.printStackTrace();
         		} catch (FileNotFoundException e) {
         			e.printStackTrace();
         		} catch (IOException e) {
         			e.printStackTrace();
         		} catch (Exception e) {
         			e.printStackTrace();
         		}finally{

         			if (is != null) {
         				try {
         					is.close();
         				} catch (IOException e) {
         					e.printStackTrace();
         				}
         			}

         			if (os != null) {
         				try {
         					os.close();
         				} catch (IOException e) {
         					e.printStackTrace();
         				}
         			}
              }
         		
         		
         		try {
         		// The file counts as saved only if FileUtil reads image dimensions from it. Then a
         		// media scan broadcast asks the system to index the file and a success toast is
         		// posted. A null result shows no toast, and an exception toasts save_fail.
         		if(FileUtil.getBitmapDims(tempFile.getAbsolutePath())!=null){
         			  mContext.sendBroadcast(new Intent(
                              Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                              Uri.parse("file://" + tempFile.getAbsolutePath())));      
         			  
                     Handler_.getInstance().post(new Runnable(){
                         
                     	@Override
                     	public void run() {
							ToastUtil.showToast(R.string.hase_save);
                         }
                     	
                     });
         		}
         		}catch (Exception e){
                    Handler_.getInstance().post(new Runnable(){

                        @Override
                        public void run() {
                            ToastUtil.showToast(R.string.save_fail);
                        }
                    });
         		}
          }
 }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void headerViewHide(){

        // Slides the header up by its own height over ANI_TIME (200 ms); headerViewShow moves it
        // back to Y 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mHeaderlayout, "Y", -1 * (mHeaderlayout.getHeight()));
        anim.setDuration(ANI_TIME);
        anim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void headerViewShow(){

        ObjectAnimator anim = ObjectAnimator.ofFloat(mHeaderlayout, "Y", 0f);
        anim.setDuration(ANI_TIME);
        anim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void footerViewShow(){

        // The footer and indicator fade through alpha only, so they stay in the layout while
        // hidden.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mPickerFooter, "Alpha", 1f);
        anim.setDuration(ANI_TIME);
        anim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void footerViewHide(){

        ObjectAnimator anim = ObjectAnimator.ofFloat(mPickerFooter, "Alpha", 0f);
        anim.setDuration(ANI_TIME);
        anim.start();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pagerIndicatorViewShow(){

        ObjectAnimator anim = ObjectAnimator.ofFloat(mPagerIndicatorView, "Alpha", 1f);
        anim.setDuration(ANI_TIME);
        anim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pagerIndicatorViewHide(){

        ObjectAnimator anim = ObjectAnimator.ofFloat(mPagerIndicatorView, "Alpha", 0f);
        anim.setDuration(ANI_TIME);
        anim.start();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		PhotoPickStorageManager.getInstance().clearData(PreViewActivity.class.getName());

		if(mSelectImgFilter !=null){
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					mSelectImgReceiver);
		}
		if(mBatDownloadTask != null && !mBatDownloadTask.isFinished()){
			mBatDownloadTask.stop();
		}

	}
}
