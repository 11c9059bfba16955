// Stand-in for the in-house native-ad SDK's error codes (com.tormevex.sdk.nativeads).
package com.tormevex.sdk.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
