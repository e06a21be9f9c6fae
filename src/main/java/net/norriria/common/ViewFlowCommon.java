/*
 * Binds a list of ad maps to the home screen's ViewFlow and starts automatic paging. The order of
 * setup is: data into the adapter, the adapter as page-switch listener, the adapter on the view,
 * then the timer. This way the first pages drawn already have their images listed.
 */
package net.norriria.common;

import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.activity.home.MyServeActivity;
import net.norriria.adapter.home.AdImageAdater;
import net.norriria.download.BitmapCacheManager;
import net.norriria.view.ViewFlow;

/**
 * 首页广告栏：把广告列表（每项含 img、ad_href、ad_type、ad_no、ad_product、ad_producttype、id）
 * 交给 AdImageAdater，显示在首页布局的 ViewFlow（ad_pager）里并自动轮播。
 * 每次广告回复都会新建一个本对象，它们共用同一个 ViewFlow。
 */
public class ViewFlowCommon {

	private ViewFlow viewFlow;
	private AdImageAdater adapter;

	public ViewFlowCommon(MyServeActivity activity, List<Map<String, Object>> mapList) {
		viewFlow = (ViewFlow) activity.findViewById(R.id.ad_pager);
		// The activity is passed twice, as Context and as MyServeActivity, and the adapter is also
		// given the ViewFlow it fills.
		adapter = new AdImageAdater(activity, new BitmapCacheManager(), activity, viewFlow);
		adapter.setProductImgList(mapList);
		viewFlow.setOnViewSwitchListener(adapter);
		viewFlow.setAdapter(adapter);
		viewFlow.startAutoFlowTimer();
	}
}
