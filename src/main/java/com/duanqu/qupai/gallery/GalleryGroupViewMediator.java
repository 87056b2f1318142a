/*
 * Shows video entries as a ListView of day groups, newest day first, and adds one more group each
 * time the list draws its last row. fetchData walks backward one day at a time from a given end
 * time and asks GalleryManager.search for entries modified in that window. The first day that has
 * entries is appended as a GalleryItemGroup. The adapter builds one GalleryItemGroupMediator per
 * recycled row, and every grid click goes through a proxy to whatever listener is set at the time
 * of the click.
 */
package com.duanqu.qupai.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.duanqu.qupai.bean.VideoInfoBean;
import com.duanqu.qupai.utils.AsynImageLoader;

import java.util.ArrayList;

public class GalleryGroupViewMediator {

	private final GalleryManager _Manager;
	private final ListView _ListView;
	private ArrayList<VideoInfoBean> _dataList = new ArrayList<VideoInfoBean>();
	private View.OnClickListener _Listener;
	private long _TimestampBegin;
	/**
	 * Becomes true once the backward scan passes _TimestampBegin; from then on fetchData does
	 * nothing.
	 */
	private boolean _EndReached;	
	
	private AsynImageLoader _ImageLoader;
	
	private final ArrayList<GalleryItemGroup> _GroupList =
			new ArrayList<GalleryItemGroup>();
	
	private final BaseAdapter _GroupAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return _GroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return _GroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GalleryItemGroupMediator holder;
			if (convertView == null) {
				// New rows get the proxy rather than _Listener itself, so a listener set later by
				// setItemOnClickListener still reaches rows built earlier.
				holder = new GalleryItemGroupMediator(_Manager, parent, _ListenerProxy,_ImageLoader);
				convertView = holder.getView();
			} else {
				// The holder is the GalleryItemGroupMediator that tagged its own view when it was
				// created.
				holder = (GalleryItemGroupMediator)convertView.getTag();
			}
			// reaching the last group loads the next older day
			if (position + 1 == _GroupList.size()) {
				// The last group's range begin becomes the end of the next day to scan; for
				// example, a group covering D minus one day to D continues the scan from D minus
				// one day.
				fetchData(_GroupList.get(position).getModificationRangeBegin());
			}
			holder.setData(_GroupList.get(position));
			return convertView;
			
		}
	};
	
	private final View.OnClickListener _ListenerProxy = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (_Listener != null) {
				_Listener.onClick(v);
			}
		}
	};
	
	public GalleryGroupViewMediator(ListView listView,
			GalleryManager manager, ArrayList<VideoInfoBean> dataList,AsynImageLoader imageLoader) {
		_ListView = listView;
		_Manager = manager;
		_dataList = dataList;
		_ImageLoader = imageLoader;
		
		View container = (View)_ListView.getParent();

		_ListView.setAdapter(_GroupAdapter);

		long now = System.currentTimeMillis();
		// Rounds up to the next multiple of a day since the epoch; for example, 1.5 days gives 2
		// days, so the first window covers the whole current day.
		now = (now / MILLISEC_PER_DAY + 1) * MILLISEC_PER_DAY;
		// Scan floor, set 360 days before that boundary.
		_TimestampBegin = now - MILLISEC_PER_DAY * 30 * 12;

		fetchData(now);
	}
	
	public void setItemOnClickListener(View.OnClickListener listener) {
		_Listener = listener;
	}
	
	public static final long MILLISEC_PER_DAY = 24 * 60 * 60 * 1000;
	
	private void fetchData(long end) {
		if (!_EndReached) {
			GalleryItemGroup model = new GalleryItemGroup();
			// Days with no entries are skipped, and the loop stops at the first day that has
			// entries or at the floor.
			while (end > _TimestampBegin) {
				model.setModificationRange(end - MILLISEC_PER_DAY, end);
				GalleryItem[] items = _Manager.search(end - MILLISEC_PER_DAY,end,_dataList);
				if (items != null && items.length != 0) {
					_Manager.sortLatestFirst(items);
					model.setData(items);
					_GroupList.add(model);
					_GroupAdapter.notifyDataSetChanged();
					break;
				}
				end -= MILLISEC_PER_DAY;
			}
			// When a group was found, end is still above the floor, so the flag stays false.
			_EndReached = end <= _TimestampBegin;
		}
	}
	
	public void refresh() {
		_GroupAdapter.notifyDataSetChanged();
	}
}
