/* Stand-in for GDT's ad event listener (not served). */
package com.qq.e.comm.adevent;

public interface ADListener {
    void onADEvent(ADEvent event);
}
