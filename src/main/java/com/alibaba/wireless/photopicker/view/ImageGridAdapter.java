package com.alibaba.wireless.photopicker.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.photopicker.localphotoloader.LocalPhotoLoader;
import com.alibaba.wireless.photopicker.localphotoloader.Request;
import com.alibaba.wireless.photopicker.model.Image;
import com.alibaba.wireless.photopicker.util.PhotoNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * the adapter of the photo grid.
 *
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * the context of the adapter.
     */
    private Activity mContext;
    
    /**
     * use to inflate the view of the item.
     */
    private LayoutInflater mInflater;
    
    /**
     * the params of the item of the grid listview.
     */
    private LayoutParams mItemLayoutParams;
    
    //true===需要显示select图片
    private boolean showSelectIndicator = true;
    
    /**
     * the images to show in the activity.
     */
    private List<Image> mImages = new ArrayList<Image>();
    
    /**
     * the selected images.
     */
    private ArrayList<Image> mSelectedImages = new ArrayList<Image>();
    
    /**
     * Selected images keyed by path. Every selected-state check uses this map, so it must stay in
     * step with mSelectedImages.
     */
    private HashMap<String, Image> mSelectedHash = new HashMap<String, Image>();
    
    /**
     * the max  count of the photo you choose.if the mSelectedImages.size() > mMaxCount,
     * show a alert dialog to tell user means you have choose too more photo,
     * we use 9 as the default value.
     */
    private int mMaxCount = 9;
    /**
     * the size of the item, a item is a square ,also the thumb image size.
     */
    private int mItemSize;
    
    private boolean mIsLoad = true;
    
    /**
     * Adds only when the path is not already selected, so repeated calls never duplicate an entry.
     * Changes the list and the hash together, then redraws the grid.
     */
    public void select(Image img) {
    	if (!mSelectedHash.containsKey(img.mPath)) {
    		mSelectedHash.put(img.mPath, img);
    		mSelectedImages.add(img);
    		notifyDataSetChanged();
    	}
    	
    }
    
    /**
     * The hash entry is removed by path, and the list entry by the Image object itself.
     */
    public void unSelect(Image img) {
    	if (mSelectedHash.containsKey(img.mPath)) {
    		mSelectedHash.remove(img.mPath);
    		mSelectedImages.remove(img);
    		notifyDataSetChanged();
    	}
    }
    /**
     * Returns the adapter's own list, not a copy. Changes made by the caller alter the selection
     * directly.
     */
    public ArrayList<Image> getAllSelect() {
    	return mSelectedImages;
    }
    
    public HashMap<String, Image> getAllSelectHash() {
    	return mSelectedHash;
    }
    
    /**
     * setData stores the caller's list as is. This cast therefore only works when that list was an
     * ArrayList.
     */
    public ArrayList<Image> getGridData() {
    	return (ArrayList<Image>)mImages;
    }

    /**
     * this is the constructor function of ImageGridAdapter.
     * @param context
     */
    public ImageGridAdapter(Activity context, int maxCount) {
        mContext = context;
        // The cap on selections that handleChooseAction enforces.
        mMaxCount = maxCount;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //set layout params to default value, means -1.
        mItemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    
    /**
     * set the listener of the indicator click.
     * @param indicatorClick
     */
    public void setIndicatorClick(IndicatorClick indicatorClick) {
        this.mIndicatorClick = indicatorClick;
    }
    
    /**
     * if need show the indicator, used for send a photo.default value is true.
     * @param ifShow
     */
    public void showSelectIndicator(boolean ifShow) {
    	showSelectIndicator = ifShow;
    }
    
    /**
     * the click event of the indicator image.
     */
    private IndicatorClick mIndicatorClick;
    
    /**
     * use to deal with the indicator image of each item.
     *
     */
    public static interface IndicatorClick{
        public void onIndicatorClick(ArrayList<Image> mSelectedImages, int position);
    }
    
    /**
     * set the data.
     * @param images
     */
    public void setData(List<Image> images) {
        // A non-empty list is kept by reference and becomes the grid data. A null or empty list
        // clears the current data list in place instead.
        if (images != null && images.size() > 0) {
            mImages = images;
        } else {
            mImages.clear();
        }
        notifyDataSetChanged();
    }
    
    /**
     * set the column width, if it changes , re layout.
     * @param itemSize
     */
    public void setItemSize(int itemSize) {
        //we should set the width and height of the item
        if (mItemSize != itemSize) {
            mItemSize = itemSize;
            //re-layout the child to resize it's width and height
            mItemLayoutParams = new LayoutParams(mItemSize, mItemSize);
            notifyDataSetChanged();
        }

    }
    
    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Image getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wave_list_item_image, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Image img = mImages.get(position);
        // A path of "CAMERA_ITEM" marks the camera tile. It shows the camera view, hides the
        // indicator and binds no image.
        if (img.mPath.equals("CAMERA_ITEM")) {
        	holder.cameraView.setVisibility(View.VISIBLE);
        	holder.indicatorlayout.setVisibility(View.GONE);
        }else {
        	holder.indicatorlayout.setVisibility(View.VISIBLE);
        	holder.cameraView.setVisibility(View.GONE);
            holder.bindData(getItem(position), position);
        }
        //refresh the item of the gridview
        LayoutParams lp = (LayoutParams) convertView.getLayoutParams();
        //if the height of the layout params is not equal to itemsize, we sure it changes, then reset it. 
        //because the layoutParams we use is the same object,if we don't reset, the height and width will not
        //renew.
        if (lp.height != mItemSize) {
            //reset the item params.
            convertView.setLayoutParams(mItemLayoutParams);
        }
        return convertView;
    }
    
    /**
     * Looked up once, when the adapter is created, and shared by every cell.
     */
    ImageService imageService = ServiceManager.get(ImageService.class);
    /**
     * use Holder can reuse the item view, not create and inflate view every times.
     *
     */
    class ViewHolder {
        AlibabaImageView image;
        ImageView localImage;
        View  indicatorlayout;
        ImageView indicatorimage;
        View cameraView;

        ViewHolder(View view) {
            image = (AlibabaImageView) view.findViewById(R.id.image);
            localImage = (ImageView) view.findViewById(R.id.local_image);
            indicatorlayout = view.findViewById(R.id.checklayout);
            indicatorimage = (ImageView) view.findViewById(R.id.checkmark);
            cameraView = view.findViewById(R.id.camera_view);
        }

        /**
         * deal with the data you set.
         * @param data
         * @param index
         */
        void bindData(final Image data, final int index) {
            // A null item leaves the recycled cell showing whatever it showed before.
            if (data == null) {
                return;
            }
            // update your view here
            updateChooseState(data);
            //load the image
            loadImage(data);
            // The listener is set again on every bind. That way data and index match the cell's
            // current position after recycling.
            indicatorlayout.setOnClickListener(new View.OnClickListener() {
                            
                @Override
                public void onClick(View v) {
                	handleChooseAction(data, index);
                }
            });
            
        }
        
        /**
         * use to deal with the user choose action.
         * @param img
         * @param index
         */
        private void handleChooseAction(Image img, int index) {
        	// Tapping toggles. An already-selected path is removed. Otherwise the image is added
        	// only if that stays within mMaxCount.
        	if (mSelectedHash.containsKey(img.mPath)) {
        		mSelectedImages.remove(img);
        		mSelectedHash.remove(img.mPath);
        	}else {
        		// Example: with mMaxCount 9 and 9 selected, 10 > 9 shows the dialog and returns.
        		// Nothing changes and the callback is not called.
        		if ((mSelectedImages.size() + 1) > mMaxCount) {
        			PhotoNav.showMaxDialog(mContext, mMaxCount);
        			return;
        		}
        		if (!mSelectedHash.containsKey(img.mPath)) {
        			mSelectedImages.add(img);
        			mSelectedHash.put(img.mPath, img);
        		}
        	}
        	if (mIndicatorClick != null) {
	            // The callback receives the live selection list after the change.
	            mIndicatorClick.onIndicatorClick(mSelectedImages, index);
        	}
        	      
        	// Only this cell's indicator is refreshed here. The grid is not notified, unlike in
        	// select and unSelect.
        	updateChooseState(img);
        }
        
        private void loadImage(Image img){
            // mItemSize stays 0 until setItemSize is called, and no image is loaded before then.
            if (mItemSize > 0) {
            	if (img.mPath.contains("http://") || img.mPath.contains("https://")) {
            		if (image.getVisibility() != View.VISIBLE) {
                        image.setVisibility(View.VISIBLE);
                    }
                    if (localImage.getVisibility() != View.GONE) {
                    	localImage.setVisibility(View.GONE);
                    }
            		imageService.bindImage(image, img.mPath, R.drawable.wave_default_error, mItemSize, mItemSize);
            	}else {
            		if (image.getVisibility() != View.GONE) {
                        image.setVisibility(View.GONE);
                    }
                    if (localImage.getVisibility() != View.VISIBLE) {
                    	localImage.setVisibility(View.VISIBLE);
                    }
                	Request request = (new Request.Builder(img.mPath, R.drawable.wave_default_error))
                			.setBitmapType(Request.THUMB)
                            .resize(mItemSize, mItemSize)
                            .build();
                    LocalPhotoLoader.getInstance().intoView(localImage,  request);
            	}
               
            }  
        }

        /**
         * change the image indicator state.
         * @param img
         */
        private void updateChooseState(Image img) {
        	if (showSelectIndicator) {
	        	if (mSelectedHash.containsKey(img.mPath)) {
	                indicatorimage.setImageResource(R.drawable.photo_pick_selected);
	            }else { 
	                indicatorimage.setImageResource(R.drawable.photo_pick_nomral);
	            }
        	} else {
        		// getView makes the layout visible before calling bindData, so this runs later and
        		// hides it again on every bind.
        		indicatorlayout.setVisibility(View.GONE);
        	}
        }
    }
    
    /**
     * change the load state of the adapter, if it is set true, reload data.
     * @param isLoad
     */
    public void loadBitmap(boolean isLoad) {
        mIsLoad = isLoad;
        // Refreshes only when loading is turned on, so pausing does not rebind visible cells.
        LocalPhotoLoader.getInstance().setStartLoading(isLoad);
        if (mIsLoad) {
            notifyDataSetChanged();
        }
    }
}
