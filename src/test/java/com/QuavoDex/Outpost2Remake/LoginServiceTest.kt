/*
 * Checks the LoginService contract end to end through SignIn: result forms, error paths,
 * authorization, logout and status callbacks. Account and listener state live in singletons shared
 * by all tests. For that reason, reset logs out and restores the signed-in user before each test.
 */
package com.QuavoDex.Outpost2Remake

import android.app.Activity
import com.taptap.sdk.initializer.api.check.TapSdkChecker
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLoginCallback
import com.taptap.sdk.login.api.LoginService
import java.util.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {
    private val service = ServiceLoader.load(LoginService::class.java).first()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    /**
     * Collects every callback outcome in order: results as they are, failures as their message,
     * and cancels as "cancel".
     */
    class Recorder<T> : TapTapCallback<T> {
        val events = mutableListOf<Any?>()
        override fun onSuccess(result: T) { events += result }
        override fun onFail(exception: TapTapException) { events += exception.message }
        override fun onCancel() { events += "cancel" }
    }

    /**
     * Returns events right after the call, which works because SignIn answers synchronously.
     */
    private fun <T> login(type: Class<T>) = Recorder<T>().also { service.loginWithScopes(activity, arrayOf("a"), it, type) }.events

    @Before
    fun reset() {
        TapSdkChecker.clientId = "game"
        System.setProperty("signin.user", "alice")
        // Clears any account left by an earlier test. loginErrorPaths also clears signin.user,
        // which is why the property is set again above.
        service.logout()
    }

    @Test
    fun logsIn() {
        // single() also asserts that exactly one callback fired.
        val json = login(String::class.java).single() as String
        val account = TapJson.json.decodeFromString<TapTapAccount>(json)
        assertEquals(listOf("alice", listOf("a")), listOf(account.name, account.accessToken.scopes))
        assertEquals(account, service.currentTapAccount!!.tapAccount)
        assertEquals(json, service.getAccount())
        // The openId is the same even though the token is new, because SignIn derives it from
        // "game/alice" with nameUUIDFromBytes.
        assertEquals(account.openId, (login(TapTapAccount::class.java).single() as TapTapAccount).openId)
    }

    @Test
    fun loginErrorPaths() {
        TapSdkChecker.clientId = null
        assertEquals(listOf("SDK not initialized"), login(String::class.java))
        TapSdkChecker.clientId = "game"
        val recorder = Recorder<Int>()
        // Empty scopes must throw before any callback fires, as the next line checks.
        assertThrows(IllegalArgumentException::class.java) { service.loginWithScopes(activity, arrayOf(), recorder, Int::class.java) }
        assertEquals(listOf<Any>(), recorder.events)
        service.logout()
        System.clearProperty("signin.user")
        // With no signin.user, SignIn calls onCancel and no account is stored.
        assertEquals(listOf("cancel"), login(String::class.java))
        assertNull(service.currentTapAccount)
    }

    @Test
    fun authorizes() {
        val account = login(TapTapAccount::class.java).single()
        val recorder = Recorder<String>()
        service.authorizeWithScopes(activity, arrayOf("b"), recorder, String::class.java)
        // Authorization returns a token limited to the requested scope b and does not replace the
        // account.
        assertEquals(listOf("b"), TapJson.json.decodeFromString<AccessToken>(recorder.events.single() as String).scopes)
        assertEquals(account, service.currentTapAccount!!.tapAccount)
    }

    @Test
    fun logsOut() {
        login(String::class.java)
        service.logout()
        assertNull(service.currentTapAccount)
        assertNull(service.getAccount())
    }

    @Test
    fun tellsStatusCallbacks() {
        val told = mutableListOf<TapTapAccount?>()
        val callback = TapTapLoginCallback { told += it }
        service.registerTapLoginCallback(callback)
        val account = login(TapTapAccount::class.java).single()
        service.logout()
        service.unregisterTapLoginCallback(callback)
        login(String::class.java)
        // Only the login and the logout are recorded: reset's logout came before registering, and
        // the last login came after unregistering.
        assertEquals(listOf(account, null), told)
    }
}
