/* Stand-in for TogetherAd's GDT module (jitpack only): no GDT ad is ever loaded, so the sizes the app sets are not kept. */
package com.ifmvo.togetherad.gdt.provider

class GdtProvider {

    object NativeExpress {
        fun setAdSize(width: Int, height: Int) {
        }
    }

    object Banner {
        fun setAdSize(width: Int, height: Int) {
        }
    }
}
