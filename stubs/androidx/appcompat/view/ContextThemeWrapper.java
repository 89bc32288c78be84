// Stand-in for AndroidX AppCompat's androidx.appcompat.view.ContextThemeWrapper (appcompat is served only as an Android archive, which a plain Maven build cannot use).
package androidx.appcompat.view;

import android.content.Context;

/**
 * A context with its own theme on top of the wrapped one. The platform's wrapper does the work:
 * the theme resource id, getThemeResId() and getTheme() are its own.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    /**
     * Unlike AppCompat's own class, which extends ContextWrapper, this stub is a platform
     * ContextThemeWrapper.
     */
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
