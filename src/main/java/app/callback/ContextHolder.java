package app.callback;

import android.content.Context;

import annotation.NonNull;
import annotation.Nullable;

public interface ContextHolder {

    /**
     * May return null; callers must check before using the context.
     */
    @Nullable
    Context getContext();

    void addListener(@NonNull Listener listener);

    void removeListener(@NonNull Listener listener);

}
