package com.belvinor.mvp.bean

/** A game live room: its title, the stream it plays and the source named in the player. */
class GameRoomBean(var name: String? = null, var path: String? = null, var from: String? = null)
