// Stand-in only (no such class in the Baidu SDK): the place list that the stand-ins for Baidu's
// geocoding (GeoCoder) and suggestion (SuggestionSearch) servers answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public final class Places {
    /** name, address, city, district, latitude, longitude (bd09ll) */
    public static final String[][] TABLE = {
            {"人民广场", "人民大道120号", "上海市", "黄浦区", "31.2317", "121.4752"},
            {"上海博物馆", "人民大道201号", "上海市", "黄浦区", "31.2286", "121.4756"},
            {"上海大剧院", "人民大道300号", "上海市", "黄浦区", "31.2305", "121.4698"},
            {"南京路步行街", "南京东路", "上海市", "黄浦区", "31.2354", "121.4793"},
            {"外滩", "中山东一路", "上海市", "黄浦区", "31.2400", "121.4906"},
            {"豫园", "安仁街137号", "上海市", "黄浦区", "31.2272", "121.4921"},
            {"新天地", "太仓路181弄", "上海市", "黄浦区", "31.2196", "121.4751"},
            {"静安寺", "南京西路1686号", "上海市", "静安区", "31.2236", "121.4453"},
            {"东方明珠", "世纪大道1号", "上海市", "浦东新区", "31.2397", "121.4998"},
            {"上海火车站", "秣陵路303号", "上海市", "静安区", "31.2495", "121.4559"},
            {"徐家汇", "漕溪北路", "上海市", "徐汇区", "31.1955", "121.4365"},
            {"天安门广场", "东长安街", "北京市", "东城区", "39.9032", "116.3976"},
            {"故宫博物院", "景山前街4号", "北京市", "东城区", "39.9163", "116.3972"},
            {"王府井步行街", "王府井大街", "北京市", "东城区", "39.9143", "116.4107"},
            {"北海公园", "文津街1号", "北京市", "西城区", "39.9254", "116.3894"},
            {"景山公园", "景山西街44号", "北京市", "西城区", "39.9238", "116.3967"},
            {"前门大街", "前门大街", "北京市", "东城区", "39.8958", "116.3983"},
            {"北京站", "毛家湾胡同甲13号", "北京市", "东城区", "39.9029", "116.4273"},
            {"南锣鼓巷", "南锣鼓巷", "北京市", "东城区", "39.9371", "116.4032"},
            {"三里屯太古里", "三里屯路19号", "北京市", "朝阳区", "39.9334", "116.4537"},
    };

    private Places() {
    }

    public static LatLng location(String[] place) {
        return new LatLng(Double.parseDouble(place[4]), Double.parseDouble(place[5]));
    }

    /** Distance in metres (equirectangular approximation, good for a few km). */
    public static double distance(LatLng a, LatLng b) {
        double x = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        double y = Math.toRadians(b.latitude - a.latitude);
        return 6371000 * Math.sqrt(x * x + y * y);
    }
}
