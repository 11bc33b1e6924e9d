// Stand-in for the Baidu search SDK's GeoCodeResult (address -> coordinate; never produced here,
// since no caller asks for forward geocoding).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
