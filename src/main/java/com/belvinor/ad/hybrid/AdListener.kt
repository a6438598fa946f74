package com.belvinor.ad.hybrid

import com.ifmvo.togetherad.core.listener.BannerListener

/**
 * One callback type for both paths. The native path never calls onAdLoaded.
 */
interface AdListener: BannerListener
