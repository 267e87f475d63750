// Part of the Baidu search stand-ins: reads the places file named by the stub.baidu.places system property (default stubs/sdk/baidu_places.txt).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceData {

    private PlaceData() {
    }

    /**
     * One place per line: city|name|address|latitude|longitude; blank lines and lines starting
     * with # are skipped.
     */
    public static List<PoiInfo> load() {
        List<PoiInfo> places = new ArrayList<>();
        String path = System.getProperty("stub.baidu.places", "stubs/sdk/baidu_places.txt");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\|");
                if (line.trim().isEmpty() || line.trim().startsWith("#") || parts.length < 5) {
                    continue;
                }
                PoiInfo info = new PoiInfo();
                info.city = parts[0].trim();
                info.name = parts[1].trim();
                info.address = parts[2].trim();
                info.location = new LatLng(Double.parseDouble(parts[3].trim()), Double.parseDouble(parts[4].trim()));
                places.add(info);
            }
        } catch (IOException | NumberFormatException e) {
            return places;
        }
        return places;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
