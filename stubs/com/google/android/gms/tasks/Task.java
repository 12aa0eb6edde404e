// Stand-in for Google Play services' Tasks API (not served by the registries used here): the
// members the SDK and its other stand-ins call. A task is completed through its
// TaskCompletionSource; listeners run on the main thread once it is complete.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    /** Nothing cancels a task of the stand-in, so the listener is never called. */
    public Task<TResult> addOnCanceledListener(final OnCanceledListener listener) {
        return this;
    }

    private void whenComplete(Runnable runnable) {
        synchronized (this) {
            if (!complete) {
                pending.add(runnable);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    boolean finish(TResult result, Exception exception) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable runnable : toRun) {
            handler.post(runnable);
        }
        return true;
    }
}
