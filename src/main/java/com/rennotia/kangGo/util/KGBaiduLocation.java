/*
 * Keeps one shared instance that turns device location fixes into a province name. start requests
 * updates from the network and GPS providers on the main looper and also uses each provider's last
 * known fix. Each fix is reverse-geocoded, and its admin area is stored in provinceName.
 * getProvinceName returns the latest value, which is null until a lookup succeeds, and stop
 * removes the listener.
 */
package com.rennotia.kangGo.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：取得当前位置所在的省份名称（如“广东省”），供选择医院时默认打开该省。
 * Uses the platform LocationManager (network and GPS providers) and Geocoder.
 */
public class KGBaiduLocation {

    /**
     * Created by the first getInstance call; contexts passed on later calls are ignored.
     */
    private static KGBaiduLocation instance = null;

    private Context mContext;
    private LocationManager mLocationManager;
    /**
     * Chinese names, so they can be compared with the province names of area.json.
     */
    private Geocoder mGeocoder;
    private String provinceName = null;

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            resolveProvince(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private KGBaiduLocation(Context context) {
        // The application context is kept, so the shared instance holds no activity.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mGeocoder = new Geocoder(mContext, Locale.SIMPLIFIED_CHINESE);
    }

    public static synchronized KGBaiduLocation getInstance(Context context) {
        if (instance == null) {
            instance = new KGBaiduLocation(context);
        }
        return instance;
    }

    /**
     * 开始定位：先用最后已知位置，再监听网络和 GPS 的位置更新
     */
    public void start() {
        if (mLocationManager == null) {
            return;
        }
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            try {
                // Updates come at most every 60 s with no minimum distance; each provider sits in
                // its own try, so a missing or forbidden provider does not stop the other.
                mLocationManager.requestLocationUpdates(provider, 60 * 1000, 0, mLocationListener, Looper.getMainLooper());
                // A cached fix can give a province at once, before any new update arrives.
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    resolveProvince(last);
                }
            } catch (SecurityException e) {
                // No location permission: the province stays unknown.
                KGLog.e("KGBaiduLocation", "--no location permission-->" + provider);
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
                KGLog.e("KGBaiduLocation", "--no provider-->" + provider);
            }
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * 定位到的省份名称，未定位到时为 null
     */
    public String getProvinceName() {
        return provinceName;
    }

    private void resolveProvince(Location location) {
        // Without a geocoder backend the province is never set.
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Only the first result is used, and only an admin area that passes
            // KGToolUtils.isNotEmpty replaces provinceName; otherwise, and on IOException, the
            // last value stays.
            if (addresses != null && addresses.size() > 0 && KGToolUtils.isNotEmpty(addresses.get(0).getAdminArea())) {
                provinceName = addresses.get(0).getAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
