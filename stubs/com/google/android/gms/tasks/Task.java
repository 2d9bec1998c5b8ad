// Stand-in for Google Play services' tasks API (com.google.android.gms.tasks.Task), with only the
// members this plug-in calls. It holds a result that is already known, success or failure, and
// runs each listener on the main thread after the call that added it has returned.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final TResult result;
    final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            mainHandler.post(() -> listener.onFailure(exception));
        }
        return this;
    }
}
