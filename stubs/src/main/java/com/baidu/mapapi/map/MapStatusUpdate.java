// Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre and zoom for the map, which the stand-in does not draw.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
