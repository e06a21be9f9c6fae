/*
 * Both levels come back through mHandler as JSON array text. A province reply replaces the cached
 * provinces list, while a city reply only replaces the level on screen. allList holds the level
 * being shown and showList its filtered subset, which CityAdapter draws and item clicks index
 * into. showingCities decides which name field is shown, matched and acted on. Each request shows
 * the loading dialog, and each reply message dismisses it first.
 */
package net.norriria.activity.loan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.AreaVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请地区选择：先列出省份（query/queryProvince），选省后列出其城市（query/queryCity），
 * 选定城市后把名称和编号记入 Session.CURRENT_CITY_NAME / CURRENT_CITY_ID 并返回。
 * 搜索框按名称筛选当前列表；在城市列表按返回回到省份列表。
 */
public class SearchCityActivity extends BaseActivity {

	private EditText etSearch;
	private ListView lvCity;
	private TextView tvEmpty;
	/**
	 * One request helper is reused for both queries, and both post their results to mHandler.
	 */
	private InterfaceParam interfaceParam = new InterfaceParam();
	/** 全部省份 */
	private List<AreaVO> provinces = new ArrayList<AreaVO>();
	/** 当前一级的全部条目（省或市） */
	private List<AreaVO> allList = new ArrayList<AreaVO>();
	/** 按搜索词筛选后显示的条目 */
	private List<AreaVO> showList = new ArrayList<AreaVO>();
	/**
	 * False while provinces are listed and true while the cities of provinceName are listed.
	 * nameOf, clicks and Back all read it.
	 */
	private boolean showingCities = false;
	/**
	 * Becomes the title of the city level.
	 */
	private String provinceName = "";
	private CityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_city);
		initTopView();
		tv_title.setText("选择城市");
		etSearch = (EditText) findViewById(R.id.et_search);
		lvCity = (ListView) findViewById(R.id.lv_city);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		adapter = new CityAdapter();
		lvCity.setAdapter(adapter);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position refers to the filtered showList, which matches what the adapter
				// displays.
				AreaVO vo = showList.get(position);
				if (!showingCities) {
					provinceName = vo.getArea_provice();
					showLoadingDlg("");
					// Requests the cities of the clicked province by its area id. The list
					// switches only once the reply arrives.
					interfaceParam.getQueryCity(RuntimeConfig.getAffiliate_bank(), vo.getArea_id(), mHandler);
				} else {
					// The result goes back through the shared Session fields, and RESULT_OK tells
					// the caller to read them.
					Session.CURRENT_CITY_NAME = vo.getArea_city();
					Session.CURRENT_CITY_ID = vo.getArea_id();
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filtering runs after every edit, including the programmatic clear in showLevel.
				filter();
			}
		});
		queryProvince();
	}

	private void queryProvince() {
		showLoadingDlg("");
		interfaceParam.getQueryProvince(RuntimeConfig.getAffiliate_bank(), mHandler);
	}

	private String nameOf(AreaVO vo) {
		// Provinces and cities keep their names in different fields.
		return showingCities ? vo.getArea_city() : vo.getArea_provice();
	}

	private void filter() {
		// The key is trimmed, so a spaces-only key lists everything. Matching is a case-sensitive
		// substring test, and entries with no name are skipped unless the key is empty.
		String key = etSearch.getText().toString().trim();
		showList.clear();
		for (AreaVO vo : allList) {
			String name = nameOf(vo);
			if (key.length() == 0 || (name != null && name.contains(key))) {
				showList.add(vo);
			}
		}
		adapter.notifyDataSetChanged();
		// The empty hint shows when nothing matches or when the level has no entries at all.
		tvEmpty.setVisibility(showList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 用回复中的省或市换掉当前列表；回复无法解析时提示服务繁忙。
	 */
	private void showList(String reply, boolean cities) {
		// Entries are collected in a new list, so a reply that fails partway leaves the current
		// level untouched.
		List<AreaVO> list = new ArrayList<AreaVO>();
		try {
			// An empty or malformed reply throws here and lands in the catch. So does a missing
			// area_id or name field, because getString requires each key.
			JSONArray jarry = new JSONArray(reply);
			for (int i = 0; i < jarry.length(); i++) {
				JSONObject object = jarry.getJSONObject(i);
				AreaVO vo = new AreaVO();
				vo.setArea_id(object.getString("area_id"));
				if (cities) {
					vo.setArea_city(object.getString("area_city"));
					vo.setParent_id(object.getString("parent_id"));
				} else {
					// The province name is read from area_province and stored through
					// setArea_provice, the field that nameOf reads back.
					vo.setArea_provice(object.getString("area_province"));
				}
				list.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyDirectToast.show(this, MyDirectToast.waring, "服务繁忙，请稍后再试");
			return;
		}
		// Only a province reply refreshes the cache that Back restores.
		if (!cities) {
			provinces = list;
		}
		showLevel(list, cities);
	}

	private void showLevel(List<AreaVO> list, boolean cities) {
		// showingCities and allList are set before the search box is cleared, because setText
		// fires the watcher, which filters with both of them.
		showingCities = cities;
		tv_title.setText(cities ? provinceName : "选择城市");
		allList = list;
		etSearch.setText("");
		filter();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, including unknown ones.
			dmissLoadingDlg();
			// A null result becomes an empty string, which fails to parse and shows the busy
			// toast.
			String reply = msg.obj == null ? "" : msg.obj.toString();
			switch (msg.what) {
			case R.id.handle_queryProvince:
				showList(reply, false);
				break;
			case R.id.handle_queryCity:
				showList(reply, true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// In the city level, the title-bar back control returns to provinces instead of leaving.
		// Every other click goes to the superclass.
		if ((v.getId() == R.id.llt_left || v.getId() == R.id.btn_return) && showingCities) {
			showLevel(provinces, false);
			return;
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key works the same way and is consumed while cities are shown.
		if (keyCode == KeyEvent.KEYCODE_BACK && showingCities) {
			showLevel(provinces, false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return showList.size();
		}

		@Override
		public AreaVO getItem(int position) {
			return showList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled. A new row is inflated without being attached, and the list
				// adds it itself.
				convertView = LayoutInflater.from(SearchCityActivity.this).inflate(R.layout.search_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(nameOf(showList.get(position)));
			return convertView;
		}
	}
}
