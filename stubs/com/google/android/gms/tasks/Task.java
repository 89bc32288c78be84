// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not served by any registry here).
package com.google.android.gms.tasks;

/**
 * The result of an operation. In this stand-in every task is complete when it is made, so each
 * listener runs at once, on the thread that adds it. The short names are those the game's files
 * call (the library's minified names); the long ones are the library's own.
 */
public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** isSuccessful() */
    public boolean v() {
        return isSuccessful();
    }

    /**
     * Throws when the task failed, with the failure as the cause.
     */
    public TResult getResult() {
        if (exception != null) {
            // Play services throws RuntimeExecutionException here, not IllegalStateException.
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    /** getResult() */
    public TResult r() {
        return getResult();
    }

    /**
     * Null when the task succeeded.
     */
    public Exception getException() {
        return exception;
    }

    /** getException() */
    public Exception q() {
        return getException();
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(exception);
        }
        return this;
    }

    /** addOnFailureListener(listener) */
    public Task<TResult> h(OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    /** addOnCompleteListener(listener) */
    public Task<TResult> e(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    /**
     * Runs the continuation with this task, whether it succeeded or not; what it returns is the
     * new task's result, and what it throws is the new task's failure.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            Continuation<TResult, TContinuationResult> continuation) {
        try {
            return Tasks.forResult(continuation.then(this));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Like continueWith, but the continuation returns the task to follow.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Continuation<TResult, Task<TContinuationResult>> continuation) {
        try {
            Task<TContinuationResult> next = continuation.then(this);
            if (next == null) {
                return Tasks.forException(new NullPointerException("Continuation returned null"));
            }
            return next;
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
