// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no registry serves the
// SDK). Instead of Baidu's positioning service it asks Android's LocationManager for its last
// known location (the newer of the GPS fix, when the option opens GPS, and the network fix),
// converts it from WGS84 to the coordinate type the option asks for (gcj02 or bd09ll) and, when
// the option wants an address, looks one up with the Geocoder. Without a fix the result has
// TypeCriteriaException; without the location permission TypeServerError. Results reach the
// registered listeners on the main thread: once on start() and on each requestLocation() while
// started, and every scanSpan ms while started when scanSpan is 1000 or more.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final Runnable deliverOnce = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    private final Runnable deliverAndRepeat = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliverAndRepeat);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliverAndRepeat);
        handler.removeCallbacks(deliverOnce);
    }

    /** Asks for one more result; ignored until start(). */
    public void requestLocation() {
        if (started) {
            handler.post(deliverOnce);
        }
    }

    /**
     * The SDK keeps its locating service in the foreground with this notification. The stand-in
     * runs no service, so there is nothing to bring to the foreground; it only refuses, as the
     * system does, a notification without a small icon when the app has no icon to put in its
     * place.
     */
    public void enableLocInForeground(int id, Notification notification) {
        if (notification.getSmallIcon() == null && context.getApplicationInfo().icon == 0) {
            throw new RuntimeException("invalid service notification: " + notification);
        }
    }

    private void deliver() {
        BDLocation location = locate();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            if (option.openGps) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (network != null && (fix == null || network.getTime() > fix.getTime())) {
                fix = network;
            }
        } catch (SecurityException e) {
            result.locType = BDLocation.TypeServerError;
            result.time = format.format(new Date());
            return result;
        }
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            result.time = format.format(new Date());
            return result;
        }

        result.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.time = format.format(new Date(fix.getTime()));
        double[] latLng = convert(fix.getLatitude(), fix.getLongitude(), option.coorType);
        result.latitude = latLng[0];
        result.longitude = latLng[1];
        result.radius = fix.getAccuracy();
        result.speed = fix.getSpeed() * 3.6f;
        result.altitude = fix.getAltitude();
        result.direction = fix.getBearing();
        if (fix.getExtras() != null && fix.getExtras().containsKey("satellites")) {
            result.satelliteNumber = fix.getExtras().getInt("satellites");
        }
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    result.addrStr = addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                // no address then, as the SDK gives none when its address lookup fails
            }
        }
        return result;
    }

    // WGS84 -> GCJ-02 (the offset China's maps use, applied only inside China) -> BD-09 (Baidu's
    // further offset), the published conversion formulas. Returns {latitude, longitude}.
    private static double[] convert(double lat, double lng, String coorType) {
        if (!"gcj02".equalsIgnoreCase(coorType) && !"bd09ll".equalsIgnoreCase(coorType)) {
            return new double[] {lat, lng};
        }
        double gcjLat = lat;
        double gcjLng = lng;
        if (lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
            double a = 6378245.0;
            double ee = 0.00669342162296594323;
            double x = lng - 105.0;
            double y = lat - 35.0;
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
            dLat += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
            dLat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
            dLat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
            double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
            dLng += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
            dLng += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
            dLng += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
            double radLat = lat / 180.0 * Math.PI;
            double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            gcjLat = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
            gcjLng = lng + (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        }
        if ("gcj02".equalsIgnoreCase(coorType)) {
            return new double[] {gcjLat, gcjLng};
        }
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * xPi);
        double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * xPi);
        return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
