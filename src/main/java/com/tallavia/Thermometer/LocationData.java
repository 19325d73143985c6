/*
 * Plain holder for one geocoded place, stored as JSON by LocationSettingActivity through Gson and
 * read back the same way. Gson uses the field names as keys, so renaming a field leaves already
 * stored values unread. The coordinates are boxed Doubles filled by autoboxing.
 */
package com.tallavia.Thermometer;

public class LocationData {

    public LocationData(double latitude, double longitude, String[] addressLine, String countryName, String countryCode, String postalCode, String adminArea, String subAdminArea, String locality, String subLocality, String thoroughfare, String subThoroughfare, String featureName ) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressLine = addressLine;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.postalCode = postalCode;
        this.adminArea = adminArea;
        this.subAdminArea = subAdminArea;
        this.subLocality = subLocality;
        this.locality = locality;
        this.thoroughfare = thoroughfare;
        this.subThoroughfare = subThoroughfare;
        this.featureName = featureName;
    }

    Double latitude;
    Double longitude;
    String[] addressLine;
    String countryName;
    String countryCode;
    String postalCode;
    String adminArea;
    String subAdminArea;
    String subLocality;
    String locality;
    String thoroughfare;
    String subThoroughfare;
    String featureName;
}
