/*
 * An exception whose message is what failure callbacks pass on to callers.
 */
package com.taptap.sdk.kit.internal.exception

class TapTapException(message: String) : Exception(message)
