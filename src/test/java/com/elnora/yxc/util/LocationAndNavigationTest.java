/*
 * Drives MainActivity.getLocation through three outcomes in order: permission refused, permission
 * granted with no last known fix, and a fix handed to the page. It also checks the intents started
 * by NavigationUtil's three map methods. A location failure shows a toast, while a fix is sent as
 * JavaScript evaluated on the activity's WebView. The steps of the first test build on each other:
 * the permission grant and then the fix are added, so each getLocation call sees the state the
 * earlier steps left.
 */
package com.elnora.yxc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnora.yxc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationAndNavigationTest {

    @Test
    public void pageGetsTheLocationFixOrAToastOfTheFailure() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page view is taken as child 0 of the content frame; the cast fails if anything else
        // sits there.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // without permission it is asked for, and a refusal ends in the failure toast
        activity.getLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission, getLocation requests ACCESS_FINE_LOCATION and nothing else.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // The denial is delivered by hand with the request's own code, and it must end in the
        // failure toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("定位失败：no location permission"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.getLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the permission is granted, no new request is made, so the last request is still the
        // same object. With no last known location, the toast reports the missing fix.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowToast.showedToast("定位失败：no location fix"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Gives the GPS provider a last known location for getLocation to read.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        activity.getLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // The fix reaches locationCallback as JSON, with an empty detailLocation.
        assertEquals("locationCallback({\"latitude\":31.25,\"longitude\":121.5,\"detailLocation\":\"\"})",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void mapIntentsCarryTheWholeAddressAndPackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The address contains & and #, which would cut a query short if left unencoded. Each
        // check reads it back whole through getQueryParameter.
        String address = "广场3号楼&4#102";
        NavigationUtil.goToTencentMap(activity, "31.2", "121.5", address);
        Uri uri = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("qqmap", uri.getScheme());
        // tocoord joins latitude and longitude as "lat,lng".
        assertEquals("31.2,121.5", uri.getQueryParameter("tocoord"));
        assertEquals(address, uri.getQueryParameter("to"));

        NavigationUtil.goToGaoDeMap(activity, "31.2", "121.5", address);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(address, intent.getData().getQueryParameter("keywords"));
        assertEquals("2", intent.getData().getQueryParameter("style"));
        // goToGaoDeMap aims its intent at GAODE_PACKAGE explicitly.
        assertEquals(NavigationUtil.GAODE_PACKAGE, intent.getPackage());

        NavigationUtil.goToBaiduMap(activity, "31.2", "121.5", address);
        uri = shadowOf(activity).getNextStartedActivity().getData();
        // destination joins the coordinates and the name, and src carries the app's package id.
        assertEquals("latlng:31.2,121.5|name:" + address, uri.getQueryParameter("destination"));
        assertEquals("com.elnora.yxc", uri.getQueryParameter("src"));

        // isAppInstalled is false until the package is added to the shadow package manager.
        assertFalse(NavigationUtil.isAppInstalled(activity, NavigationUtil.BAIDU_PACKAGE));
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = NavigationUtil.BAIDU_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(baidu);
        assertTrue(NavigationUtil.isAppInstalled(activity, NavigationUtil.BAIDU_PACKAGE));
    }
}
