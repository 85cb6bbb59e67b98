// Stand-in data for the Baidu search and location SDKs: the places in the resource baidu/places.json, which
// GeoCoder, SuggestionSearch and LocationClient answer from instead of Baidu's servers.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads baidu/places.json from the class path on the first call to all() and keeps it as an
 * unmodifiable list; byName returns the first exact match, and near filters by haversine distance,
 * then sorts nearest first. In this stub GeoCoder answers from these places instead of Baidu's
 * online search, so unlisted places are never found.
 */
public final class LocalPlaces {

    public static final class Place {
        public final String name;
        public final String address;
        public final String city;
        public final String adcode;
        public final LatLng location;

        Place(JSONObject o) throws JSONException {
            name = o.getString("name");
            address = o.getString("address");
            city = o.getString("city");
            adcode = o.getString("adcode");
            location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
        }
    }

    private static List<Place> places;

    /**
     * All places, in file order. The file is read once.
     */
    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = LocalPlaces.class.getClassLoader().getResourceAsStream("baidu/places.json")) {
                if (in == null) {
                    throw new IllegalStateException("baidu/places.json is not on the class path");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Place(array.getJSONObject(i)));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read baidu/places.json", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /**
     * The place with this exact name, or null.
     */
    public static Place byName(String name) {
        for (Place place : all()) {
            if (place.name.equals(name)) {
                return place;
            }
        }
        return null;
    }

    /**
     * Places no farther than maxMeters from the point, nearest first.
     */
    public static List<Place> near(final LatLng point, double maxMeters) {
        List<Place> result = new ArrayList<>();
        for (Place place : all()) {
            if (distance(point, place.location) <= maxMeters) {
                result.add(place);
            }
        }
        Collections.sort(result, (a, b) -> Double.compare(distance(point, a.location), distance(point, b.location)));
        return result;
    }

    /**
     * Great-circle distance in metres (haversine, mean earth radius).
     */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
