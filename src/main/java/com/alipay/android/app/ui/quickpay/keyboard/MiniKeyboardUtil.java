/*
 * Shows an in-app keyboard docked at the bottom of an activity's content view and types its key
 * presses into an EditText while keeping the system soft keyboard hidden. showKeyboardNow inflates
 * the keyboard layout, adds it to the content view, picks one of the preloaded Keyboard layouts
 * and installs a key listener on the field. After a 300 ms delay it lifts a chosen page layout by
 * the keyboard's height. The shared action listener maps negative key codes to layout switches,
 * shift, hide and delete, and inserts text for all other codes. hideKeyboardNow restores the page
 * margin and removes the keyboard, and the static mShowLevel carries the lift target between a
 * show and its hide.
 */
package com.alipay.android.app.ui.quickpay.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alipay.android.app.ui.quickpay.keyboard.MiniKeyboardAssistHelper.MainLayouShowLevel;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MiniKeyboardUtil {
	private Activity mContext;
	private LinearLayout mKeyboardLayout;
	private MiniKeyboard mKeyboardView;
	private EditText mEditText;

	private Keyboard keyboardMoney;
	private Keyboard keyboardDigit;
	private Keyboard keyboardAll;
	private Keyboard keyboardSymbol;//符号键盘
	private Keyboard keyboardSymbolMore;
	
	private SymbolMap mSymbolMap;
	private ImageButton changeToSystem;

	private boolean isUpper = false;
	/**
	 * Static, so it is shared by every instance: show sets it only when given a non-null level,
	 * and hide clears it after restoring, so a later hide with a null level restores nothing.
	 */
	private static MainLayouShowLevel mShowLevel=null;

	/**
	 * The keyboards are loaded once from XML resources and reused on every show, so shift state
	 * and any key changes persist between shows.
	 */
	public MiniKeyboardUtil(Activity cotext) {
		mContext = cotext;
		keyboardMoney = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_money"));
		keyboardAll = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_qwerty"));
		keyboardDigit = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_digits"));
		keyboardSymbol = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_symbols_normal"));
		keyboardSymbolMore = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_symbols_more"));
		mSymbolMap=new SymbolMap();
	}

	@SuppressLint("HandlerLeak")
	protected void showKeyboardNow(MiniKeyboardType type,EditText editText,KeyListener keyListener,boolean fullScreen,MainLayouShowLevel showLevel) {
		if(editText == null || mContext == null) {
			return;
		}
		mEditText=editText;
		// The system keyboard is hidden even when the method returns early below because a
		// keyboard is already added.
		UIPropUtil.hideKeybroad(editText);
		//如果已经加入Keyboard，则不进行重复加入。
		if (MiniKeyboardAssistHelper.isAddKeyboard(mContext)) {
			return;
		}
		// A null showLevel keeps whatever level an earlier call stored.
		if(showLevel!=null){
			mShowLevel=showLevel;
		}
		final ViewGroup contentView = (ViewGroup) mContext.findViewById(android.R.id.content);
		mKeyboardLayout = (LinearLayout) mContext.getLayoutInflater().inflate(ResUtils.getLayoutId("mini_keyboard"), null);
        changeToSystem = (ImageButton) mKeyboardLayout.findViewById(ResUtils.getId("changeToSystem"));
        // Removes this keyboard and opens the system one instead; for Digit the field is first set
        // to phone input so the system keyboard also shows digits.
        changeToSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardNow(mContext, mShowLevel);
                if(type == MiniKeyboardType.Digit) {
                    mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                }
                UIPropUtil.showKeybroad(mEditText);
            }
        });
		if(mKeyboardLayout != null) {
			int visibity = mKeyboardLayout.getVisibility();
			if(visibity == View.GONE || visibity == View.INVISIBLE) {
				mKeyboardLayout.setVisibility(View.VISIBLE);
			}
		}

		mKeyboardView = (MiniKeyboard) mKeyboardLayout.findViewById(ResUtils.getId("keyboard_view"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		// The bottom gravity pins the keyboard to the screen bottom; it relies on the content view
		// laying children out with FrameLayout params.
		contentView.addView(mKeyboardLayout, params);

		mKeyboardView.setEnabled(true);
		mKeyboardView.setVisibility(View.VISIBLE);
		mKeyboardView.setPreviewEnabled(true);
		mKeyboardView.setOnKeyboardActionListener(listener);

		editText.requestFocus();

		// Hidden again after requestFocus, since taking focus can bring the soft keyboard back up.
		UIPropUtil.hideKeybroad(mEditText);

		addEditTextKeyListener(keyListener);

		// Any type not listed falls back to the qwerty layout.
		switch (type) {
		case All:
			mKeyboardView.setKeyboard(keyboardAll);
			break;
		case Digit:
			mKeyboardView.setKeyboard(keyboardDigit);
			break;
		case Money:
			mKeyboardView.setKeyboard(keyboardMoney);
			break;
		default:
			mKeyboardView.setKeyboard(keyboardAll);
			break;
		}
		
		// The 300 ms delay lets the keyboard layout be measured first, so getHeight returns its
		// real height instead of 0 when the margin is set.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				//防止界面上的软键盘自动弹出
				UIPropUtil.hideKeybroad(mEditText);
				super.handleMessage(msg);
				
				// In full-screen mode the page is not lifted, so the keyboard overlays it.
				if (!fullScreen && mShowLevel!=null) {
					switch(mShowLevel){
					case PARENT:
						reLayout(contentView, "mini_layout_parent",mKeyboardLayout.getHeight());
						break;
					case BACKGROUND:
						reLayout(contentView, "mini_keepbackground_layout",mKeyboardLayout.getHeight());
						break;
					case PRE:
						reLayout(contentView, "mini_keeppre_layout",mKeyboardLayout.getHeight());
						break;
					}
				} 
			}
		}.sendEmptyMessageDelayed(0, 300);
	}

	/**
	 * Pushes the named layout up by setting its bottom margin to h, e.g. a 600 px keyboard gives a
	 * 600 px margin; a layout that is not visible keeps its margin unchanged.
	 */
	private void reLayout(ViewGroup contentView,String layoutName,int h){
		ViewGroup parentLayout = (ViewGroup) contentView.findViewById(ResUtils.getId(layoutName));
		
		if (parentLayout.getVisibility()==View.VISIBLE)
		{
			FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
			parentLayoutParams.bottomMargin = h;
			parentLayout.requestLayout();
		}
	}
	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboardNow(Activity _context,MainLayouShowLevel showLevel) {
		if(_context == null) {
			return;
		}
		final ViewGroup contentView = (ViewGroup) _context.findViewById(android.R.id.content);
		// Looks the keyboard up by id in the content view instead of through mKeyboardLayout, so
		// it finds a keyboard added with this activity even from another instance.
		final LinearLayout keyboardLayout = (LinearLayout) contentView.findViewById(ResUtils.getId("keyboard_layout"));
		
		if(keyboardLayout != null) {
			
			if(showLevel!=null){
				mShowLevel=showLevel;
			}
			
			// The margin is reset at once, while the keyboard removal below is posted to the UI
			// thread.
			if (mShowLevel != null) {
				switch(mShowLevel){
				case PARENT:
					recoverLayout(_context,contentView,"mini_layout_parent");
					break;
				case BACKGROUND:
					recoverLayout(_context,contentView,"mini_keepbackground_layout");
					break;
				case PRE:
					recoverLayout(_context,contentView,"mini_keeppre_layout");
					break;
				}
			}
			
			// runOnUiThread runs the removal at once when already on the UI thread, otherwise it
			// is queued.
			_context.runOnUiThread(new Runnable() {
				public void run() {
					if(keyboardLayout != null) {
						int visibity = keyboardLayout.getVisibility();
						if(visibity == View.VISIBLE) {
							keyboardLayout.setVisibility(View.GONE);
							contentView.removeView(keyboardLayout);
						}
					}
				}
			});
			// Cleared so a later show without a level does not lift any layout.
			mShowLevel=null;
		}
	}
	
	/**
	 * 恢复原来的
	 */
	private void recoverLayout(Activity _context,final ViewGroup contentView, String idName) {
		// Resets the bottom margin to 0, undoing reLayout, then requests a new layout pass on the
		// UI thread.
		final ViewGroup miniMainLayout = (ViewGroup) contentView.findViewById(ResUtils.getId(idName));
		
		FrameLayout.LayoutParams miniLayoutParams = (FrameLayout.LayoutParams) miniMainLayout.getLayoutParams();
		if (miniLayoutParams!=null){
		
			miniLayoutParams.bottomMargin = 0;
		}
		
		_context.runOnUiThread(new Runnable() {
			public void run() {
				if(miniMainLayout != null) {
					miniMainLayout.requestLayout();
				}
			}
		});
	}
	
	/**
	 * 判断键盘是否显示
	 */
	private boolean isShowKeyboard() {
		// True only while a layout has been inflated and is visible; once hidden it is GONE, so
		// this returns false.
		if (mKeyboardLayout != null) {
			int visibity = mKeyboardLayout.getVisibility();
			if (visibity == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}
	/**
	 * isWord matches labels as substrings of this string, so multi-letter labels in order, such as
	 * "abc", also count as letters.
	 */
	private String wordStr = "abcdefghijklmnopqrstuvwxyz";

	/**
	 * Toggles case on keyboardAll by rewriting its keys in place; letter codes move by 32, the
	 * ASCII gap between cases, e.g. 'a' 97 becomes 'A' 65.
	 */
	private void changeKey() {
		List<Key> keyList = keyboardAll.getKeys();
		if (isUpper) {
			isUpper = false;
			for (Key key : keyList) {
				if(key.label != null && isWord(key.label.toString())){
					key.label = key.label.toString().toLowerCase(Locale.getDefault());
					key.codes[0] = key.codes[0] + 32;
				}
			}
		} else{
			isUpper = true;
			for (Key key : keyList) {
				if(key.label != null && isWord(key.label.toString())){
					key.label = key.label.toString().toUpperCase(Locale.getDefault());
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
		// Only the shift key on the keyboard currently shown gets its icon changed.
		updateKeyIcon();
	}

	private void updateKeyIcon() {
		Keyboard kb = mKeyboardView.getKeyboard();
		List<Key> keys = kb.getKeys();
		for(Key key : keys) {
			// Code -1 is the shift key; only the first one found is updated.
			if(key.codes[0] == -1) {
				if(isUpper) {
				    key.icon = mContext.getResources().getDrawable(ResUtils.getDrawableId("mini_keyboard_key_shift_down"));
				}else {
				    key.icon = mContext.getResources().getDrawable(ResUtils.getDrawableId("mini_keyboard_key_shift_up"));
				} 
				break;
			}
		}
		
	}

	/**
	 * Places the digits 0 to 9 on randomly chosen keys of the digit keyboard. Each draw picks an
	 * index 0 to 10; an index in seqArray not yet used gets the next digit in order, e.g. a first
	 * draw of 4 labels key 4 "0" with code 48. The loop ends once every index in seqArray has been
	 * used.
	 */
	private void randomNumKey() {
		List<Key> keyList = keyboardDigit.getKeys();
		Integer[] seqArray = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 10 };
		List<Integer> keySeqList = Arrays.asList(seqArray);

		int[][] keyCodeMapArray = { { 0, 48 }, { 1, 49 }, { 2, 50 },
				{ 3, 51 }, { 4, 52 }, { 5, 53 }, { 6, 54 }, { 7, 55 },
				{ 8, 56 }, { 9, 57 } };

		List<Integer> randomOKList = new ArrayList<Integer>();
		
		int seq = 0;

		while (true) {
			
			int random = (int) (Math.random() * 11);

			if (keySeqList.contains(random)) {
				if (!randomOKList.contains(random)) {
					keyList.get(random).label = String.valueOf(keyCodeMapArray[seq][0]);
					keyList.get(random).codes[0] = keyCodeMapArray[seq][1];

					seq++;
					
					randomOKList.add(random);
				}
				if (randomOKList.size() == seqArray.length) {
					randomOKList.clear();
					break;
				}
			}

		}
	}

	/**
	 * Toggles letters and symbols: letters go to the first symbol page, and either symbol page
	 * goes back to letters; on the digit or money layouts nothing happens.
	 */
	private void changeKeyTONum() {
				
		if (mKeyboardView != null) {
			if(mKeyboardView.getKeyboard()==keyboardAll){
				mKeyboardView.setPreviewEnabled(true);
				mKeyboardView.setKeyboard(keyboardSymbol);
			}else if(mKeyboardView.getKeyboard()==keyboardSymbol){
				mKeyboardView.setPreviewEnabled(true);
				mKeyboardView.setKeyboard(keyboardAll);
			}else if(mKeyboardView.getKeyboard()==keyboardSymbolMore){
				mKeyboardView.setPreviewEnabled(true);
				mKeyboardView.setKeyboard(keyboardAll);
			}
		}
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		public void swipeUp() {
		}

		public void swipeRight() {
		}

		public void swipeLeft() {
		}

		public void swipeDown() {
		}

		public void onText(CharSequence text) {
		}

		public void onRelease(int primaryCode) {
			// Code -3 also hides from onKey, so this press goes through the hide path from both
			// callbacks.
			if (primaryCode == -3) {// 下一步键
				hideKeyboardNow(mContext, mShowLevel);
			}
		}

		public void onPress(int primaryCode) {
			
		}

		// Text is inserted or deleted at the selection start, so a selected range is not replaced.
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = mEditText.getText();

			int start = mEditText.getSelectionStart();
			switch (primaryCode) {
			case -9:{// 符号键盘翻页
				if (mKeyboardView!=null)
				{
					if(mKeyboardView.getKeyboard()==keyboardSymbol){
						mKeyboardView.setPreviewEnabled(true);
						mKeyboardView.setKeyboard(keyboardSymbolMore);
					}else if(mKeyboardView.getKeyboard()==keyboardSymbolMore){
						mKeyboardView.setPreviewEnabled(true);
						mKeyboardView.setKeyboard(keyboardSymbol);
					}
				}
				break;
			}
			case -1:// 大小写切换
				changeKey();
				if (mKeyboardView!=null)
				{
					// Setting the keyboard again makes the view redraw the changed labels and
					// shift icon.
					mKeyboardView.setKeyboard(keyboardAll);
				}
				break;
			case -2:// 字母与符号切换
				changeKeyTONum();
				break;
			case -3:// 下一步键
				hideKeyboardNow(mContext, mShowLevel);
				break;
			case -5:// 删除键
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						// Removes the one character before the cursor; at position 0 nothing is
						// deleted.
						editable.delete(start - 1, start);
					}
				}
				break;

			default:
				// The SymbolMap mapping wins; without one the code is used as a character, e.g. 97
				// inserts "a".
				String keyLable=mSymbolMap.getSymbol(primaryCode);
				if(!TextUtils.isEmpty(keyLable))
				{
					editable.insert(start, keyLable);
				}else{
					// The cast always yields a one-character string, so the length check below
					// always passes.
					char code = (char) primaryCode;
					CharSequence inputStr = Character.toString(code);
					if (inputStr != null && inputStr.length() > 0) {
						editable.insert(start, inputStr);
					}
				}
			}
		}
	};

	private boolean isWord(String str) {

		int index = wordStr.indexOf(str.toLowerCase(Locale.getDefault()));
		if (index > -1) {
			return true;
		}

		return false;
	}

	/**
	 * A caller-given listener replaces the default one that blocks hardware typing.
	 */
	private void addEditTextKeyListener(KeyListener keyListener) {
		if (keyListener != null) {
			mEditText.setKeyListener(keyListener);
		} else {
			addEditTextKeyListener();
		}
	}

	private void addEditTextKeyListener() {
		// The default listener consumes hardware key events so physical keys do not type into the
		// field; only menu, and back while this keyboard is hidden, reach the system.
		mEditText.setKeyListener(new KeyListener() {

			@Override
			public boolean onKeyUp(View view, Editable text, int keyCode,
					KeyEvent event) {
				// The menu key is left unhandled so the system can process it.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					return false;
				}
				return true;
			}

			@Override
			public boolean onKeyOther(View view, Editable text, KeyEvent event) {
				return true;
			}

			@Override
			public boolean onKeyDown(View view, Editable content, int keyCode,
					KeyEvent event) {
				// Back closes the mini keyboard while that keyboard is shown, and
				// otherwise goes to the system as a normal back press.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (isShowKeyboard()) {
						hideKeyboardNow(mContext, mShowLevel);
					} else {
						return false;
					}

				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					return false;
				}

				return true;
			}

			@Override
			public int getInputType() {
				// The returned type tells the input method how to treat the field; the password
				// variation is returned on most branches, and TYPE_NULL only from the innermost
				// fallback.
				if (TaoHelper.isSpecialManuFacturer("samsung"))
				{
					return InputType.TYPE_TEXT_VARIATION_PASSWORD;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					return InputType.TYPE_TEXT_VARIATION_PASSWORD;
				}else if("0".equals(Integer.valueOf(ResUtils.getStringId("isSpecialCursor")))){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						return InputType.TYPE_TEXT_VARIATION_PASSWORD;
					}
					return InputType.TYPE_NULL;
				}
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			public void clearMetaKeyState(View view, Editable content, int states) {
				// Used as a hook to hide the system soft keyboard whenever meta key state is
				// cleared.
				if (mContext!=null && mEditText!=null)
				{
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
			}

		});
	}

	/**
	 * Drops all references; after this, showKeyboardNow returns at once because mContext is null,
	 * and the static level is cleared for every instance.
	 */
	protected void clear() {
		mContext = null;
		if (mEditText!=null)
		{
			mEditText.setKeyListener(null);
			mEditText = null;
		}
		
		mShowLevel=null;
		
		keyboardAll = null;
		keyboardDigit = null;
		keyboardMoney = null;
		keyboardSymbol = null;
		keyboardSymbolMore = null;

		mKeyboardLayout=null;
		mKeyboardView=null;
		
		if (mSymbolMap!=null)
		{
			mSymbolMap.clear();	
			mSymbolMap=null;
		}
		
	}

}
