/*
 * Holds a latitude and longitude pair, both 0.0 until set, and prints them separated by a comma.
 */
package cc.ralnedor.gcw.utils.location;

public class LocationData {
    private double latitude = 0.0;		// 纬度
    private double longitude = 0.0;	// 经度
    private String address = "";
    private String district = "";
    private String province = "";

    public LocationData() {}

    /**
     * 重写toString方法
     */
    @Override
    public String toString() {
        // Example: latitude 1.5 and longitude 2.25 print as 1.5,2.25; the address fields are not
        // included.
        return latitude + "," + longitude;
    }

    /**
     * 设置纬度	latitude
     *
     */
    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }
    /**
     * 设置经度	longitude
     *
     */
    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }
}
