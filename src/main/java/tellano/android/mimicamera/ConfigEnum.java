/*
 * Accessors shared by configuration enums: id, title and resource id.
 */
package tellano.android.mimicamera;

public interface ConfigEnum {
	int getId();

	String getTitle();

	int getResId();
}
