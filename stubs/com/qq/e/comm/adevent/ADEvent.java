/* Stand-in for GDT's ad event (not served): a type code with its parameters. */
package com.qq.e.comm.adevent;

public class ADEvent {
    public final int type;
    public final Object[] params;

    public ADEvent(int type, Object... params) {
        this.type = type;
        this.params = params;
    }
}
