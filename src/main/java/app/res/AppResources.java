/*
 * Holds integer resource identifiers, grouped by resource kind into nested holder classes. Each
 * holder has a private constructor so it cannot be instantiated. The fields are public static and
 * not final, so any code can reassign them, and later reads see the new value rather than a
 * compile-time constant.
 */
package app.res;

public final class AppResources {
  private AppResources() {}

  /**
   * Each nested class holds the identifiers for one kind of resource, named only by position.
   */
  public static final class StringRes {
    private StringRes() {}

    public static int first = 2131623990;

    public static int second = 2131623998;

    public static int third = 2131623999;

    public static int fourth = 2131624000;
  }

  public static final class ColorRes {
    private ColorRes() {}

    public static int first = 2131099728;

    public static int second = 2131099729;
  }

  public static final class StyleRes {
    private StyleRes() {}

    public static int first = 2131820545;
  }

  public static final class LayoutRes {
    private LayoutRes() {}

    public static int first = 2131427356;

    public static int second = 2131427357;
  }

  public static final class DrawableRes {
    private DrawableRes() {}

    public static int first = 2131230811;

    public static int second = 2131230812;

    public static int third = 2131230813;

    public static int fourth = 2131230814;

    public static int fifth = 2131230815;
  }

  public static final class BoolRes {
    private BoolRes() {}

    public static int first = 2131034151;

    public static int second = 2131034152;

    public static int third = 2131034153;

    public static int fourth = 2131034154;
  }
}
