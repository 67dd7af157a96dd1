package com.taptap.sdk.initializer.api.check

object TapSdkChecker {
    /** The game's client id, given by the game before any login. */
    var clientId: String? = null

    fun checkInitialize() = clientId != null
}
