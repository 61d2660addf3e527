/*
 * Declares one no-argument callback, destoroyView, for implementers to provide.
 */
package tellano.android.mimicamera;

public interface DestoroyViewInterface {
	void destoroyView();
}
