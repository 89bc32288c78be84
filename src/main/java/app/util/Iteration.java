package app.util;

/**
 * Allows to iteratively modify objects.
 */
public final class Iteration {

    /**
     * Private constructor to avoid instantiation.
     */
    private Iteration() {

    }

    /**
     * Iterates a given number of times. For each iteration, a specific step is applied to a
     * specific input. The input of the step and its result are then combined to get the input of
     * the next step. If the combiner returns null, the iteration is aborted. If the number of
     * iterations is less than 1, the step is applied once.
     *
     * @param iterations
     *         The number of iterations as an {@link Integer} value
     * @param input
     *         The input of the first step, which should be applied
     * @param step
     *         The step, which should be applied, as an instance of the type {@link Step}. The
     *         step may not be null
     * @param combiner
     *         The combiner, which should be used to combine a step's input with its result as
     *         an instance of the type {@link Combiner}. The combiner may not be null
     * @return The result of the last step, which has been applied
     */
    public static <TInput, TResult, TException extends Throwable> TResult iterate(
            int iterations, TInput input, Step<TInput, TResult, TException> step,
            Combiner<TInput, TResult> combiner) throws TException {
        // With fewer than one iteration, the step still runs once and the combiner is never
        // called.
        if (iterations < 1) {
            return step.apply(input);
        }

        TResult result;

        do {
            result = step.apply(input);
            // The combiner also runs after the last step, where its value is only checked for
            // null. For example, with iterations 3, the step and the combiner each run up to three
            // times.
            input = combiner.combine(input, result);

            // A null combination stops early and returns this step's result, not null.
            if (input == null) {
                return result;
            }

            iterations--;
        } while (iterations >= 1);

        return result;
    }

}
