/*
 * Tracks recorded clips as one live clip being captured plus a list of finished ones, and notifies
 * two listener lists as clips start, grow, finish, get removed or get cleared. The expected order
 * is onRecordStarted, then onRecordFrame repeatedly, then onRecordPaused, which stores the clip in
 * the list and recomputes the finished total. onRecordFrame needs a prior onRecordStarted, since
 * it writes to the live clip. Durations add the cached sum of finished clips to the live clip's
 * time, in whatever unit videoTimes uses.
 */
package com.taobao.taorecorder.view.recordline;

import com.taobao.taorecorder.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制片段管理类
 */
public class ClipManager {
	/**
	 * Threshold for both the last clip's time and the remaining time; a last clip of 150 or of
	 * exactly 200 counts as within it.
	 */
	public static final int MinTime = 200;
	
	private final ArrayList<OnClipChangeListener> _ClipChangeListenerList = new ArrayList<>();
	private final ArrayList<Listener> _ListenerList = new ArrayList<>();

	private final ArrayList<VideoBean> videos=new ArrayList<>();
	/**
	 * Cached sum of finished clips' videoTimes, refreshed by updateDuration; never includes the
	 * live clip.
	 */
	private long _Duration;
	private int _MaxDuration;
	private int _MinDuration;
	/**
	 * Clip being recorded; null from onRecordPaused until the next onRecordStarted.
	 */
	private VideoBean _LastClip;

	public void addClipChangeListener(OnClipChangeListener cl){
		_ClipChangeListenerList.add(cl);
	}
	public void addListener(Listener l){
		_ListenerList.add(l);
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<VideoBean> getClipList() {
		return videos;
	}

	public void onRecordStarted(VideoBean vb) {
		_LastClip=vb;
		_LastClip.setState(VideoBean.State.CAPTURING);
		dispatchClipCreate(vb);
	}
	public void onRecordFrame(long partTimes) {
		// partTimes replaces the clip's time rather than adding to it, so it must be the clip's
		// running total.
		_LastClip.videoTimes = partTimes;//存入剪切时长
		dispatchClipChange(_LastClip);
	}
	public void onRecordPaused() {
		// A clip is finished only while one is live; the list gets a new READY bean holding just
		// its file and time, not the live object.
		if(_LastClip!=null&&_LastClip.videoTimes>=0){
			VideoBean vb = new VideoBean();
			vb.videoFile=_LastClip.videoFile;
			vb.videoTimes=_LastClip.videoTimes;
			vb.setState(VideoBean.State.READY);
			videos.add(vb);
			_LastClip=null;
			updateDuration();
			dispatchClipChange(vb);
		}
	}

	public void setMaxDuration(int maxDuration) {
		this._MaxDuration = maxDuration;
	}
	public float getMaxDuration() {
		return _MaxDuration;
	}

	public void setMinDuration(int minDuration) {
		this._MinDuration = minDuration;
	}
	public int getMinDuration() {
		return _MinDuration;
	}
	
	public boolean isMinDurationReached() {
		return getDuration()>=_MinDuration;
	}
	public boolean isMaxDurationReached() {
		return getDuration()>=_MaxDuration;
	}

	/**
	 * Finished clips plus the live clip, e.g. 3000 finished and 1200 live gives 4200, narrowed to
	 * int.
	 */
	public int getDuration() {
		return (int)(_Duration+getLastClipDuration());
	}
	private long getLastClipDuration() {
		return _LastClip==null?0:_LastClip.videoTimes;
	}
	public int getRemainingDuration() {
		// Counts finished clips only and clamps at zero, e.g. a maximum of 10000 with 10500
		// finished gives 0.
		return Math.max((int)(_MaxDuration-_Duration), 0);
	}

	private void updateDuration() {
		long duration=0;
		for(VideoBean item: this.videos){
			duration+=item.videoTimes;
		}
		this._Duration = duration;
	}

	public VideoBean[] getClipArray() {
		return this.videos.toArray(new VideoBean[]{});
	}
	public VideoBean getClip(int ix) {
		// An index equal to the list size means the live clip, so 0 to getClipCount()-1 covers
		// finished clips and then the live one.
		return ix==videos.size()?_LastClip:videos.get(ix);
	}
	public int getClipCount() {
		return (_LastClip==null?0:1)+videos.size();
	}

	public boolean isEmpty() {
		return videos.isEmpty();
	}
	public boolean isUnEmpty() {
		return !videos.isEmpty();
	}

	public void removeLastClip() {
		// Removes only the newest finished clip and its file; the live clip is untouched, and an
		// empty list does nothing.
		if(!videos.isEmpty()){
			VideoBean vb = videos.get(videos.size() - 1);
			this.videos.remove(videos.size()-1);//删除最后一个录制片段。
			FileUtils.deleteFile(vb.videoFile);//删除文件
			updateDuration();
			dispatchClipDelete(vb);
		}
	}
	
	/**
	 * 最后一段录制数据的时间
	 * @return -1 表示没有录制数据
	 */
	private long getLastClipTime() {
		if(videos.isEmpty()){
			return -1;
		}else{
			VideoBean vb = videos.get(videos.size() - 1);
			return vb.videoTimes;
		}
	}

	/**
	 * 删除全部数据
	 */
	public void clear() {
		// Empties the list without deleting files and sends only onClipListChange; the live clip
		// stays.
		this.videos.clear();
		updateDuration();
		for(Listener l:this._ListenerList){
			l.onClipListChange(this);
		}
	}

	/**
	 * Create, delete and clear events go to Listener, while per-frame updates and state changes go
	 * to OnClipChangeListener.
	 */
	private void dispatchClipDelete(VideoBean vb) {
		for(Listener l:this._ListenerList){
			l.onClipDelete(this,vb);
		}
	}
	private void dispatchClipCreate(VideoBean vb) {
		for(Listener l:this._ListenerList){
			l.onClipCreate(this,vb);
		}
	}
	private void dispatchClipChange(VideoBean vb) {
		for(OnClipChangeListener l:this._ClipChangeListenerList){
			l.onClipChange(this,vb);
		}
	}

	public void setLastClipSelected(boolean value) {
		if(!this.videos.isEmpty()){
			VideoBean vb = this.videos.get(videos.size()-1);
			vb.setState(value?VideoBean.State.SELECTED:VideoBean.State.READY);
			this.dispatchClipChange(vb);
		}
	}

	/**
	 * 最后一段录制数据是否达到最小时间
	 */
	public boolean isLastClipMinTime() {
		// The -1 from getLastClipTime makes this false when no finished clip exists.
		return getLastClipTime()>=0&&getLastClipTime()<=MinTime;
	}

	/**
	 * 是否达到跳跃点
	 */
	public boolean isReachJumpTime() {
		// True once MinTime or less remains before the maximum, counting finished clips only.
		return getRemainingDuration()<=MinTime;
	}

	public interface Listener {
		void onClipCreate(ClipManager mClipManager, VideoBean vb);

		void onClipDelete(ClipManager mClipManager, VideoBean vb);

		void onClipListChange(ClipManager mClipManager);
	}

	public interface OnClipChangeListener {
		void onClipChange(ClipManager mClipManager, VideoBean vb);
	}
}
