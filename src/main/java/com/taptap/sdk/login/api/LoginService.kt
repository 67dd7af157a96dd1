/*
 * Declares the game-facing login contract, whose implementation the tests obtain through
 * ServiceLoader.
 */
package com.taptap.sdk.login.api

import android.app.Activity
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.login.PrivateTapSdkAccount
import com.taptap.sdk.login.TapTapLoginCallback

interface LoginService {
    /**
     * The tests show that returnType picks the result form: String yields JSON and TapTapAccount
     * yields the object.
     */
    fun <T> loginWithScopes(activity: Activity, scopes: Array<String>, callback: TapTapCallback<T>, returnType: Class<T>)

    /**
     * The tests show this yields a token for the given scopes and leaves the current account
     * unchanged.
     */
    fun <T> authorizeWithScopes(activity: Activity, scopes: Array<String>, callback: TapTapCallback<T>, returnType: Class<T>)

    val currentTapAccount: PrivateTapSdkAccount?

    fun registerTapLoginCallback(callback: TapTapLoginCallback)

    fun unregisterTapLoginCallback(callback: TapTapLoginCallback)

    fun getAccount(): String?

    fun logout()
}
