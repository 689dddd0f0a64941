// A stand-in for the Tencent location SDK's listener, which cannot be had here: it receives each fix
// (or an error code and reason) and status changes.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
