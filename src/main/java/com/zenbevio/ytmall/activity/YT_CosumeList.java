/*
 * Loads the user's bill records for the last 90 days page by page, then shows them in an
 * ExpandableListView grouped by month, and opens YT_ConsumDetail for a tapped record. onResume and
 * the refresh button reset the list and call loadPage(0). Each successful 5050 reply is added to
 * cachedList and triggers the next page at an offset 20 higher, until a page comes back empty. The
 * loading flag allows one request at a time and blocks resets while set, and pageOffset tells
 * onSuccess whether a reply is the first page.
 */
package com.zenbevio.ytmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.customize.tc58.R;
import com.zenbevio.ytmall.domain.YTOrderResultInfo;
import com.zenbevio.ytmall.domain.YtConsumeInfo;
import com.zenbevio.ytmall.domain.YtConsumeList;
import com.zenbevio.ytmall.util.AppUtils;
import com.zenbevio.ytmall.util.JsonUtils;
import com.zenbevio.ytmall.widget.YT_58_LoadingProgressDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YT_CosumeList extends YT_BaseActivity implements OnClickListener {
	private YtConsumeList consumeList;
	/**
	 * Gathers the records of every page in one load; it is the first page's list object, and later
	 * pages are appended to it.
	 */
	private YtConsumeList cachedList;
	ExpandableListView listView;
	private Button backButton;
	private Button refreshButton;
	private YT_58_LoadingProgressDialog loadingDialog;
	private LinearLayout emptyLayout;
	private TextView titleView;
	// 查询范围：90天
	private final long timeRangeMillis = 7776000000L;
	// 当前页序号
	private int pageOffset = 0;

	/**
	 * One list per run of records from the same month, in cachedList order; the adapter is built
	 * on this same list, and child clicks index into it.
	 */
	final List<List<YtConsumeInfo>> groups = new ArrayList<List<YtConsumeInfo>>();
	/**
	 * True from loadPage until onSuccess or onFailure, so refresh and resume can't start a second
	 * load.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yt_consumelist);
		listView = (ExpandableListView) findViewById(R.id.consume_list);
		listView.setOnChildClickListener(childClickListener);
		listView.setOnGroupClickListener(groupClickListener);
		listView.setOnGroupExpandListener(groupExpandListener);
		emptyLayout = (LinearLayout) findViewById(R.id.yt_lay_norecord);
		backButton = (Button) findViewById(R.id.yt_btn_back);
		backButton.setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.yt_btn_right);
		refreshButton.setText("刷新");
		refreshButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.yt_txt_title);
		titleView.setText("账单查询");

	}
	@Override
	protected void onResume() {
		// Reloads from offset 0 on every resume, including the return from the detail screen,
		// unless a page is still loading.
		if (!loading) {
			resetList();
			showLoading();
			loadPage(0);
		}
		super.onResume();
	}

	/**
	 * Both the list and the empty-record layout stay hidden until the last page decides which one
	 * to show.
	 */
	private void resetList() {
		pageOffset = 0;
		listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		if (this.groups != null) {
			this.groups.clear();
		}
	}

	/**
	 * 加载从指定偏移开始的一页
	 * 
	 * @param page 记录偏移量
	 */
	private void loadPage(int page) {
		// A second call while a request is pending is dropped, which keeps only one page request
		// in flight.
		if (loading) {
			return;
		}
		loading = true;
		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, "transcode", "5050");
		// 指定查询时间区间
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMddHHmmss");
		// The window ends now and starts timeRangeMillis earlier, both formatted as local time.
		Date now = new Date();
		final String end_time = dateFmt.format(now);
		// 计算一段时间之前的时间戳
		final String start_time = dateFmt.format(new Date(now.getTime()
				- timeRangeMillis));
		JsonUtils.put(obj, "type_goodsbill", "0");
		JsonUtils.put(obj, "start_time", start_time);
		JsonUtils.put(obj, "end_time", end_time);
		// 分页：每页20条
		final int pageCount = 20;
		JsonUtils.put(obj, "page_count", String.valueOf(pageCount));
		JsonUtils.put(obj, "offset", String.valueOf(page));
		submitWithDeviceInfo(obj, "");
	}

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		// Cleared before any further loadPage call, because loadPage returns at once while loading
		// is true.
		loading = false;
		String retCode = JsonUtils.getString(response, "ret_code");
		String transcode = JsonUtils.getString(response, "transcode");
		if ("0000".equals(retCode) && "5050".equals(transcode)) {
			YtConsumeList list = new YtConsumeList();
			try {
				consumeList = (YtConsumeList) fillObject(response, list);
			} catch (Exception e) {
				consumeList = null;
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// A failed fill or a reply without an orderlist ends the load and resets the offset;
			// the list stays hidden and earlier pages are not shown.
			if (consumeList == null || consumeList.getOrderlist() == null) {
				Toast.makeText(this, "没有获取到您的消费记录", Toast.LENGTH_SHORT).show();
				pageOffset = 0;
				hideLoading();
			} else {
				// On the first page the reply's own list becomes the cache, and an empty first
				// page shows the no-record layout and stops.
				if (pageOffset == 0) {
					cachedList = consumeList;
					if(consumeList.getOrderlist().size() == 0){
						emptyLayout.setVisibility(View.VISIBLE);
						hideLoading();
						return;
					}
				} else {
					// Later pages are appended to the first page's list, keeping the server's
					// order.
					cachedList.getOrderlist().addAll(consumeList.getOrderlist());
				}
				
				// Paging stops only on an empty page. For example, 45 records take offsets 0, 20,
				// 40 and 60, and the request at 60 returns nothing and triggers grouping.
				if (consumeList.getOrderlist().size() > 0) {
					// 继续加载下一页
					pageOffset += 20;
					loadPage(pageOffset);
				} else {
					// 获取到列表最后一页后,分组提取实体添加至队列
					pageOffset = 0;
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					List<YtConsumeInfo> group = new ArrayList<YtConsumeInfo>();
					groups.add(group);
					// A new group starts whenever a record's month differs from the previous
					// record's; months 3, 3, 2, 3 give groups [3, 3], [2], [3].
					int currentMonth = -1;

					for (int i = 0; i < cachedList.getOrderlist().size(); i++) {
						String orderTime = cachedList.getOrderlist().get(i)
								.getDt_order();
						try {
							// getMonth is zero-based, so +1 gives 1 to 12; the year is not
							// compared, and a record whose dt_order fails this pattern is skipped.
							int month = formatter.parse(orderTime).getMonth() + 1;
							if (currentMonth != month && currentMonth != -1) {
								// 上一个月的分组结束，前进到下一个分组
								group = new ArrayList<YtConsumeInfo>();
								groups.add(group);
							}
							currentMonth = month;
							group.add(cachedList.getOrderlist().get(i));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					listView.setAdapter(new ConsumeAdapter(getLayoutInflater(),
							groups));
					listView.setVisibility(View.VISIBLE);
					// groups always holds at least the first group added above, so index 0 exists;
					// this expansion also runs groupExpandListener.
					listView.expandGroup(0);
					hideLoading();
				}
			}
		}
	}

	@Override
	public void onFailure(JSONObject response) {
		super.onFailure(response);
		loading = false;
		// Resetting the offset means the next load starts again from the first page.
		pageOffset = 0;
		hideLoading();
	}

	/**
	 * Same reflective fill as in YT_ConsumDetail, except that serialVersionUID is skipped by name
	 * and the List and YTOrderResultInfo branches compare the declared type exactly. Setters are
	 * "set" plus the field name with its first letter raised, and a missing setter or missing key
	 * in those two branches throws to onSuccess.
	 */
	private Object fillObject(JSONObject response, Object orderHead) throws Exception {
		Class<?> clazz = orderHead.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field ff : fields) {
			Class<?>[] parameterTypes = { String.class };
			if (ff.getName().equals("serialVersionUID")) {
				continue;
				// 如果要操作的是List<>
			} else if (ff.getType() == List.class) {
				// 说明要操作的是个List
				String list = response.getString(ff.getName());
				List<Object> obj = parseJsonList(list, ff.getGenericType());
				Method method = clazz.getDeclaredMethod("set"
						+ capitalizeFirst(ff.getName()), ff.getType());
				method.setAccessible(true);
				method.invoke(orderHead, obj);
			} else if (ff.getType() == YTOrderResultInfo.class) {
				// 说明要操作的是YTOrderResultInfo
				YTOrderResultInfo terminalInfo = new YTOrderResultInfo();
				terminalInfo = (YTOrderResultInfo) fillObject(
						response.getJSONObject(ff.getName()), terminalInfo);
				Method method = clazz.getDeclaredMethod("set"
						+ capitalizeFirst(ff.getName()), ff.getType());
				method.setAccessible(true);
				method.invoke(orderHead, terminalInfo);
			} else {
				// 其他
				Method method = clazz.getDeclaredMethod("set"
						+ capitalizeFirst(ff.getName()), parameterTypes);
				method.setAccessible(true);
				if (response.has(ff.getName())) {
					String tempValue = response.getString(ff.getName());
					if (!AppUtils.isEmpty(tempValue)) {
						method.invoke(orderHead, tempValue);
					}
				}
			}
		}
		return orderHead;
	}

	// 处理json字符串
	private List<Object> parseJsonList(String jsonStr, Type type) throws Exception {
		// An empty string gives null. Otherwise each array element must be a JSON object with a
		// key for every field except serialVersionUID, since getString throws on a missing key,
		// and empty values leave the field unset.
		if (!AppUtils.isEmpty(jsonStr)) {
			Type types = ((ParameterizedType) type)
					.getActualTypeArguments()[0];// 获取到List<>之间的类名
			Class<?> clazz = (Class<?>) types;// 转换成类
			Field[] fields = clazz.getDeclaredFields();// 获取类中定义的成员变量
			JSONArray array = new JSONArray(jsonStr);

			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				Object object = clazz.newInstance();
				JSONObject jsonObject = (JSONObject) array.get(i);
				for (Field ff : fields) {
					Class<?>[] parameterTypes = { String.class };
					if (ff.getName().equals("serialVersionUID")) {
						continue;
					} else {
						Method method = clazz.getDeclaredMethod("set"
								+ capitalizeFirst(ff.getName()),
								parameterTypes);
						method.setAccessible(true);
						String tempValue = jsonObject
								.getString(ff.getName());
						if (!AppUtils.isEmpty(tempValue)) {
							method.invoke(object, tempValue);
						}
					}
				}
				list.add(object);
			}
			return list;
		} else {
			return null;
		}
	}

	private static String capitalizeFirst(String str) {
		// Subtracting 32 from the first byte turns a lowercase ASCII first letter into uppercase,
		// e.g. 'o' (111) into 'O' (79).
		byte[] cs = str.getBytes();
		cs[0] -= 32;
		return new String(cs);
	}

	@Override
	public JSONObject parse(String response) {
		return super.parse(response);
	}

	OnGroupClickListener groupClickListener = new OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, final View v,
				int groupPosition, long id) {
			// Returning false leaves expanding and collapsing to the list's default handling.
			return false;
		}
	};

	OnChildClickListener childClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The positions index groups directly; the record goes out as the "detail" extra that
			// YT_ConsumDetail reads.
			YtConsumeInfo temp = groups.get(groupPosition).get(childPosition);
			startActivity(new Intent(YT_CosumeList.this, YT_ConsumDetail.class)
					.putExtra("detail", temp));
			return false;
		}
	};
	
	OnGroupExpandListener groupExpandListener = new OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int groupPosition) {
			// 同一时间只展开一个分组
			int count = listView.getExpandableListAdapter().getGroupCount();
			for(int i=0;i<count;i++){
				if(i != groupPosition){
					listView.collapseGroup(i);
				}
			}
			
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.yt_btn_back) {
			finish();
			overridePendingTransition(R.anim.ll_slide_close_enter,
					R.anim.ll_slide_close_exit);
		} else if (v.getId() == R.id.yt_btn_right && !loading) {
			resetList();
			showLoading();
			loadPage(0);
		}
	}

	/**隐藏进度条*/
	private void hideLoading() {
		// The field is nulled only after a showing dialog is dismissed, so a dialog that isn't
		// showing is kept and reused.
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();

			loadingDialog = null;
		}
	}

	/**
	 * 显示进度条
	 */
	private void showLoading() {
		if (null == loadingDialog) {
			loadingDialog = YT_58_LoadingProgressDialog.createDialog(this);
			loadingDialog.setMessage("正在加载中");
		}

		loadingDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the screen is destroyed mid-load.
		hideLoading();
	}
}
