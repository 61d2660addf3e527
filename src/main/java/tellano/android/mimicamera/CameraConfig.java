/*
 * Keeps a static list of camera settings, each pairing a parameter name with its allowed choices
 * and its current value, with lookups by name. loadCameraParams opens the camera, reads its
 * flattened parameter string and releases it. getCameraParam first makes one entry per
 * "name-values=a,b,c" pair, then fills each entry's current value from a matching "name=value"
 * pair. Lookups are linear scans on the name; an unknown name logs an error and gives null, "" or
 * false by method.
 */
package tellano.android.mimicamera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * カメラ設定に関するオプションバリューを取得するインスタンス
 */
public class CameraConfig {
	public String param;		//	flash-mode
	public String title;		//	フラッシュ
	public ArrayList<String> values;		//	{"auto","on","off"}
	public String value;		//	{"auto"} // iso:{auto,50,100,200}
	public int resId;
	/**
	 * Shared by every caller and null until clear() runs, so each lookup below throws if called
	 * before the list is built.
	 */
	public static ArrayList<CameraConfig> arrayList = null;
	public static void clear(){
		arrayList = new ArrayList<CameraConfig>();
	}
	public static void addConfig(CameraConfig add){
		arrayList.add(add);
	}
	public static CameraConfig getConfig(String param)
	{
		CameraConfig ret = null;
		for (int i=0; i<arrayList.size(); i++){
			if (arrayList.get(i).param.equals(param)){
				ret = arrayList.get(i);
				break;
			}
		}
		return ret;
	}
	/**
	 * Replaces every entry with the same name, not just the first; with no match nothing changes
	 * and nothing is logged.
	 */
	public static void setConfig(CameraConfig update){
		for (int i=0; i<arrayList.size(); i++){
			if (arrayList.get(i).param.equals(update.param)){
				arrayList.set(i, update);
			}
		}
	}
	public static void setValue(String param, String value){
		for (int i=0; i<arrayList.size(); i++){
			if (arrayList.get(i).param.equals(param)){
				arrayList.get(i).value = value;
				return;
			}
		}
		MLog.e("error: setvalue " + param + " " + value);
	}
	public static ArrayList<String> getValues(String param){
		for (int i=0; i<arrayList.size(); i++){
			if (arrayList.get(i).param.equals(param)){
				return (arrayList.get(i).values);
			}
		}
		return null;
	}
	public static String getValue(String param){
		for (int i=0; i<arrayList.size(); i++){
			if (arrayList.get(i).param.equals(param)){
				return (arrayList.get(i).value);
			}
		}
		MLog.e("error: getvalue " + param);
		return "";
	}
	/**
	 * True only when the entry's current value is one of its listed choices; a found entry whose
	 * value is not listed logs both error lines before returning false.
	 */
	public static boolean hasParamValue(String param){
		for (int i=0; i<arrayList.size(); i++){
			if (arrayList.get(i).param.equals(param)){
				ArrayList<String> a = arrayList.get(i).values;
				for (int j=0; j<a.size(); j++){
					if (a.get(j).equals(arrayList.get(i).value)){
						return true;
					}
				}
				MLog.e("error: hasParamValue 1: " + arrayList.get(i).value);
			}
		}
		MLog.e("error: hasParamValue 2:" + param);
		return false;
	}
	public static boolean hasParam(String param){
		for (int i=0; i<arrayList.size(); i++){
			if (arrayList.get(i).param.equals(param)){
				return true;
			}
		}
		MLog.e("error: hasParam" + param);
		return false;
	}
	/**
	 * Like hasParamValue but tests the given value instead of the stored one.
	 */
	public static boolean hasValue(String param, String value){
		for (int i=0; i<arrayList.size(); i++){
			if (arrayList.get(i).param.equals(param)){
				ArrayList<String> a = arrayList.get(i).values;
				for (int j=0; j<a.size(); j++){
					if (a.get(j).equals(value)){
						return true;
					}
				}
				MLog.e("error: hasParamValue 1: " + arrayList.get(i).value);
			}
		}
		MLog.e("error: hasParamValue 2:" + param);
		return false;
	}

	private static void getCameraParam(Camera cameraInstance){
		MLog.v(new Exception().getStackTrace()[0].toString());
		clear();
		//Camera.Parametersクラスのインスタンスを取得
		String s = cameraInstance.getParameters().flatten();
		// "xxx-values=a,b,c" から設定項目と選択肢を作る
		StringTokenizer tokens = new StringTokenizer(s,";");
		while(tokens.hasMoreTokens()){
			String sp = tokens.nextToken();
			// For "flash-mode-values=auto,on,off" this gives name "flash-mode" and choices [auto,
			// on, off]; replaceFirst on a full match yields just the chosen group.
			Pattern pattern = Pattern.compile("^(.*)-values=(.*)$");
			Matcher matcher = pattern.matcher(sp);
			if (matcher.matches()){
				String param = matcher.replaceFirst("$1");
				String valstr= matcher.replaceFirst("$2");
				ArrayList<String> a = new ArrayList<String>();
				StringTokenizer tokens2 = new StringTokenizer(valstr,",");
				while(tokens2.hasMoreTokens()){
					a.add(tokens2.nextToken());
				}
				// A name listed twice keeps only its first list of choices.
				if (!hasParam(param)){
					CameraConfig config = new CameraConfig();
					config.param = param;
					config.title = param;
					config.values= a;
					addConfig(config);
				}
			}
		}
		// "xxx=value" から現在値を設定する
		StringTokenizer tokens3 = new StringTokenizer(s,";");
		while(tokens3.hasMoreTokens()){
			String sp = tokens3.nextToken();
			// The first group is greedy, so "a=b=c" splits at the last "=". "flash-mode=auto" sets
			// that entry's value to "auto"; the "flash-mode-values=..." pair also matches but has
			// no entry of that name, so it is skipped.
			Pattern pattern = Pattern.compile("^(.*)=(.*)$");
			Matcher matcher = pattern.matcher(sp);
			if (matcher.matches()){
				String param = matcher.replaceFirst("$1");
				String value = matcher.replaceFirst("$2");
				if (hasParam(param)){
					CameraConfig config = getConfig(param);
					config.value = value;
				}
			}
		}
	}
	public static void loadCameraParams(){
		Camera cameraInstance = Camera.open();
		getCameraParam(cameraInstance);
		// Released right after reading, since only the parameter string is needed and the device
		// must be free for the preview.
		cameraInstance.release();
	}

}
