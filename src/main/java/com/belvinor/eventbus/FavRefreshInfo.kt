package com.belvinor.eventbus

/** A channel was added to or removed from the favourites. */
class FavRefreshInfo
