// Stand-in for the AMap search SDK's reverse-geocoding result.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(String formatAddress) {
        address = new RegeocodeAddress(formatAddress);
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
