// Stand-in for the geocoding backend, a server that can't be reached here: a Robolectric shadow of
// Geocoder that answers both lookups from the place list that the system property
// "geocoder.places" names (stubs/places.csv): by name, and by the nearest coordinates.
package standin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        // A null name throws NullPointerException here, where Geocoder throws
        // IllegalArgumentException; a blank name matches nothing.
        String wanted = locationName.trim().toLowerCase(Locale.ROOT);
        List<Address> found = new ArrayList<>();
        for (String[] place : places()) {
            String name = place[0].toLowerCase(Locale.ROOT);
            if (found.size() < maxResults && !wanted.isEmpty() && (wanted.contains(name) || name.contains(wanted))) {
                found.add(address(place));
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] place : places()) {
            double d = Math.pow(Double.parseDouble(place[1]) - latitude, 2) + Math.pow(Double.parseDouble(place[2]) - longitude, 2);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        List<Address> found = new ArrayList<>();
        // At most one address whatever maxResults, and no range check, where Geocoder throws
        // IllegalArgumentException for latitude outside -90..90 or longitude outside -180..180.
        if (nearest != null && maxResults > 0) {
            found.add(address(nearest));
        }
        return found;
    }

    private static List<String[]> places() throws IOException {
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("geocoder.places", "places.csv")))) {
            if (!line.startsWith("#") && !line.isBlank()) {
                places.add(line.split(","));
            }
        }
        return places;
    }

    private static Address address(String[] place) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(place[0]);
        address.setLatitude(Double.parseDouble(place[1]));
        address.setLongitude(Double.parseDouble(place[2]));
        address.setCountryName(place[3]);
        address.setCountryCode(place[4]);
        address.setAdminArea(place[5]);
        address.setLocality(place[6]);
        address.setAddressLine(0, place[6] + ", " + place[5] + ", " + place[3]);
        return address;
    }
}
