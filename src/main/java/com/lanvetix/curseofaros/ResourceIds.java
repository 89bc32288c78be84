/*
 * Groups integer resource ids into nested string, layout and drawable holders whose private
 * constructors forbid instances. The fields are public static but not final, so any code can
 * reassign them at runtime and readers see the current value.
 */
package com.lanvetix.curseofaros;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class StringIds {

        public static int STRING_A = 2131623963;
        public static int STRING_B = 2131623991;
        public static int STRING_C = 2131624002;
        public static int STRING_D = 2131624097;
        public static int STRING_E = 2131624098;
        public static int STRING_F = 2131624099;
        public static int STRING_G = 2131624100;
        public static int STRING_H = 2131624101;
        public static int STRING_I = 2131624165;

        private StringIds() {
        }
    }

    public static final class LayoutIds {

        public static int LAYOUT_ID = 2131689756;

        private LayoutIds() {
        }
    }

    public static final class DrawableIds {

        public static int DRAWABLE_ID = 2131165325;

        private DrawableIds() {
        }
    }
}
