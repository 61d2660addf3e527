/*
 * Preview modes saved under the key returned by getConfig and read back by constant name in
 * MimicaGlobal.loadConfig.
 */
package tellano.android.mimicamera;

enum PREVIEW_MODE implements ConfigEnum
{
  NONE( 0 ),
  NORMAL( 1 ),
  ADVANCE( 2 );

  int id;

  PREVIEW_MODE( int id )
  {
    this.id = id;
  }

  @Override
  public String getTitle()
  {
    return "preview_title";
  }

  public static String getConfig() //fixme
  {
    return "preview_mode";
  }

  @Override
  public int getId()
  {
    return 0;
  }

  @Override
  public int getResId()
  {
    return 0;
  }
}
