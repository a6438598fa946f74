package com.huawei.appgallery.agd.common.gcd;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DispatchWorkQueue {
    private AtomicInteger blockIdCounter;
    private ThreadPoolExecutor serialExecutor = null;
    private ThreadPoolExecutor concurrentExecutor = null;

    public DispatchWorkQueue(String name) {
        // At most one thread and a FIFO queue, so SERIAL items run one at a time in submission
        // order. Core size 0 lets idle threads end after 10 seconds.
        this.serialExecutor = new ThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new QueueThreadFactory("Serial" + name));
        // PriorityBlockingQueue orders waiting items by DispatchWorkItem.compareTo. The queue has
        // no bound, so the pool never grows past its core size: up to 4 threads, ending when idle.
        this.concurrentExecutor = new ThreadPoolExecutor(4, 4, 10L, TimeUnit.SECONDS, new PriorityBlockingQueue(), new QueueThreadFactory("Concurrent" + name));
        this.concurrentExecutor.allowCoreThreadTimeOut(true);
        this.blockIdCounter = new AtomicInteger();
    }

    public void async(DispatchQoS qos, DispatchBlock block) {
        async(new DispatchWorkItem(qos, DispatchPriority.NORMAL, block));
    }

    public void async(DispatchWorkItem item) {
        // An item without a block is logged and dropped and never reaches an executor.
        if (item.getBlock() == null) {
            Log.w("DispatchQueue", "async item error:dispatchBlock is null");
            return;
        }
        ThreadPoolExecutor threadPoolExecutor;
        if (item.getQos() == DispatchQoS.SERIAL) {
            threadPoolExecutor = this.serialExecutor;
        } else {
            // only concurrent items are ordered by id in the priority queue
            item.setBlockID(this.blockIdCounter.incrementAndGet());
            threadPoolExecutor = this.concurrentExecutor;
        }
        item.executeOnExecutor(threadPoolExecutor);
    }
}
