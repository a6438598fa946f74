/* Stand-in for TogetherAd's CSJ (Pangle) module (jitpack only): no CSJ ad is ever loaded, so the sizes the app sets are not kept. */
package com.ifmvo.togetherad.csj.provider

class CsjProvider {

    object NativeExpress {
        fun setExpressViewAcceptedSize(widthDp: Float, heightDp: Float) {
        }
    }

    object Banner {
        fun setExpressViewAcceptedSize(widthDp: Int, heightDp: Int) {
        }
    }
}
