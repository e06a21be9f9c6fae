/*
 * Offers full email addresses in the field's drop-down. The adapter's filter runs suggest on the
 * typed text. publishResults then replaces the adapter's list and notifies the view, which shows
 * or drops the list according to the new count.
 */
package net.norriria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;

/**
 * 邮箱输入框：输入用户名（或用户名加 @ 和部分域名）时，下拉列出以常用邮箱域名补全的地址，
 * 点一项即填入。
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

	private static final String[] EMAIL_SUFFIXES = { "@qq.com", "@163.com", "@126.com", "@sina.com",
			"@sohu.com", "@139.com", "@gmail.com", "@hotmail.com" };

	public EmailAutoCompleteTextView(Context context) {
		super(context);
		init(context);
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// A threshold of one makes suggestions appear after the first character is typed.
		setThreshold(1);
		setAdapter(new EmailAdapter(context));
	}

	/**
	 * 按已输入的文字给出补全地址："abc" 得到所有域名，"abc@1" 只得到以 "@1" 开头的域名。
	 */
	private static List<String> suggest(CharSequence input) {
		List<String> result = new ArrayList<String>();
		if (input == null) {
			return result;
		}
		String text = input.toString().trim();
		int at = text.indexOf('@');
		// Empty input, or text starting with "@", gives no suggestions, because there is no user
		// name to complete.
		if (text.length() == 0 || at == 0) {
			return result;
		}
		String name = at < 0 ? text : text.substring(0, at);
		// Only the first "@" splits the text, so "a@b@c" looks for suffixes starting with "@b@c"
		// and finds none.
		String domain = at < 0 ? "" : text.substring(at);
		for (String suffix : EMAIL_SUFFIXES) {
			if (suffix.startsWith(domain) && !suffix.equals(domain)) {
				result.add(name + suffix);
			}
		}
		return result;
	}

	private class EmailAdapter extends BaseAdapter implements Filterable {
		private List<String> items = new ArrayList<String>();
		private LayoutInflater inflater;

		EmailAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.email_autocomplete, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv)).setText(items.get(position));
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// The platform runs performFiltering on a worker thread and publishResults on
					// the UI thread, so items is replaced only on the UI thread.
					List<String> list = suggest(constraint);
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					items = results.values != null ? (List<String>) results.values : new ArrayList<String>();
					// An empty result is reported as invalidated rather than changed, which tells
					// the view there is no list to show.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
	}
}
