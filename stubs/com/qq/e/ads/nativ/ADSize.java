/* Stand-in for GDT's ad size (not served): only named as a type. */
package com.qq.e.ads.nativ;

public class ADSize {
}
