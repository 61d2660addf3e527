/*
 * Builds a scrolling settings form in which every row is a ConfigList spinner placed into one
 * shared inner layout. Each shown row follows the same order: title, then label and value items,
 * then a selection listener, then show(), then a starting selection taken from the current
 * setting. Rows filled from string-array resources store the choice through MimicaGlobal. Rows for
 * camera parameters are filled only when CameraConfig reports that key; they use its value list
 * for both labels and values and store the choice with CameraConfig.setValue. The preview-mode row
 * is built from the PREVIEW_MODE enum and assigns MimicaGlobal.preview_mode directly.
 */
package tellano.android.mimicamera;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;

public class PreferencesView extends ScrollView{
	public PreferencesView(Context context) {
		super(context);

		// Logs where it is called from: element 0 of a fresh Exception's stack trace is this
		// constructor.
		MLog.v(new Exception().getStackTrace()[0].toString());

		// A TableLayout is a LinearLayout, so it can be held and set vertical as one. Every row
		// below is given this same container.
		LinearLayout linerLayout = new TableLayout(getContext());
		linerLayout.setOrientation(LinearLayout.VERTICAL);

		String title;
		String[] strList;
		String[] valList;

		/*
		 * 保存ディレクトリ設定
		 */
		final ConfigList configList = new ConfigList(getContext(), linerLayout);
		// The label array and the value array are separate resources matched by index. A spinner
		// position picks both the label shown and, through configList.values, the value stored, so
		// the two arrays must have the same order and length.
		title = getResources().getString(R.string.dirConf_title);
		strList = getResources().getStringArray(R.array.dirConfStrList);
		valList = getResources().getStringArray(R.array.dirConfValList);
		configList.setTitle(title);
		configList.addItems(strList, valList);
		// configList is final so that this anonymous listener can read its values list. Choosing
		// position pos stores values.get(pos) as the save directory.
		configList.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Spinner spinner = (Spinner)arg0;
				// Applies the chosen position to the spinner again before the value is stored.
				// Every row's handler repeats this step.
				spinner.setSelection(pos);

				MimicaGlobal.setSaveDir(configList.values.get(pos));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		configList.show();
		// Set after show() from the current MimicaGlobal value, so the row opens on the stored
		// directory and not on the first item.
		configList.setSelection(MimicaGlobal.getSaveDir());

		/*
		 * フォーカス
		 */
		final ConfigList configList2 = new ConfigList(getContext(), linerLayout);
		// The focus row uses the same resource-backed pattern and stores the chosen value with
		// MimicaGlobal.setAutoFocus.
		title = getResources().getString(R.string.focusConf_title);
		strList = getResources().getStringArray(R.array.focusConfStrList);
		valList = getResources().getStringArray(R.array.focusConfValList);
		configList2.setTitle(title);
		configList2.addItems(strList, valList);
		configList2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Spinner spinner = (Spinner)arg0;
				spinner.setSelection(pos);

				MimicaGlobal.setAutoFocus(configList2.values.get(pos));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		configList2.show();
		configList2.setSelection(MimicaGlobal.getAutoFocus());

		/*
		 * 画像サイズ
		 */
		final ConfigList configList3 = new ConfigList(getContext(), linerLayout);
		// Camera rows depend on this check: the ConfigList is always constructed, but title,
		// items, listener, show() and selection are called only when CameraConfig has the key.
		if(CameraConfig.hasParam("picture-size")){
			configList3.setTitle(CameraConfig.getConfig("picture-size").title);
			// The same values list is passed as both labels and stored values, so the spinner
			// shows the raw parameter strings.
			configList3.addItems(CameraConfig.getConfig("picture-size").values,
					CameraConfig.getConfig("picture-size").values);
			configList3.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);

					// Writes under the same key that hasParam and getConfig used, so a key typed
					// differently in any one place would split the row from its setting.
					CameraConfig.setValue("picture-size",
							configList3.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			configList3.show();
			// Opens on CameraConfig's current value for this key.
			configList3.setSelection(CameraConfig.getConfig("picture-size").value);
		}

		/*
		 * プレビューサイズ
		 */
		final ConfigList configList4 = new ConfigList(getContext(), linerLayout);
		// The preview-size row follows the picture-size pattern with the "preview-size" key.
		if(CameraConfig.hasParam("preview-size")){
			configList4.setTitle(CameraConfig.getConfig("preview-size").title);
			configList4.addItems(CameraConfig.getConfig("preview-size").values,
					CameraConfig.getConfig("preview-size").values);
			configList4.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);

					CameraConfig.setValue("preview-size",
							configList4.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});

