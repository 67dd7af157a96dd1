// Stand-in for the platform's sign-in (its store app's sign-in page and account server), which is
// not rebuilt here. The user signed in on the device is the system property "signin.user".
package signin

import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import java.util.UUID

object SignIn {
    private val users = mutableMapOf<String, Pair<String, String>>()

    /** Grants the scopes to the signed-in user as a new token; with no user, the page closes unanswered. */
    fun authorize(clientId: String, scopes: List<String>, callback: TapTapCallback<AccessToken>) {
        val user = System.getProperty("signin.user") ?: return callback.onCancel()
        val token = AccessToken(UUID.randomUUID().toString(), scopes)
        users[token.token] = clientId to user
        callback.onSuccess(token)
    }

    /** The account of the token's user for the token's client. */
    fun account(token: AccessToken): TapTapAccount {
        val (clientId, user) = users.getValue(token.token)
        return TapTapAccount(UUID.nameUUIDFromBytes("$clientId/$user".toByteArray()).toString(), user, token)
    }
}
