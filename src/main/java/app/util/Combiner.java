package app.util;

import org.jetbrains.annotations.Nullable;

/**
 * A combiner can be used to combine an input with a result.
 *
 * @param <TInput>
 *         The type of the input
 * @param <TResult>
 *         The type of the result
 */
public interface Combiner<TInput, TResult> {

    /**
     * Combines the input with the result.
     *
     * @param first
     *         The input as an instance of the generic type TInput
     * @param second
     *         The result as an instance of the generic type TResult
     * @return A combination of the input and the result or null, if no such combination is
     * available
     */
    @Nullable
    TInput combine(TInput first, TResult second);

}
