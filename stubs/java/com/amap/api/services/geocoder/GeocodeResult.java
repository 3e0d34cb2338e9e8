// Stand-in for the AMap search SDK's geocoding result; nothing here geocodes forward.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
