/*
 * Holds one recorded clip's file path, duration and display state; a new bean starts READY.
 */
package com.taobao.taorecorder.view.recordline;

/**
 * 录制的视频数据bean
 */
public class VideoBean {
	public String videoFile;//视频所在路径
	public long videoTimes;//视频时长
	private State _State = State.READY;

	public State getState() {
		return this._State;
	}
	public void setState(State state) {
		this._State = state;
	}

	@Override
	public String toString() {
		return "[videoFile:"+videoFile+",videoTimes:"+videoTimes+"]";
	}

	/**
	 * CAPTURING marks the live clip, and SELECTED is set on the newest finished clip.
	 */
	public static enum State {
		CAPTURING, READY, SELECTED
	}
}
