package app.resources4;

/**
 * Resource ids read by app.theme.ThemeOverlay.
 */
public final class ResourceIds {

    /**
     * No instances; the class only groups the nested id holders.
     */
    private ResourceIds() {
    }

    /**
     * The two theme attributes ThemeOverlay reads: the app's own "theme" attribute and the style
     * overlay attribute. This build compiles no Android resource table, so neither attribute has
     * an id; 0 is Android's "no resource", for which a styled-attribute lookup finds no value and
     * ThemeOverlay leaves the context as it is.
     */
    public static final class LayoutIds {

        /**
         * Not final, so both ids can be set at run time; ThemeOverlay sees whatever value is here
         * when it runs.
         */
        public static int themeOverlayAttr = 0;
        public static int styleOverlayAttr = 0;

        private LayoutIds() {
        }
    }
}
