package com.elnora.yxc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnora.yxc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationAndNavigationTest {

    @Test
    public void pageGetsTheLocationFixOrAToastOfTheFailure() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        activity.getLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("定位失败：no location fix"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        activity.getLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("locationCallback({\"latitude\":31.25,\"longitude\":121.5,\"detailLocation\":\"\"})",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void mapIntentsCarryTheirUriAndPackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtil.goToTencentMap(activity, "31.2", "121.5", "广场");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("qqmap://map/routeplan?type=drive&tocoord=31.2,121.5&to=广场", intent.getDataString());

        NavigationUtil.goToGaoDeMap(activity, "31.2", "121.5", "广场");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("androidamap://navi?sourceApplication=amap&lat=31.2&lon=121.5&keywords=广场&dev=0&style=2", intent.getDataString());
        assertEquals(NavigationUtil.GAODE_PACKAGE, intent.getPackage());

        NavigationUtil.goToBaiduMap(activity, "31.2", "121.5", "广场");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("baidumap://map/direction?destination=latlng:31.2,121.5|name:广场&mode=driving&src=com.elnora.yxc", intent.getDataString());

        assertFalse(NavigationUtil.isAppInstalled(activity, NavigationUtil.BAIDU_PACKAGE));
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = NavigationUtil.BAIDU_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(baidu);
        assertTrue(NavigationUtil.isAppInstalled(activity, NavigationUtil.BAIDU_PACKAGE));
    }
}
