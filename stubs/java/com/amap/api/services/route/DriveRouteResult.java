// Stand-in for the AMap search SDK's DriveRouteResult; only walk routes are planned here.
package com.amap.api.services.route;

public class DriveRouteResult {
}
