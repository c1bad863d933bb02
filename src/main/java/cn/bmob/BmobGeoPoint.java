/*
 * A mutable pair of doubles with no range check, so a value such as 200 or NaN is kept as given.
 */
package cn.bmob;

/** A latitude/longitude value of a field. */
public class BmobGeoPoint {
	private double latitude;
	private double longitude;

	public BmobGeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
