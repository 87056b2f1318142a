/*
 * Builds a new list of eight menu entries for a shop page, in this order: card, share, order list,
 * instant messaging, feedback, help, home and add to desktop. Only the first two include memberId
 * in their page address. Share and add to desktop set the last constructor flag to true; all the
 * others set it to false.
 */
package com.alibaba.wireless.windvane.winport.extra;

import com.alibaba.wireless.windvane.R;
import com.alibaba.wireless.windvane.winport.model.MenuModle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 工厂类－构造页面的menu
 * 
 */
public class WNMenuFactory {
	
	private WNMenuFactory() { }
	/**
	 * 给WINPORT构造menu列表
	 * 
	 * @param memberId				构造规则，依赖于memberId
	 * @return
	 */
	public static List<MenuModle> createWinportActionMenu(String memberId) {
		List<MenuModle> menuModles = new ArrayList<MenuModle>();
		// 店铺名片
		String url = "http://winport.m.1688.com/page/barcode.html?memberId=" + memberId + "&__showtitle__=" + URLEncoder.encode("店铺名片");
		MenuModle menuModleCardModle = new MenuModle(R.drawable.icon_wn_menu_second_code, url, null, "店铺名片", null, false);
		menuModles.add(menuModleCardModle); 
		// 分享
		String urlShared = "http://winport.m.1688.com/page/barcode.html?memberId=" + memberId;
		MenuModle menuModleShared = new MenuModle(R.drawable.icon_wn_menu_share, urlShared, null, "分享", null, true);
		menuModles.add(menuModleShared); 
		// 我的进货贷单
		MenuModle menuModleOrder = new MenuModle(R.drawable.icon_wn_order, 
				"http://home.m.1688.com/index.htm?tag_skip=tag_skip_product_list", null, "进货单",
				null, false);
		menuModles.add(menuModleOrder); 
		// 旺旺
		MenuModle menuModleDefault = new MenuModle(R.drawable.icon_wn_action_wangwang, 
				"http://wangwang.m.1688.com/mainActivity.html", null, "旺旺", 
				null, false);
		menuModles.add(menuModleDefault); 
		// FEEDBACK
		MenuModle menuFEEDBACK = new MenuModle(R.drawable.icon_wn_menu_feedback, 
				"http://feedback.m.1688.com/index.htm?from=detail", null, "意见反馈", 
				null, false);
		menuModles.add(menuFEEDBACK); 
		// KFC
		MenuModle menuKFC = new MenuModle(R.drawable.icon_wn_menu_help, 
				"http://kfc.m.1688.com/page/offerbrowsing.html", null, "帮助", 
				null, false);
		menuModles.add(menuKFC); 
		// HOME
		MenuModle menuHOME = new MenuModle(R.drawable.icon_wn_menu_home, 
				"http://home.m.1688.com/index.htm?tag_skip=tag_skip_home", null, "1688首页", 
				null, false);
		menuModles.add(menuHOME); 
		// 添加到桌面shortcutMenu
		MenuModle menuModleShortcut = new MenuModle(R.drawable.icon_wn_menu_add2desktop, 
				null, null, "添加到桌面", 
				null, true);
		menuModles.add(menuModleShortcut); 
		// A new mutable ArrayList is returned on each call, so callers can add or remove entries
		// without affecting other callers.
		return menuModles;
	}
}
