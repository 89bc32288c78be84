/*
 * Holds a single integer drawable resource identifier; the field is not final.
 */
package extra;

public final class ExtraResources {
  private ExtraResources() {}

  public static final class ExtraDrawableRes {
    private ExtraDrawableRes() {}

    public static int id = 2131231192;
  }
}
