/*
 * Shows the effect chooser full screen: a scrolling EffectView above a 62-pixel
 * LandscapeBasicOverlayView, stacked in a vertical layout. Configuration is loaded in onCreate and
 * saved in onPause. The back key ends the screen with RESULT_OK, as choosing an effect does.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

// ハンドル可能なエフェクトを呼び出すアクティビティです。
public class EffectActivity extends Activity {

	// Viewの構築
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MLog.v(new Exception().getStackTrace()[0].toString());

		// フルスクリーン表示＆タイトルなしに変更
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView; Android throws if content was
		// already added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ディスプレイサイズを取得
		Display disp = getWindowManager().getDefaultDisplay();

		MimicaGlobal.loadConfig();

		// 縦に詰めるLinearLayoutを生成
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		// アプリ操作パネルをLinearLayoutの子Viewに
		View vew = new EffectView(this);
		// The chooser gets the display height minus the overlay's 62 pixels. On an 800-pixel
		// display that is 738 for the list and 62 below it.
		vew.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				disp.getHeight() - 62));
		ll.addView(vew);

		// メニューViewをLinearLayoutの子Viewに
		View over = new LandscapeBasicOverlayView(this);
		over.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				62));
		ll.addView(over);

		setContentView(ll);
	}

	// アクティビティ停止時に呼び出されます
	@Override
	public void onPause() {
		super.onPause();
		MLog.v(new Exception().getStackTrace()[0].toString());

		// 設定を保存
		MimicaGlobal.saveConfig();
	}

	// アクティビティ再開時に呼び出されます
	@Override
	public void onResume() {
		super.onResume();
	}

	// フォーカスを得た時に呼び出されます
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		MLog.v(new Exception().getStackTrace()[0].toString());

		if (!hasWindowFocus()) {
		}
	}

	// キー押下時に呼び出されます
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MLog.v(new Exception().getStackTrace()[0].toString());

		synchronized (this) {
			boolean flag = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// リターンキー --- 終了する
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				// その他のキーコードは無処理とする
				flag = false;
			}
			// Back returns true to consume the key; other keys return false, leaving them
			// unhandled here.
			return flag;
		}
	}

}
