package app.util;

/**
 * One step of an {@link Iteration}: turns an input into a result, or fails with the given
 * exception type.
 *
 * @param <TInput> the type of the step's input
 * @param <TResult> the type of the step's result
 * @param <TException> the type of the exception the step may throw
 */
public interface Step<TInput, TResult, TException extends Throwable> {

    /**
     * The throws clause lets a step throw a checked exception of type TException.
     */
    TResult apply(TInput input) throws TException;

}
