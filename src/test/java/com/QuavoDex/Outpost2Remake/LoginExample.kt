/*
 * Runs one login, one extra authorization and a logout against the LoginService found by
 * ServiceLoader, printing each outcome.
 */
package com.QuavoDex.Outpost2Remake

import android.app.Activity
import com.taptap.sdk.initializer.api.check.TapSdkChecker
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.api.LoginService
import java.util.ServiceLoader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: does the game's part, logging in with the user given as -Dsignin.user. */
@RunWith(RobolectricTestRunner::class)
class LoginExample {
    @Test
    fun run() {
        // The openId that SignIn derives depends on this client id as well as on the user.
        TapSdkChecker.clientId = "outpost2remake"
        // first() throws NoSuchElementException when no LoginService implementation is registered.
        val service = ServiceLoader.load(LoginService::class.java).first()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        service.registerTapLoginCallback { println("Login status: $it") }
        val print = object : TapTapCallback<String> {
            override fun onSuccess(result: String) = println("Success: $result")
            override fun onFail(exception: TapTapException) = println("Failed: ${exception.message}")
            override fun onCancel() = println("Cancelled")
        }
        // Without the signin.user property, SignIn calls onCancel, so this prints Cancelled.
        service.loginWithScopes(activity, arrayOf("public_profile", "user_friends"), print, String::class.java)
        // Prints the token JSON for public_profile; the logged-in account stays as it was.
        service.authorizeWithScopes(activity, arrayOf("public_profile"), print, String::class.java)
        println("Account: ${service.getAccount()}")
        // Logout tells the registered status callback null, which prints "Login status: null".
        service.logout()
        println("Account after logout: ${service.getAccount()}")
    }
}
