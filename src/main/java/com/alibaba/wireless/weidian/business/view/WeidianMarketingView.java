/*
 * Shows a screen of marketing plugins: two fixed "top" slots above a list that a
 * MarketingPluginItemAdapter fills. onFinishChildInflate looks up the views, wires the adapter and
 * click listeners, then calls loadData. loadData requests the plugins through CloudSellerBO and
 * covers the screen with a loading, no-data or no-network overlay. Its callbacks store the
 * response and hand it to handleData, which fills the list and the top slots. Clicks on either
 * slot or on a list item end in onItemClick, which navigates to the plugin's clickJumpUri.
 * loadData relies on commonView and the slot views, so it must run after the lookups in
 * onFinishChildInflate.
 */
package com.alibaba.wireless.weidian.business.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.adapter.MarketingPluginItemAdapter;
import com.alibaba.wireless.weidian.business.mtop.CloudSellerBO;
import com.alibaba.wireless.weidian.business.mtop.model.MarketingPluginModel;
import com.alibaba.wireless.weidian.business.mtop.response.GetMarketingPluginsResponseData;
import com.alibaba.wireless.weidian.deliver.mtop.V5RequestListener2;
import com.alibaba.wireless.widget.layout.LinearLayoutListView;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.ICommonView;

public class WeidianMarketingView extends AlibabaViewStub implements View.OnClickListener, MarketingPluginItemAdapter.PluginClickListener{
	
	private TextView item0Text1;
	private TextView item0Text2;
	private TextView item0Openflag;
	private TextView item1Text1;
	private TextView item1Text2;
	private TextView item1Openflag;
	private RelativeLayout top0;
	private RelativeLayout top1;
	private AlibabaImageView item0Icon;
	private AlibabaImageView item1Icon;
	/**
	 * Passed to the adapter as the item background color; nothing shown changes it, and as an int
	 * color -1 is 0xFFFFFFFF, opaque white.
	 */
	private int backgroundColor = -1;
	private ICommonView commonView;
	
	private ImageService imageService;
	private MarketingPluginItemAdapter marketingPluginItemAdapter;
	/**
	 * Last response received; handleData reads only this field, so a retry that succeeds replaces
	 * the whole screen content.
	 */
	private GetMarketingPluginsResponseData mMarketingPluginsResponseData;
	private LinearLayoutListView mPluginListView;
	
