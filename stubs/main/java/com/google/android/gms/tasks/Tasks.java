// Stand-in for Google Play services' Tasks (play-services-tasks is not served by the registry):
// tasks that are complete when made, with a result or cancelled. Listeners run at once.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompleteTask<>(result, false);
    }

    public static <TResult> Task<TResult> forCanceled() {
        return new CompleteTask<>(null, true);
    }

    private static final class CompleteTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final boolean canceled;

        CompleteTask(TResult result, boolean canceled) {
            this.result = result;
            this.canceled = canceled;
        }

        @Override
        public boolean isSuccessful() {
            return !canceled;
        }

        @Override
        public TResult getResult() {
            if (canceled) {
                throw new IllegalStateException("The task was cancelled");
            }
            return result;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            listener.onComplete(this);
            return this;
        }
    }
}
