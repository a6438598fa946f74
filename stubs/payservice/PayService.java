/*
 * Stand-in for the payment service behind the membership page (a billing provider, not rebuilt):
 * it takes an order and answers, on the main thread, whether it was paid. It always answers
 * unpaid; only a test's own call to answerPaidForTest changes that.
 */
package payservice;

import android.os.Handler;
import android.os.Looper;

public final class PayService {
    private static volatile boolean paid;

    public interface PayListener {
        void onResult(boolean paid);
    }

    private PayService() {
    }

    /** Orders product at priceFen (hundredths of a yuan). */
    public static void pay(String product, int priceFen, PayListener listener) {
        boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(answer));
    }

    /** Tests only: the answer the next orders get. */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }
}