			configList4.show();
			configList4.setSelection(CameraConfig.getConfig("preview-size").value);
		}

		/*
		 * プレビューモード
		 */
		final ConfigList configList5 = new ConfigList(getContext(), linerLayout);
		// This title is a literal string, while the other resource-backed rows read theirs from
		// R.string.
		configList5.setTitle("preview mode");
		// Both items use the enum constant's toString() as label and value. The handler turns the
		// value back into a PREVIEW_MODE with getEnumFromString, and the starting selection uses
		// preview_mode.toString(). All three steps therefore depend on the same string form.
		configList5.addItem(PREVIEW_MODE.ADVANCE.toString(), PREVIEW_MODE.ADVANCE.toString());
		configList5.addItem(PREVIEW_MODE.NORMAL.toString(), PREVIEW_MODE.NORMAL.toString());
		configList5.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Spinner spinner = (Spinner)arg0;
				spinner.setSelection(pos);

				// Assigns the shared field directly rather than through a setter.
				MimicaGlobal.preview_mode = MimicaGlobal.getEnumFromString(PREVIEW_MODE.class, configList5.values.get(pos));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		configList5.show();
		configList5.setSelection(MimicaGlobal.preview_mode.toString());

		/*
		 * フォーカスモード
		 */
		final ConfigList configList6 = new ConfigList(getContext(), linerLayout);
		// The focus-mode row is camera-backed under the "focus-mode" key and is filled only if
		// CameraConfig has that key.
		if(CameraConfig.hasParam("focus-mode")){
			configList6.setTitle(CameraConfig.getConfig("focus-mode").title);
			configList6.addItems(CameraConfig.getConfig("focus-mode").values,
					CameraConfig.getConfig("focus-mode").values);
			configList6.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);

					CameraConfig.setValue("focus-mode",
							configList6.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			configList6.show();
			configList6.setSelection(CameraConfig.getConfig("focus-mode").value);
		}

		/*
		 * ズーム
		 */
		final ConfigList configList7 = new ConfigList(getContext(), linerLayout);
		// The zoom row takes labels from zoomConfStrList and values from zoomConfValList, matched
		// by index, and stores the choice with MimicaGlobal.setZoom.
		title = getResources().getString(R.string.zoomConf_title);
		strList = getResources().getStringArray(R.array.zoomConfStrList);
		valList = getResources().getStringArray(R.array.zoomConfValList);
		configList7.setTitle(title);
		configList7.addItems(strList, valList);
		configList7.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Spinner spinner = (Spinner)arg0;
				spinner.setSelection(pos);

				MimicaGlobal.setZoom(configList7.values.get(pos));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		configList7.show();
		configList7.setSelection(MimicaGlobal.getZoom());

		/*
		 * グリッド
		 */
		final ConfigList configList8 = new ConfigList(getContext(), linerLayout);
		// The grid row uses the same resource-backed pattern, storing through MimicaGlobal.setGrid
		// and opening on getGrid.
		title = getResources().getString(R.string.gridConf_title);
		strList = getResources().getStringArray(R.array.gridConfStrList);
		valList = getResources().getStringArray(R.array.gridConfValList);
		configList8.setTitle(title);
		configList8.addItems(strList, valList);
		configList8.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Spinner spinner = (Spinner)arg0;
				spinner.setSelection(pos);

				MimicaGlobal.setGrid(configList8.values.get(pos));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		configList8.show();
		configList8.setSelection(MimicaGlobal.getGrid());

		/*
		 * 画面点滅周波数
		 */
		final ConfigList configList9 = new ConfigList(getContext(), linerLayout);
		// The antibanding row is camera-backed under the "antibanding" key.
		if(CameraConfig.hasParam("antibanding")){
			configList9.setTitle(CameraConfig.getConfig("antibanding").title);
			configList9.addItems(CameraConfig.getConfig("antibanding").values,
					CameraConfig.getConfig("antibanding").values);
			configList9.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);

					CameraConfig.setValue("antibanding",
							configList9.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			configList9.show();
			configList9.setSelection(CameraConfig.getConfig("antibanding").value);
		}

		/*
		 * JPEG画質
		 */
		final ConfigList configList10 = new ConfigList(getContext(), linerLayout);
		// The JPEG quality row is resource-backed; the stored value comes from jpegConfValList at
		// the chosen position.
		title = getResources().getString(R.string.jpegConf_title);
		strList = getResources().getStringArray(R.array.jpegConfStrList);
		valList = getResources().getStringArray(R.array.jpegConfValList);
		configList10.setTitle(title);
		configList10.addItems(strList, valList);
		configList10.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Spinner spinner = (Spinner)arg0;
				spinner.setSelection(pos);

				MimicaGlobal.setJpegQuality(configList10.values.get(pos));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		configList10.show();
		configList10.setSelection(MimicaGlobal.getJpegQuality());

		/*
		 * 撮影シーン
		 */
		final ConfigList configList11 = new ConfigList(getContext(), linerLayout);
		// The scene-mode row is camera-backed under the "scene-mode" key.
		if(CameraConfig.hasParam("scene-mode")){
			configList11.setTitle(CameraConfig.getConfig("scene-mode").title);
			configList11.addItems(CameraConfig.getConfig("scene-mode").values,
					CameraConfig.getConfig("scene-mode").values);
			configList11.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);

					CameraConfig.setValue("scene-mode",
							configList11.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			configList11.show();
			configList11.setSelection(CameraConfig.getConfig("scene-mode").value);
		}

		/*
		 * ホワイトバランス
		 */
		final ConfigList configList12 = new ConfigList(getContext(), linerLayout);
		// The white-balance row is camera-backed under the "whitebalance" key.
		if(CameraConfig.hasParam("whitebalance")){
			configList12.setTitle(CameraConfig.getConfig("whitebalance").title);
			configList12.addItems(CameraConfig.getConfig("whitebalance").values,
					CameraConfig.getConfig("whitebalance").values);
			configList12.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);

					CameraConfig.setValue("whitebalance",
							configList12.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			configList12.show();
			configList12.setSelection(CameraConfig.getConfig("whitebalance").value);
		}

		/*
		 * 点灯モード
		 */
		final ConfigList configList13 = new ConfigList(getContext(), linerLayout);
		// The flash-mode row is camera-backed under the "flash-mode" key.
		if(CameraConfig.hasParam("flash-mode")){
			configList13.setTitle(CameraConfig.getConfig("flash-mode").title);
			configList13.addItems(CameraConfig.getConfig("flash-mode").values,
					CameraConfig.getConfig("flash-mode").values);
			configList13.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);

					CameraConfig.setValue("flash-mode",
							configList13.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			configList13.show();
			configList13.setSelection(CameraConfig.getConfig("flash-mode").value);
		}

		/*
		 * 露出補正
		 */
		final ConfigList configList14 = new ConfigList(getContext(), linerLayout);
		// The exposure-offset row is camera-backed under the "exposure-offset" key, with values
		// shown exactly as CameraConfig lists them.
		if(CameraConfig.hasParam("exposure-offset")){
			configList14.setTitle(CameraConfig.getConfig("exposure-offset").title);
			configList14.addItems(CameraConfig.getConfig("exposure-offset").values,
					CameraConfig.getConfig("exposure-offset").values);
			configList14.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);

					CameraConfig.setValue("exposure-offset",
							configList14.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			configList14.show();
			configList14.setSelection(CameraConfig.getConfig("exposure-offset").value);
		}

		/*
		 * 顔認識検出
		 */
		final ConfigList configList15 = new ConfigList(getContext(), linerLayout);
		// The face-detection row is camera-backed under the "face-detect-mode" key.
		if(CameraConfig.hasParam("face-detect-mode")){
			configList15.setTitle(CameraConfig.getConfig("face-detect-mode").title);
			configList15.addItems(CameraConfig.getConfig("face-detect-mode").values,
					CameraConfig.getConfig("face-detect-mode").values);
			configList15.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);
					
					CameraConfig.setValue("face-detect-mode",
							configList15.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			configList15.show();
			configList15.setSelection(CameraConfig.getConfig("face-detect-mode").value);
		}

		/*
		 * 顔認識トラッキング
		 */
		final ConfigList configList16 = new ConfigList(getContext(), linerLayout);
		// The face-tracking row is camera-backed under the "face-track-mode" key.
		if(CameraConfig.hasParam("face-track-mode")){
			configList16.setTitle(CameraConfig.getConfig("face-track-mode").title);
			configList16.addItems(CameraConfig.getConfig("face-track-mode").values,
					CameraConfig.getConfig("face-track-mode").values);
			configList16.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Spinner spinner = (Spinner)arg0;
					spinner.setSelection(pos);

					CameraConfig.setValue("face-track-mode",
							configList16.values.get(pos));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			configList16.show();
			configList16.setSelection(CameraConfig.getConfig("face-track-mode").value);
		}

		// A ScrollView takes a single direct child, which is why every row went into one layout
		// and only that layout is added here.
		addView(linerLayout);
	}
}
