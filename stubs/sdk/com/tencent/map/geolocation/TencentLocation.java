// A stand-in for the Tencent location SDK's position, which cannot be had here: a latitude/longitude
// fix and its address text.
package com.tencent.map.geolocation;

/**
 * Only three getters here; the real interface has many more, such as accuracy.
 */
public interface TencentLocation {

    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getAddress();
}
