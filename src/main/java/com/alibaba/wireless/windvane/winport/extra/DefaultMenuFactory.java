/*
 * Appends four fixed menu entries to a list the caller supplies: instant messaging, feedback, help
 * and home page. Each entry is built from a drawable, a target page and a label, with the last
 * constructor flag set to false.
 */
package com.alibaba.wireless.windvane.winport.extra;

import com.alibaba.wireless.windvane.R;
import com.alibaba.wireless.windvane.winport.model.MenuModle;

import java.util.List;

/**
 * Default Function Menu
 * 
 * 
 * Contains info as follow：
 * 旺旺=》WW（唯一入口
 * 意见反馈=》FEEDBACK
 * 帮助=》KFC
 * 首页=》HOME
 */
public class DefaultMenuFactory {
	
	private DefaultMenuFactory() {}
	/**
	 * Add defult menu
	 * @param menuModles
	 */
	public static void addDefaultMenuItems(List<MenuModle> menuModles) {
		// A null list fails fast with a NullPointerException. An existing list keeps its items and
		// gets the four entries appended in this order, so calling this twice adds every entry a
		// second time.
		if (menuModles == null) {
			throw new NullPointerException("menuModles is null");
		}
		// IM
		MenuModle menuWW = new MenuModle(R.drawable.icon_wn_action_wangwang, "http://wangwang.m.1688.com/mainActivity.html", null, "旺旺", null, false);
		menuModles.add(menuWW);
		// FEEDBACK
		MenuModle menuFEEDBACK = new MenuModle(R.drawable.icon_wn_menu_feedback, "http://feedback.m.1688.com/index.htm", null, "意见反馈", null, false);
		menuModles.add(menuFEEDBACK); 
		// KFC
		MenuModle menuKFC = new MenuModle(R.drawable.icon_wn_menu_help, "http://kfc.m.1688.com/page/offerbrowsing.html", null, "帮助", null, false);
		menuModles.add(menuKFC); 
		// HOME
		MenuModle menuHOME = new MenuModle(R.drawable.icon_wn_menu_home, "http://home.m.1688.com/index.htm?tag_skip=tag_skip_home", null, "首页", null, false);
		menuModles.add(menuHOME); 
	}

}
