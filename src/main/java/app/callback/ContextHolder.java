/*
 * Exposes a Context that may be null, and lets callers register and unregister Listener instances,
 * which are annotated as non-null.
 */
package app.callback;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ContextHolder {

    @Nullable
    Context getContext();

    void addListener(@NotNull Listener listener);

    void removeListener(@NotNull Listener listener);

}
