/*
 * Defines the serializable token and account models, the option and status-callback types, and a
 * static lookup of the account currently held in memory.
 */
package com.taptap.sdk.login

import com.taptap.sdk.login.impl.core.AccountManager
import kotlinx.serialization.Serializable

@Serializable
data class AccessToken(val token: String, val scopes: List<String>)

@Serializable
data class TapTapAccount(val openId: String, val name: String, val accessToken: AccessToken)

class PrivateTapSdkAccount(val tapAccount: TapTapAccount)

class TapFirstPartyLoginOptions {
    class Builder {
        fun build() = TapFirstPartyLoginOptions()
    }
}

fun interface TapTapLoginCallback {
    /** Called with the account after a login, and with null after a logout. */
    fun onLoginStatusChanged(account: TapTapAccount?)
}

object TapTapLogin {
    /**
     * Null before any successful login and after logout, because it reads the shared
     * AccountManager slot.
     */
    fun getCurrentTapAccount() = AccountManager.getInstance().privateTapSdkAccount?.tapAccount
}
