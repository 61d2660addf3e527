/*
 * Builds one titled dropdown in a settings layout from two parallel lists. params holds the labels
 * the spinner shows and getSelectionName returns; values holds the strings setSelection matches
 * against. Items are collected first, then show() creates the title, the spinner and a blank
 * spacer and adds them to the parent. The spinner exists only after show() has run with at least
 * one item, so getSelectionName and setSelection depend on that call.
 */
package tellano.android.mimicamera;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

// 設定画面のリスト項目を定義したものです
class ConfigList {
	Context context = null;
	LinearLayout parent = null;
	ArrayList<String> params = null;
	ArrayList<String> values = null;
	String title;
	/**
	 * Read only in show(), so it must be set before show() to take effect.
	 */
	AdapterView.OnItemSelectedListener selectedListener = null;
	Spinner spinner = null;

	ConfigList(Context context, LinearLayout parent) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		this.context = context;
		this.parent = parent;
		params = new ArrayList<String>();
		values = new ArrayList<String>();
	}

	public void setTitle(int resTitle) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		title = context.getResources().getString(resTitle);

	}

	public void setTitle(String title) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		this.title = title;
	}

	public void addItem(String param, String value) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		params.add(param);
		values.add(value);
	}

	/**
	 * Pairs are taken up to the shorter array: 3 params and 2 values add 2 items. A null array
	 * adds nothing.
	 */
	public void addItems(String[] params, String[] values) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		if (params != null && values != null) {
			int size = Math.min(params.length, values.length);
			for (int i = 0; i < size; i++) {
				addItem(params[i], values[i]);
			}
		}
	}

	public void addItems(ArrayList<String> params, ArrayList<String> values) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		if (params != null && values != null) {
			int size = Math.min(params.size(), values.size());
			for (int i = 0; i < size; i++) {
				addItem(params.get(i), values.get(i));
			}
		}
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener selectedListener) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		this.selectedListener = selectedListener;
	}

	public String getSelectionName() {
		MLog.v(new Exception().getStackTrace()[0].toString());
		// The spinner position indexes params directly, because show() filled the adapter from
		// params in the same order.
		return params.get(spinner.getSelectedItemPosition());
	}

	public void setSelection(String param) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		if (params != null && values != null && params.size() >= 1 && values.size() >= 1) {
			for (int i = 0; i < values.size(); i++) {
				// Matching is by value; when values hold duplicates, the last match is the one
				// left selected.
				if (values.get(i).equals(param)) {
					spinner.setSelection(i);
				}
			}
		}
	}

	public void show() {
		MLog.v(new Exception().getStackTrace()[0].toString());
		// With no items, nothing is added to the parent and spinner stays null.
		if (params != null && values != null && params.size() >= 1 && values.size() >= 1) {

			TextView textTitle = new TextView(context);
			textTitle.setPadding(5, 5, 5, 5);
			textTitle.setText(title);

			TextView textBlank = new TextView(context);
			textBlank.setPadding(5, 5, 5, 5);
			textBlank.setText("");

			String[] strparams = new String[params.size()];
			for (int i = 0; i < params.size(); i++) {
				strparams[i] = params.get(i);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, strparams);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner = new Spinner(context);
			spinner.setPadding(5, 5, 5, 5);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(selectedListener);

			parent.addView(textTitle);
			parent.addView(spinner);
			parent.addView(textBlank);
		}
	}
}
