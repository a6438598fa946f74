/*
 * Wraps a block with a quality-of-service tag and a priority, and runs it at most once on a thread
 * pool. compareTo orders items so that a priority queue takes higher priorities first, then lower
 * block ids. executeOnExecutor moves the item from pending to running and hands it to the pool.
 * run then executes the block unless the item was cancelled, and marks it finished.
 */
package com.huawei.appgallery.agd.common.gcd;

import android.util.Log;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DispatchWorkItem implements Comparable<DispatchWorkItem>, Runnable {
    private DispatchBlock block;
    private int blockID;
    /**
     * Cancelling only sets this flag and leaves the item in any executor queue; run checks the
     * flag when a pool thread takes the item.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Volatile, so a state written by run on a pool thread is seen by a later executeOnExecutor
     * call on another thread.
     */
    private volatile int state = Status.PENDING;
    private DispatchPriority priority;
    private DispatchQoS qos = null;

    public interface Status {
        public static final int FINISHED = 2;
        public static final int PENDING = 0;
        public static final int RUNNING = 1;
    }

    public DispatchWorkItem(DispatchQoS qos, DispatchPriority priority, DispatchBlock block) {
        this.qos = qos;
        this.priority = priority;
        this.block = block;
    }

    public void cancel() {
        this.cancelled.set(true);
    }

    @Override // java.lang.Comparable
    public final int compareTo(DispatchWorkItem another) {
        // With equal priorities, ids break the tie in ascending order: ids 3 and 5 give -1, so id
        // 3 runs first.
        if (this.priority.intValue() > another.priority.intValue()) {
            return -1;
        }
        if (this.priority.intValue() < another.priority.intValue()) {
            return 1;
        }
        int id = this.blockID;
        int anotherId = another.blockID;
        if (id < anotherId) {
            return -1;
        }
        return id > anotherId ? 1 : 0;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    protected final void executeOnExecutor(ThreadPoolExecutor threadPoolExecutor) {
        // Reads the volatile field once, so every branch below tests the same value.
        int state = this.state;
        if (state != Status.PENDING) {
            if (state == Status.RUNNING) {
                Log.e("DispatchWorkItem", "Cannot execute task: the task is already running.");
                return;
            } else if (state != Status.FINISHED) {
                return;
            } else {
                Log.e("DispatchWorkItem", "Cannot execute task: the task has already been executed (a task can be executed only once)");
                return;
            }
        }
        // Set before execute, so a second call made while the block runs logs and returns.
        this.state = Status.RUNNING;
        threadPoolExecutor.execute(this);
    }

    protected DispatchBlock getBlock() {
        return this.block;
    }

    protected DispatchQoS getQos() {
        return this.qos;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isCancelled() {
        return this.cancelled.get();
    }

    @Override // java.lang.Runnable
    public final void run() {
        // An item cancelled while it waited in the queue does not run its block.
        if (!isCancelled()) {
            this.block.run();
        }
        // Set even when the block was skipped, so a cancelled item is refused if submitted again.
        this.state = Status.FINISHED;
        if (isCancelled()) {
            onCancelled();
        }
    }

    private void onCancelled() {
    }

    /**
     * Stays 0 until set; only compareTo reads it.
     */
    protected void setBlockID(int blockID) {
        this.blockID = blockID;
    }
}
