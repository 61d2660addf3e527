/*
 * Frame choices, each pairing an id and a title with a background image and an icon.
 */
package tellano.android.mimicamera;

enum FRAME implements ConfigEnum {
	//							id		名前		背景画像									アイコン画像
	NONE	(0,		"original",		R.drawable.frame_original,			R.drawable.ic_menu_camera),
	/**
	 * The ids skip 3, and QVGA and QVGAR share the title qvga. Neither the id used as an index nor
	 * the title alone picks out a frame.
	 */
	QVGA	(1,		"qvga",			R.drawable.frame_qvga,				R.drawable.frame_qvga_icon),
	QVGAR	(2,		"qvga",			R.drawable.frame_qvgar,				R.drawable.frame_qvgar_icon),
	CIRCLE	(4,		"circle",		R.drawable.frame_circle,			R.drawable.frame_circle_icon),
	ROUNDRECT(5,	"roundrect",	R.drawable.frame_roundrect,			R.drawable.frame_roundrect_icon),
	DROID	(6,		"droid",		R.drawable.frame_droid,				R.drawable.frame_droid_icon),
	STAR	(7,		"star",			R.drawable.frame_star,				R.drawable.frame_star_icon),
	;
	private String title;
	private int intValue;
	private int resId;
	private int resIconId;

	private FRAME (int intValue, String title, int resId, int resIconId) {
		this.intValue = intValue;
		this.title = title;
		this.resId = resId;
		this.resIconId = resIconId;
	}

	public int getId(){
		return intValue;
	}

	public String getTitle(){
		return this.title;
	}
	
	public int getResId(){
		return this.resId;
	}
	
	public int getResIconId(){
		return this.resIconId;
	}
}
