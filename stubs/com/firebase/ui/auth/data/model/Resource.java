// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.data.model.Resource (not served by any registry here).
package com.firebase.ui.auth.data.model;

/**
 * The state of an operation: loading, done with a value, or failed with an exception.
 */
public final class Resource<T> {

    public enum State {
        SUCCESS, FAILURE, LOADING
    }

    private final State state;
    private final T value;
    private final Exception exception;

    private Resource(State state, T value, Exception exception) {
        this.state = state;
        this.value = value;
        this.exception = exception;
    }

    public static <T> Resource<T> forSuccess(T value) {
        return new Resource<>(State.SUCCESS, value, null);
    }

    public static <T> Resource<T> forFailure(Exception e) {
        return new Resource<>(State.FAILURE, null, e);
    }

    public static <T> Resource<T> forLoading() {
        return new Resource<>(State.LOADING, null, null);
    }

    public State getState() {
        return state;
    }

    public T getValue() {
        return value;
    }

    public Exception getException() {
        return exception;
    }
}
