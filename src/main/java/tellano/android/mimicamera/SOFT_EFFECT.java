/*
 * Lists the image effects, each with a numeric id, a short title and a drawable icon. These are
 * exposed through the ConfigEnum methods getId and getTitle, plus getResId. Several constants
 * share the same icon.
 */
package tellano.android.mimicamera;

enum SOFT_EFFECT implements ConfigEnum {
    NONE(0, "none", R.drawable.effect_none),
    TEST(1, "test", R.drawable.effect_none),
    SMOOTH(2, "smooth", R.drawable.native_smooth),
    CLUSTER(3, "cluster", R.drawable.native_cluster),
    PYR(4, "pyr",R.drawable.native_pyr),
    SOBEL(5, "sobel", R.drawable.effect_blackboard),
    HIST1(6, "old", R.drawable.effect_blackboard), 
    HIST2(7, "hist", R.drawable.effect_blackboard);


    /**
     * A single static value shared by all constants, not one per constant.
     */
    public static int num = 0;
    
    private int intValue;
    private String strValue;
    private int resId;

    /**
     * The ids 0 to 7 currently equal each constant's ordinal(); reordering the constants would
     * change ordinal() but not getId().
     */
    private SOFT_EFFECT(int value, String str, int resId) {
        intValue = value;
        strValue = str;
        this.resId = resId;
    }

    @Override
    public int getId() {
        return intValue;
    }

    @Override
    public String getTitle() {
        return strValue;
    }

    public int getResId() {
        return resId;
    }

}
