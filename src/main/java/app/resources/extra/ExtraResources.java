/*
 * Holds one public static int id that callers can reassign, inside a holder class that cannot be
 * instantiated.
 */
package app.resources.extra;

public final class ExtraResources {

    private ExtraResources() {
    }

    public static final class ExtraIds {

        public static int extraItem01 = 0x7F0801DA;

        private ExtraIds() {
        }

    }

}
