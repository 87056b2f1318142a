/*
 * Connects a ClipManager to the recording timeline views: it acts as the chart adapter for the
 * segmented bar behind the clip list and listens to each clip event to redraw it. Each redraw also
 * moves a time-point marker to the end of the drawn segments, and a handler loop blinks that
 * marker every 500 ms between startAnim and stopAnim. Layout weights place a spacer marking the
 * minimum duration against the maximum on the underlay.
 */
package com.taobao.taorecorder.view.recordline;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.taorecorder.R;

/**
 * 分段录制view逻辑组件
 */
public class RecorderTimeline extends ChartAdapter.Stub implements
        ClipManager.OnClipChangeListener, ClipManager.Listener {
  private final View _Root;
  private final LinearLayout _Underlay;
  private final View _ClipListView;

  private final HSegmentedBarChartDrawable _Drawable = new HSegmentedBarChartDrawable();
  private ClipManager _ClipManager;
  /**
   * 最小录制时间
   */
  private final View _MinDurationSpacer;
  private final Drawable _ItemDrawable;
  /**
   * Reused state array filled by getDrawable; a zero fills an unused slot.
   */
  private final int[] _DrawableStateList = new int[2];

  private Handler _handler = new Handler();
  private final ImageView iv_timepoint;
  /**
   * Toggles marker visibility and reposts itself, so it keeps running until its callbacks are
   * removed.
   */
  private Runnable _runnableTimer = new Runnable() {
    @Override
    public void run() {
      if (iv_timepoint.isShown()) {
        iv_timepoint.setVisibility(View.INVISIBLE);
      } else {
        iv_timepoint.setVisibility(View.VISIBLE);
      }
      _handler.postDelayed(this, 500);
    }
  };

  public RecorderTimeline(View root, ClipManager mClipManager) {
    this._Root = root;
    this._ClipListView = _Root.findViewById(R.id.clip_list);
    this._Underlay = (LinearLayout) _Root.findViewById(R.id.timeline_underlay);
    this._MinDurationSpacer = _Root.findViewById(R.id.min_capture_duration_spacer);

    this._Drawable.setAdapter(this);
    this._ClipListView.setBackgroundDrawable(_Drawable);

    this._ItemDrawable = root.getResources()
                             .getDrawable(R.drawable.taorecorder_timeline_clip_selector);

    this.iv_timepoint = (ImageView) _Root.findViewById(R.id.iv_timepoint);
    // Runs last because it relies on the views and drawable found above and redraws the chart.
    setClipManager(mClipManager);
  }

  private void setClipManager(ClipManager mClipManager) {
    this._ClipManager = mClipManager;
    this._ClipManager.addClipChangeListener(this);
    this._ClipManager.addListener(this);

    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this._MinDurationSpacer
      .getLayoutParams();
    // With spacer weight at the minimum and the weight sum at the maximum, the spacer spans min
    // over max of the width, e.g. 3000 of 10000 gives 30%.
    lp.weight = _ClipManager.getMinDuration();//最小视频时间可录制时间
    this._MinDurationSpacer.setLayoutParams(lp);
    this._Underlay.setWeightSum(_ClipManager.getMaxDuration());//分段总时长

    //重绘
    invalidateChart();
  }

  /**
   * Once the handler is null, startAnim does nothing and stopAnim only shows the marker.
   */
  public void destory() {
    stopAnim();
    _handler = null;
  }

  public void startAnim() {
    if (_handler != null) {
      _handler.post(_runnableTimer);
    }
  }

  public void stopAnim() {
    if (_handler != null) {
      _handler.removeCallbacks(_runnableTimer);
    }
    // Leaves the marker visible so stopping never leaves it hidden mid-blink.
    iv_timepoint.setVisibility(View.VISIBLE);
  }

  public View getView() {
    return this._Root;
  }

  private void invalidateChart() {
    this._Drawable.invalidateSelf();
    // The marker x follows the end of the drawn segments.
    iv_timepoint.setX(_Drawable.getDrawableWidth());
  }

  @Override
  public void onClipChange(ClipManager mClipManager, VideoBean vb) {
    invalidateChart();
  }

  @Override
  public void onClipListChange(ClipManager mClipManager) {
    invalidateChart();
  }

  @Override
  public void onClipCreate(ClipManager mClipManager, VideoBean vb) {
    invalidateChart();
  }

  @Override
  public void onClipDelete(ClipManager mClipManager, VideoBean vb) {
    invalidateChart();
  }

  @Override
  public float getFloat(int index, int key) {
    // The index may equal the finished-clip count, which yields the live clip.
    VideoBean item = _ClipManager.getClip(index);
    float z = 0;
    switch (key) {
      case HSegmentedBarChartDrawable.KEY_WEIGHT:
        z = (float) item.videoTimes;
        break;
      default:
        // Other keys go to Stub, which throws.
        z = super.getFloat(index, key);
        break;
    }
    return z;
  }

  @Override
  public Drawable getDrawable(int index) {
    VideoBean vb = _ClipManager.getClip(index);
    // READY maps to enabled, SELECTED to checked and enabled, CAPTURING to no states.
    switch (vb.getState()) {
      case READY:
        _DrawableStateList[0] = android.R.attr.state_enabled;
        _DrawableStateList[1] = 0;
        break;
      case SELECTED:
        _DrawableStateList[0] = android.R.attr.state_checked;
        _DrawableStateList[1] = android.R.attr.state_enabled;
        break;
      case CAPTURING:
        _DrawableStateList[0] = 0;
        _DrawableStateList[1] = 0;
        break;
    }
    //背景的设置。
    _ItemDrawable.setState(null);
    _ItemDrawable.setState(_DrawableStateList);
    _ItemDrawable.invalidateSelf();
    return _ItemDrawable;
  }

  @Override
  public float getFloat(int key) {
    float z = 0;
    switch (key) {
      case HSegmentedBarChartDrawable.KEY_WEIGHT_SUM:
        // The total weight is the maximum duration, so time not yet recorded stays as empty space
        // on the right.
        z = (float) _ClipManager.getMaxDuration();
        break;
      default:
        z = super.getFloat(key);
        break;
    }
    return z;
  }

  @Override
  public int getCount() {
    return _ClipManager.getClipCount();
  }
}
