/*
 * Generic base adapter that keeps one List as its data set, leaving getView to subclasses. The
 * constructor prepares the inflater, context and image service that subclasses use when building
 * rows. setList replaces the list, echoList appends to it or adopts it, and clearDatas, remove and
 * insert change it in place. Each of these calls notifyDataSetChanged only when it actually
 * changes the data. onDestroy empties the list and drops the context and inflater, so the adapter
 * cannot build rows afterward.
 */
package com.alibaba.wireless.weidian.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

import java.util.List;

/**
 * 列表页面通用的adapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext = null;

	protected LayoutInflater mInflater = null;

	/** 分组的Item数据集 */
	protected List<T> group = null;

    protected ImageService imageService;

	public BaseListAdapter (Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
        imageService = ServiceManager.get(ImageService.class);
	}

	@Override
	public int getCount() {
		return null == group ? 0 : group.size();
	}

	@Override
	public T getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if (null != group && group.size() > position) {
			return group.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isEmpty() {
		return group == null ? true : group.isEmpty();
	}

	/**
	 * 设置数据并刷新
	 */
	public void setList(List<T> listFromCache){
		// The list is kept by reference, so later echoList, clearDatas, remove and insert calls
		// modify the caller's list object too.
		this.group = listFromCache;
		this.notifyDataSetChanged();
	}

	/**
	 * 返回group
	 */
	public List<T> getList(){
		return this.group;
	}


	/**
	 * 追加数据并刷新
	 */
	public void echoList(List<T> list) {
		if(list != null){
			if(this.group != null){
				this.group.addAll(list);
			}else{
				// With no current list the given list is adopted as is, not copied.
				this.group = list;
			}
			this.notifyDataSetChanged();
		}
	}
	
	public void onDestroy() {
		clearDatas();
		mContext = null;
		mInflater = null;
	}
	
	public void clearDatas() {
		List<T> list = getList();
		// Nothing is cleared or refreshed for a null or empty list.
		if (list != null && list.size() > 0) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	public void remove(int pos) {
		List<T> list = getList();
		if(list != null && list.size() > 0)
		{
			// The position must be inside the list; List.remove throws otherwise.
			list.remove(pos);
			notifyDataSetChanged();
		}
	}

	public void insert(int position,T object) {
		List<T> list = getList();
		// The insert is skipped when the list is null or empty, so insert(0, x) on an empty list
		// adds nothing.
		if(list != null && list.size() > 0)
		{
			list.add(position,object);
			notifyDataSetChanged();
		}
	}
}
