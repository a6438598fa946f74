package com.belvinor.ad.hybrid

import com.ifmvo.togetherad.core.listener.BannerListener

/**
 * One callback type for both paths: onAdLoaded comes from the banner, or from a non-empty native
 * list.
 */
interface AdListener: BannerListener
