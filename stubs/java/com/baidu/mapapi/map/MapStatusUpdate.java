// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:
// a change of the map's view: a new zoom level and/or a new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final Float zoom;
    final LatLng target;

    MapStatusUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
