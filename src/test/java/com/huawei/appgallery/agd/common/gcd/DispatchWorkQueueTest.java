/*
 * Shows that DispatchWorkQueue runs CONCURRENT items side by side. The first item waits on a latch
 * that only the second item counts down, so it signals success only if both are running at once.
 */
package com.huawei.appgallery.agd.common.gcd;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DispatchWorkQueueTest {

    @Test
    public void aConcurrentItemRunsWhileAnotherIsStillRunning() throws InterruptedException {
        DispatchWorkQueue queue = new DispatchWorkQueue("Test");
        CountDownLatch secondRan = new CountDownLatch(1);
        CountDownLatch firstSawIt = new CountDownLatch(1);
        queue.async(DispatchQoS.CONCURRENT, () -> {
            try {
                // A bounded wait keeps the first item from blocking forever if the second never
                // runs.
                if (secondRan.await(5, TimeUnit.SECONDS)) {
                    firstSawIt.countDown();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        queue.async(DispatchQoS.CONCURRENT, secondRan::countDown);
        // Were the items run one after another, the first would time out after 5 s and this
        // assertion would fail within 10 s rather than hang.
        assertTrue(firstSawIt.await(10, TimeUnit.SECONDS));
    }
}
