/*
 * Adapts the login SDK to the generic LoginService interface by delegating to the LoginManager,
 * AccountManager and LoginStatusChangeManager singletons. Login and authorize first check SDK
 * initialization. They then wrap the caller's typed callback in an adapter that converts a
 * TapTapAccount or AccessToken to the requested return type, either JSON text or the object
 * itself. Failure and cancel pass straight through. Account lookup, listener registration and
 * logout are one-line delegations, except getAccount, which serializes the current account to
 * JSON.
 */
package com.taptap.sdk.login.impl.service

import android.app.Activity
import com.taptap.sdk.initializer.api.check.TapSdkChecker
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.PrivateTapSdkAccount
import com.taptap.sdk.login.TapFirstPartyLoginOptions
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import com.taptap.sdk.login.TapTapLoginCallback
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.login.impl.core.AccountManager
import com.taptap.sdk.login.impl.core.LoginManager
import com.taptap.sdk.login.impl.core.LoginStatusChangeManager
import kotlinx.serialization.encodeToString

internal class LoginServiceImpl : LoginService {

    companion object {
        private const val TAG = "LoginServiceImpl"
    }

    /**
     * When the SDK is not initialized, this calls onFail and starts no login. Because T is erased
     * at runtime, the returnType argument is what decides the form onSuccess delivers.
     */
    override fun <T> loginWithScopes(
        activity: Activity,
        scopes: Array<String>,
        callback: TapTapCallback<T>,
        returnType: Class<T>
    ) {
        if (!TapSdkChecker.checkInitialize()) {
            TapLogger.loge(TAG, "LoginManager not initialized")
            callback.onFail(TapTapException("SDK not initialized"))
            return
        }
        // The scopes are copied into a list and a default options object is built, so callers of
        // this method cannot pass their own login options.
        LoginManager.getInstance().login(
            activity,
            scopes.toList(),
            TapFirstPartyLoginOptions.Builder().build(),
            object : TapTapCallback<TapTapAccount> {
                override fun onSuccess(result: TapTapAccount) {
                    // A String return type receives the result as JSON ("" if it can't be encoded)
                    val res: Any = if (returnType == String::class.java) {
                        try {
                            TapJson.json.encodeToString(result)
                        } catch (e: Exception) {
                            TapLogger.loge("TapJson", throwable = e)
                            null
                        } ?: ""
                    } else if (!returnType.isAssignableFrom(result.javaClass)) {
                        throw IllegalArgumentException("Unsupported return type: " + returnType.name)
                    } else {
                        result
                    }
                    // The cast is unchecked but matches the branch taken: a String for
                    // String::class.java, otherwise an instance assignable to returnType.
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(res as T)
                }

                override fun onFail(exception: TapTapException) {
                    callback.onFail(exception)
                }

                override fun onCancel() {
                    callback.onCancel()
                }
            })
    }

    override fun <T> authorizeWithScopes(
        activity: Activity,
        scopes: Array<String>,
        callback: TapTapCallback<T>,
        returnType: Class<T>
    ) {
        if (!TapSdkChecker.checkInitialize()) {
            TapLogger.loge(TAG, "LoginManager not initialized")
            callback.onFail(TapTapException("SDK not initialized"))
            return
        }
        // Authorization passes the scopes array directly with no options, and its result is an
        // AccessToken rather than an account.
        LoginManager.getInstance().auth(
            activity,
            scopes,
            object : TapTapCallback<AccessToken> {
                override fun onSuccess(result: AccessToken) {
                    // A String return type receives the result as JSON ("" if it can't be encoded)
                    val res: Any = if (returnType == String::class.java) {
                        try {
                            TapJson.json.encodeToString(result)
                        } catch (e: Exception) {
                            TapLogger.loge("TapJson", throwable = e)
                            null
                        } ?: ""
                    } else if (!returnType.isAssignableFrom(result.javaClass)) {
                        throw IllegalArgumentException("Unsupported return type: " + returnType.name)
                    } else {
                        result
                    }
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(res as T)
                }

                override fun onFail(exception: TapTapException) {
                    callback.onFail(exception)
                }

                override fun onCancel() {
                    callback.onCancel()
                }
            })
    }

    /**
     * Nothing is stored in this class; each access reads the account from AccountManager.
     */
    override val currentTapAccount: PrivateTapSdkAccount?
        get() = AccountManager.getInstance().privateTapSdkAccount

    override fun registerTapLoginCallback(callback: TapTapLoginCallback) {
        LoginStatusChangeManager.registerLoginCallback(callback)
    }

    override fun unregisterTapLoginCallback(callback: TapTapLoginCallback) {
        LoginStatusChangeManager.unregisterLoginCallback(callback)
    }

    override fun getAccount(): String? {
        // Null is returned both when no account is logged in and when JSON encoding fails, so
        // callers cannot tell these two cases apart.
        val currentTapAccount = TapTapLogin.getCurrentTapAccount() ?: return null
        return try {
            TapJson.json.encodeToString(currentTapAccount)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
    }

    override fun logout() {
        LoginManager.getInstance().logout()
    }
}
