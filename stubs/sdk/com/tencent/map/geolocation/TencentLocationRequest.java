// A stand-in for the Tencent location SDK's request, which cannot be had here. The stand-in manager
// answers each request once from Android's last known fix, so level, interval and direction change
// nothing; the setters only keep the call chain.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allow) {
        return this;
    }
}
