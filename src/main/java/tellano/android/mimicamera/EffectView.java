/*
 * Lists the selectable effects as rows of icon and name: first the camera's own effect values from
 * CameraConfig, then six software effects. Tapping a row's icon stores both the camera effect and
 * the software effect. It then finishes the hosting activity with RESULT_OK, so a choice of one
 * kind resets the other.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * 画像エフェクトを選択するペイン
 */
public class EffectView extends ScrollView {
	TableLayout tl = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public EffectView(Context context) {
		super(context);
		MLog.v(new Exception().getStackTrace()[0].toString());

		// テーブルレイアウトで組みます
		tl = new TableLayout(getContext());

		// カメラのめちゃくちゃ遊び心なエフェクト達です
		for(int i=0;i<CameraConfig.getValues("effect").size();i++){
			String title = CameraConfig.getValues("effect").get(i);
			addTable(title);
		}

		// ソフトウェアレベルで実装されたエフェクト達です
		addTable(SOFT_EFFECT.SMOOTH);
		addTable(SOFT_EFFECT.CLUSTER);
		addTable(SOFT_EFFECT.PYR);
		addTable(SOFT_EFFECT.SOBEL);
		addTable(SOFT_EFFECT.HIST1);
		addTable(SOFT_EFFECT.HIST2);

		this.addView(tl);

	}

	/**
	 * テーブル
	 */
	private void addTable(String title) {
		MLog.v(new Exception().getStackTrace()[0].toString());

		// Camera rows are added only for values CameraConfig accepts under effect. Each row uses
		// the selected-effect icon from MimicaGlobal and clears the software effect with
		// SOFT_EFFECT.NONE.
		if(CameraConfig.hasValue("effect", title)){
			EffectRow tr = new EffectRow(
					getContext(),
					title,
					SOFT_EFFECT.NONE,
					title,
					MimicaGlobal.getSelectedEffectResId()
					);
			tl.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * テーブル
	 */
	private void addTable(SOFT_EFFECT src) {
		MLog.v(new Exception().getStackTrace()[0].toString());

		// Software rows are always added and set the camera effect to none, so choosing one
		// switches the camera effect off.
		EffectRow tr = new EffectRow(
				getContext(), "none",
				src,
				src.getTitle(),
				src.getResId());
		tl.addView(tr, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 行を担当するクラス
	 */
	class EffectRow extends TableRow implements OnClickListener {

		private String title = null; // 表示する文字列 例: 白黒ブリッヂ
		private String param = null; // カメラのリソースに渡す文字列 例: blackboard
		private SOFT_EFFECT jniFilter = null; // ソフトウェアレベルのエフェクト名

		/**
		 * コンストラクタ
		 */
		public EffectRow(Context context, String param, SOFT_EFFECT siFilter,
				String title, int icon) {
			super(context);
			MLog.v(new Exception().getStackTrace()[0].toString());
			this.title = title;
			this.param = param;
			this.jniFilter = siFilter;

			Bitmap bitmap = BitmapFactory.decodeResource(
					getResources(),
					icon);

			ImageView image = new ImageView(getContext());
			image.setPadding(5, 5, 5, 5);
			image.setImageBitmap(bitmap);

			TextView text = new TextView(getContext());
			text.setPadding(5, 5, 5, 5);
			text.setText(this.title);

			this.addView(image);
			this.addView(text);

			// Only the icon listens for clicks; tapping the text does nothing.
			image.setOnClickListener(this);
		}

		/**
		 * コンストラクタ
		 */
		public EffectRow(Context context) {
			// Builds an empty row and leaves title, param and jniFilter null.
			super(context);
			MLog.v(new Exception().getStackTrace()[0].toString());
		}

		/**
		 * プレビューを表すViewがクリックされると呼び出されます。
		 */
		@Override
		public void onClick(View view) {
			// The getContext() casts require the row to live inside an Activity.
			Intent intent = new Intent();
			CameraConfig.setValue("effect", param);
			MimicaGlobal.jniEffect = jniFilter;
			((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
			((Activity) getContext()).finish();
		}
	} // EffectRow
}
