/*
 * Keeps a stack of window frames and tells registered observers whenever a frame is pushed or
 * whenever popping leaves an earlier frame on top again. Every removal goes through the private
 * pop. Pop puts the removed frame on a static list shared by all instances, and those frames are
 * disposed only when clearWin runs. The unwinding methods differ in how far they go:
 * clearToWindowFrame stops at the first default window, popTopWindowFrame also removes that
 * window, and popUntilWindowFrame skips past default windows marked show-once or keep-previous.
 * reset empties the stack without queuing anything for disposal.
 */
package com.alipay.android.app.flybird.ui.data;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.LogUtils;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

public class FlybirdFrameStack {
	/**
	 * Frames popped from any stack wait here until clearWin disposes them; every access is
	 * synchronized on the list itself.
	 */
	private static List<FlybirdWindowFrame> list = new ArrayList<FlybirdWindowFrame>();
	private Stack<FlybirdWindowFrame> mDataStack = new Stack<FlybirdWindowFrame>();
	private ArrayList<FlybirdFrameChangeObserver> mObservers = new ArrayList<FlybirdFrameChangeObserver>();

	/**
	 * Null is ignored; the same observer can be added twice and is then notified twice per change.
	 */
	public void addDataSourceObserver(FlybirdFrameChangeObserver obs) {
		if (obs != null)
			mObservers.add(obs);
	}

	public void removeDataSourceObserver(FlybirdFrameChangeObserver obs) {
		mObservers.remove(obs);
	}

	/**
	 * A null frame is dropped without pushing or notifying.
	 */
	public void pushFrame(final FlybirdWindowFrame frameData) throws AppErrorException {
		if (frameData != null) {
			mDataStack.push(frameData);
			LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdFrameStack.pushFrame", "frame count:" + mDataStack.size());

			notifyFrameChanged(frameData);
		}
	}

	public FlybirdWindowFrame peekFrame() {
		return !mDataStack.isEmpty() ? mDataStack.peek() : null;
	}

	/**
	 * Returns true when the stack ends up empty, or when the top default window is marked end, in
	 * which case nothing further is popped. Otherwise it pops until the top is a default window
	 * that is neither show-once nor keep-previous, notifies that window as a back navigation and
	 * returns false.
	 */
	public boolean popUntilWindowFrame() throws AppErrorException {
		boolean result = true;

		if (!clearToWindowFrame()) {
			if (!mDataStack.isEmpty()) {
				// 弹窗是不是末尾
				if (!mDataStack.peek().isEnd()) {
					FlybirdWindowFrame topFrame = null;
					try {
						do {
							pop();

							if (mDataStack.isEmpty()) {
								return true;
							}

							topFrame = mDataStack.peek();
						} while (!topFrame.isDefaultWindow() || topFrame.isShowOneTime() || topFrame.isKeepPre());
					} catch (final EmptyStackException e) {
						StatisticManager.putFieldError("ex", e.getClass().getName(), e);
						LogUtils.printExceptionStackTrace(e);
					}

					changeValidatedFrame();

					result = (topFrame == null);
				}
			}
		}

		return result;
	}

	/**
	 * 弹出栈顶的非主窗口，直到遇到主窗口为止。
	 * 
	 * @return 栈是否为空
	 */
	public boolean clearToWindowFrame() {
		// An empty stack returns true; popped frames are queued for disposal, but observers are
		// not told.
		boolean result = true;
		while (!mDataStack.isEmpty()) {
			FlybirdWindowFrame frame = mDataStack.peek();
			boolean isDefaultWin = frame.isDefaultWindow();
			if (!isDefaultWin) {
				pop();
			}

			if (isDefaultWin) {
				result = mDataStack.isEmpty();
				break;
			}
		}
		return result;
	}

	/**
	 * Removes the topmost default window and everything above it. Example with bottom to top [D1,
	 * X, D2, Y]: Y, D2 and X are popped, D1 is the second default window seen so the loop stops,
	 * D1 is notified and the result is false. Without a second default window the stack drains and
	 * true is returned.
	 */
	public boolean popTopWindowFrame() throws AppErrorException {
		boolean result = false;

		if (mDataStack.isEmpty()) {
			result = true;
		} else {
			FlybirdWindowFrame topFrame = null;
			boolean first = false;
			try {
				do {
					topFrame = mDataStack.peek();
					if (topFrame.isDefaultWindow()) {
						if (!first) {
							first = true;
						} else {
							break;
						}
					}

					topFrame = null;
					pop();
				} while (!mDataStack.isEmpty());
			} catch (final EmptyStackException e) {
				StatisticManager.putFieldError("ex", e.getClass().getName(), e);
				LogUtils.printExceptionStackTrace(e);
			}

			// topFrame is non-null here only when the loop broke on the second default window.
			if (topFrame != null && topFrame.isDefaultWindow())
				changeValidatedFrame();

			result = mDataStack.isEmpty();
		}

		return result;
	}

	/**
	 * Popping one frame at a time queues every frame for disposal, unlike reset.
	 */
	public void clearDataStack() {
		while (pop() != null)
			;
		mDataStack.clear();
	}

	protected void reset() {
		mDataStack.clear();
	}

	/**
	 * Returns null on an empty stack instead of throwing.
	 */
	private FlybirdWindowFrame pop() {
		FlybirdWindowFrame popedData = null;
		if (mDataStack.isEmpty()) {
			popedData = null;
		} else {
			popedData = mDataStack.pop();

			// 加入待销毁列表
			addDisposeWin(popedData);
		}

		return popedData;
	}

	/**
	 * Marks the new top frame as reached by going back, then notifies observers; does nothing on
	 * an empty stack.
	 */
	private void changeValidatedFrame() throws AppErrorException {
		if (!mDataStack.isEmpty()) {
			FlybirdWindowFrame frameData = mDataStack.peek();
			frameData.setIsBack(true);

			notifyFrameChanged(frameData);
		}
	}

	private void notifyFrameChanged(final FlybirdWindowFrame frameData) throws AppErrorException {
		for (final FlybirdFrameChangeObserver observer : mObservers) {
			observer.onDataChange(this, frameData, true);
		}
	}

	/**
	 * 找到栈内最近的一个主窗口.
	 */
	public FlybirdWindowFrame getCurrentDefaultWindow() {
		FlybirdWindowFrame window = null;
		if (mDataStack.isEmpty()) {
			return window;
		}
		int size = mDataStack.size();
		// Walks from the top down and returns the first frame whose window type is 1, or null if
		// there is none.
		for (int i = size - 1; i >= 0; i--) {
			FlybirdWindowFrame tem = mDataStack.get(i);
			if (tem.getWindowType() == 1) {
				window = tem;
				break;
			}
		}
		return window;
	}

	// 清除窗口
	public static void clearWin() {

		// Disposes the frames queued by every stack, then empties the list.
		synchronized (list) {
			for (FlybirdWindowFrame each : list) {
				each.dispose();
			}
			list.clear();
		}
	}

	public static void addDisposeWin(FlybirdWindowFrame win) {
		synchronized (list) {
			list.add(win);
		}
	}
}
