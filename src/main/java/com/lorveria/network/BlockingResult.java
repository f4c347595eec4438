/*
 * Lets a caller run a task and then block until some thread hands over a value through setResult.
 * The value and its ready flag live in a shared holder, and this object's monitor coordinates the
 * wait and the notify between the two threads.
 */
package com.lorveria.network;

import java.util.concurrent.atomic.AtomicReference;

public class BlockingResult<T> {
    private AtomicReference<ResultHolder<T>> holder = new AtomicReference<>(new ResultHolder<>());

    BlockingResult() {}

    T runAndGet(Runnable runnable) {
        // The task runs first, so a task that calls setResult before returning lets this method
        // skip waiting and return at once.
        runnable.run();
        if(!holder.get().ready) awaitResult();
        return holder.get().value;
    }

    private void awaitResult() {
        synchronized (BlockingResult.this){
            // The loop re-checks the flag under the same lock that setResult takes, so a spurious
            // wakeup just waits again. An interrupt ends the wait with a RuntimeException.
            while(!holder.get().isReady()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void setResult(T result) {
        synchronized (BlockingResult.this){
            ResultHolder<T> resultHolder = holder.get();
            resultHolder.setValue(result);
            resultHolder.markReady();
            // notify wakes a single waiting thread; the value and flag are already set when it
            // wakes.
            notify();
        }
    }



    public static class ResultHolder<T> {
        private T value;
        private boolean ready;
        void setValue(T value) {
            this.value = value;
        }
        public boolean isReady() {
            return ready;
        }
        void markReady() {
            this.ready = true;
        }
    }
}
