/*
 * Binds one day group to a row view that has a title and a GridLayout with one
 * GalleryItemViewMediator per item. setData grows or shrinks the list of child views to match the
 * item count, reusing the children it already has, then passes each item to its child. The row
 * view is tagged with this mediator so a recycled row can be rebound. onUpdate rewrites the
 * duration label of every child once metadata has arrived.
 */
package com.duanqu.qupai.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.utils.AsynImageLoader;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class GalleryItemGroupMediator implements GalleryManager.UpdateCallback {

	private final View _GroupView;
	private final GridLayout _GridLayout;
	private final ArrayList<GalleryItemViewMediator> _ViewList;
	private final GalleryManager _Manager;
	private final View.OnClickListener _Listener;
	private final TextView _TitleView;
	private AsynImageLoader _ImageLoader;
	
	public GalleryItemGroupMediator(GalleryManager manager, ViewGroup parent,
			View.OnClickListener listener,AsynImageLoader imageLoader) {
		_ViewList = new ArrayList<GalleryItemViewMediator>();
		_Manager = manager;
		_ImageLoader = imageLoader;
		
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		_GroupView = inflater.inflate(R.layout.gallery_group_item, parent, false);
		_GroupView.setTag(this);
		_TitleView = (TextView)_GroupView.findViewById(R.id.gallery_group_item_text);
		_GridLayout = (GridLayout)_GroupView.findViewById(R.id.gallery_group_item_grid);
		_Listener = listener;
	}
	
	private GalleryItem[] _ItemList;
	
	public void setData(GalleryItemGroup data) {
		Context context = _GridLayout.getContext();
		// Null data gives size 0, which clears the grid but leaves the old title in place.
		int dataSize = data == null ? 0 : (data.getItemList().length);
		
		// Children are kept across rebinds; for example, rebinding a 5-item row to 3 items removes
		// the last 2 and reuses the first 3.
		while (_ViewList.size() < dataSize) {
			GalleryItemViewMediator holder = new GalleryItemViewMediator(context, _GridLayout, _ImageLoader);
			// Each child's view is tagged with its GalleryItemViewMediator, so the shared click
			// listener can read the item from the clicked view.
			holder.getView().setOnClickListener(_Listener);
			_ViewList.add(holder);
			_GridLayout.addView(holder.getView());
		}
		
		while (_ViewList.size() > dataSize) {
			GalleryItemViewMediator holder = _ViewList.remove(_ViewList.size() - 1);
			_GridLayout.removeView(holder.getView());
		}
		
		if (data != null) {
			_TitleView.setText(data.getTitle(context));
			_ItemList = data.getItemList();
			for (int i = 0; i < _ViewList.size(); ++i) {
				_ViewList.get(i).setData(_ItemList[i]);
			}
		}
	}
	
	public View getView() {
		return _GroupView;
	}

	@Override
	public void onUpdate(GalleryManager manager, GalleryItem... items) {
		for (GalleryItemViewMediator mediator : _ViewList) {
			mediator.onMetaDataUpdate();
		}
	}
}
