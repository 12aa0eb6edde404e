// Stand-in for Google Play services' Tasks API (not served by the registries used here): completes
// the task it holds.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        // A second completion throws a plain IllegalStateException here; the Tasks API throws its
        // DuplicateTaskCompletionException subclass.
        if (!task.finish(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!task.finish(null, e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
