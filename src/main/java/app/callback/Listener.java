package app.callback;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Told by a {@link ContextHolder} once its context is available.
 */
public interface Listener {

    /**
     * Called with the holder's context, which is non-null as the annotation states.
     */
    void onContextAvailable(@NotNull Context context);

}
