/*
 * Shows one video as a grid cell with a thumbnail, loaded through AsynImageLoader, and a duration
 * label. setData keeps the item so that onMetaDataUpdate can write the duration later, once it is
 * known.
 */
package com.duanqu.qupai.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.utils.AsynImageLoader;

public class GalleryItemViewMediator {

	private GalleryItem _Data;
	private final View _ItemView;
	private final ImageView _ThumbnailView;
	private final TextView _DurationView;
	private AsynImageLoader mImageLoader;
	
	public GalleryItemViewMediator(Context context, ViewGroup parent, AsynImageLoader imageLoader) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mImageLoader = imageLoader;
		_ItemView = inflater.inflate(R.layout.gallery_grid_item, parent, false);
		_ItemView.setTag(this);
		_ThumbnailView = (ImageView)_ItemView.findViewById(R.id.gallery_grid_item_thumbnail);
		_DurationView = (TextView)_ItemView.findViewById(R.id.gallery_grid_item_desc);
	}
	
	public View getView() {
		return _ItemView;
	}
	
	public void setData(GalleryItem data) {
		_Data = data;
		// A duration of 0 means not known yet, so the label keeps whatever text it had before.
		if (_Data.duration != 0) {
			onMetaDataUpdate();
		}
		
		// The default icon shows until the loader delivers the thumbnail for this path and id.
		mImageLoader.showImageAsyn(_ThumbnailView, data.path.getAbsolutePath(), data.thumbId, R.drawable.import_default_icon);
	}
	
	public GalleryItem getData() {
		return _Data;
	}
	
	// shows the duration as m:ss
	public void onMetaDataUpdate() {
		if (_Data.duration != 0) {
			// Rounds to the nearest second: 125,400 ms gives 125 s, which becomes 2 minutes and 5
			// seconds, shown as 2:05; 59,600 ms rounds to 60 s and is shown as 1:00.
			int sec = Math.round(((float)_Data.duration) / 1000);
			String mins = "0";
			if (sec >= 60) {
				mins = String.valueOf(sec / 60);
				sec = sec % 60;
			}
			String secs = sec < 10 ? ("0" + sec) : ("" + sec);
			_DurationView.setText(mins + ":" + secs);
		}
	}

}
