// Stand-in for the AMap route-overlay helper (served nowhere): the path's start and end markers.
package overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay {
    private final AMap map;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private Marker startMarker;
    private Marker endMarker;

    /**
     * Path and context are ignored, so no line is drawn, where AMap's helper draws the path's
     * steps.
     */
    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.start = start;
        this.end = end;
    }

    public void addToMap() {
        startMarker = map.addMarker(new MarkerOptions().position(new LatLng(start.getLatitude(), start.getLongitude())));
        endMarker = map.addMarker(new MarkerOptions().position(new LatLng(end.getLatitude(), end.getLongitude())));
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.destroy();
            endMarker.destroy();
        }
    }
}