	public WeidianMarketingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fetched once per instance; update uses it to load each top slot's icon.
		imageService = (ImageService) ServiceManager
			.get(ImageService.class);
	}
	
	public WeidianMarketingView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		imageService = (ImageService) ServiceManager
				.get(ImageService.class);
	}

	@Override
	protected int onCreateView() {
		return R.layout.weidian_marketing_view_layout;
	}

	@Override
	protected void onFinishChildInflate() {
		super.onFinishChildInflate();
		// The overlay host used by loadData for the loading, no-data and no-network states.
		commonView = (ICommonView) findViewByID(R.id.container);
		top0 = (RelativeLayout)findViewByID(R.id.weidian_marketing_plugin_top1);
		item0Icon = (AlibabaImageView)findViewByID(R.id.weidian_plugin_item1_img);
		item0Openflag = (TextView)findViewByID(R.id.weidian_plugin_item1_open_flag);
		item0Text1 = (TextView)findViewByID(R.id.weidian_plugin_item1_text1);
		item0Text2 = (TextView)findViewByID(R.id.weidian_plugin_item1_text2);
		// Both top slots share this listener, and onClick tells them apart by view id.
		top0.setOnClickListener(this);
		
		top1 = (RelativeLayout)findViewByID(R.id.weidian_marketing_plugin_top2);
		item1Icon = (AlibabaImageView)findViewByID(R.id.weidian_plugin_item2_img);
		item1Openflag = (TextView)findViewByID(R.id.weidian_plugin_item2_open_flag);
		item1Text1 = (TextView)findViewByID(R.id.weidian_plugin_item2_text1);
		item1Text2 = (TextView)findViewByID(R.id.weidian_plugin_item2_text2);
		top1.setOnClickListener(this);
		
		mPluginListView = (LinearLayoutListView)findViewByID(R.id.weidian_marketing_plugin_list);
        marketingPluginItemAdapter = new MarketingPluginItemAdapter(mContext);
		marketingPluginItemAdapter.setItemBackgroundColor(backgroundColor);
        marketingPluginItemAdapter.setPluginClickListener(this);
        mPluginListView.setBackgroundColor(getResources().getColor(R.color.white));
        mPluginListView.setAdapter(marketingPluginItemAdapter);
        
        // Loads data as soon as inflation finishes, so the request runs once per inflation plus
        // once per retry.
        loadData();
	}
	
	private void loadData(){
		// The loading overlay is chosen by class name; each callback below either dismisses it or
		// replaces it with another state.
		commonView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
		CloudSellerBO.getMarketingPlugins(new V5RequestListener2<GetMarketingPluginsResponseData>() {
			@Override
			public void onUINoData() {
				commonView.show(CommonViewContexts.NO_DATA).handler(new AlibabaNoView.OnNoViewCallBack() {
					@Override
					public void tryAgainHandler() {
						// The retry dismisses the no-data overlay and calls loadData again, which
						// sends a fresh request and shows the loading view again.
						commonView.dismiss();
						loadData();
					}
				});
			}

			@Override
			public void onUINoNet() {
				commonView.show(CommonViewContexts.NO_NET).handler(new AlibabaNoView.OnNoViewCallBack() {
					@Override
					public void tryAgainHandler() {
						commonView.dismiss();
						loadData();
					}
				});
			}

			@Override
			public void onUIDataArrive(Object apicontext, GetMarketingPluginsResponseData res) {
				commonView.dismiss();
				// The response is kept in a field before handleData runs, because handleData reads
				// it from there.
				mMarketingPluginsResponseData = res;
				handleData();
			}

			@Override
			public void onUIProgress(Object apicontext, String desc, int size,
					int total) {
			}
			
		});
	}
	
	/**
	 * A null response leaves the screen unchanged. A null topPlugins fills the list but leaves
	 * both slots as they were. With 0 entries both slots go INVISIBLE, with 1 only the first is
	 * shown, and with 2 or more both are shown; entries past index 1 are ignored. INVISIBLE keeps
	 * the slots' space in the layout.
	 */
	private void handleData(){
		if(mMarketingPluginsResponseData != null){
			marketingPluginItemAdapter.setList(mMarketingPluginsResponseData.marketingPlugins);
			// Clears the rows already built before rebuilding them from the adapter's new list, so
			// a reload does not append duplicates.
			mPluginListView.clean();
			mPluginListView.bindLinearLayout(0);
			MarketingPluginModel model;
			if(mMarketingPluginsResponseData.topPlugins != null){
				if(mMarketingPluginsResponseData.topPlugins.size() > 0){
					top0.setVisibility(View.VISIBLE);
					model = mMarketingPluginsResponseData.topPlugins.get(0);
					// The tag key is the slot's own id, which lets onClick fetch it with
					// v.getTag(v.getId()).
					top0.setTag(R.id.weidian_marketing_plugin_top1, model);
					update(model, item0Icon, item0Text1, item0Text2, item0Openflag);
					
				}else{
					top0.setVisibility(View.INVISIBLE);
					top1.setVisibility(View.INVISIBLE);
				}
				if(mMarketingPluginsResponseData.topPlugins.size() > 1){
					top1.setVisibility(View.VISIBLE);
					model = mMarketingPluginsResponseData.topPlugins.get(1);
					top1.setTag(R.id.weidian_marketing_plugin_top2, model);
					update(model, item1Icon, item1Text1, item1Text2, item1Openflag);
				}else{
					top1.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * A null model leaves the slot's previous icon and text in place; the open flag is shown only
	 * for plugins whose isOpen is false.
	 */
	private void update(MarketingPluginModel model, AlibabaImageView img, TextView title, TextView subTitle, TextView openflag ){
		if(model!=null){
			imageService.bindImage(img, model.icon);
			title.setText(model.name);
			subTitle.setText(model.desc);
			openflag.setVisibility(model.isOpen?View.GONE:View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if(i == R.id.weidian_marketing_plugin_top1) {
			// The tag is empty until handleData has filled this slot, so an early tap does
			// nothing.
			Object o = v.getTag(v.getId());
			if(o != null){
				MarketingPluginModel model = (MarketingPluginModel)o;
				onItemClick(model);
			}
		}
		else if(i == R.id.weidian_marketing_plugin_top2) {
			Object o = v.getTag(v.getId());
			if(o != null){
				MarketingPluginModel model = (MarketingPluginModel)o;
				onItemClick(model);
			}
		}
	}

	@Override
	public void onItemClick(MarketingPluginModel plugin) {
		// A null plugin or an empty clickJumpUri shows a "still in development" toast; otherwise
		// the URI is trimmed before parsing, so surrounding spaces in the data do not reach the
		// parsed URI.
		if(plugin!=null && !TextUtils.isEmpty(plugin.clickJumpUri)){
			Nav.from(null).to(Uri.parse(plugin.clickJumpUri.trim()));
		}else{
			Toast.makeText(mContext, "该功能还在开发中，敬请期待！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Long presses on list items are received but do nothing.
	 */
	@Override
	public void onItemLongClick(MarketingPluginModel plugin) {
		
	}
}
