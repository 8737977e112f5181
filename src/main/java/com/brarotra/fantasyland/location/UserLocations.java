/*
 * Singleton that obtains the device position once and hands it to GeocodingAddressTask so the
 * user's account gets an address. initiate must run first to obtain the LocationManager. locate
 * then reads the network provider's last known location; if there is none, it falls back to the
 * coordinates already on the account, but only when the account's address is empty. Either way,
 * the geocoding task is started from a Runnable posted through HandlerActivity.
 */
package com.brarotra.fantasyland.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.framework.utilities.DeviceUtility;

public class UserLocations
{
    public static final UserLocations instance = new UserLocations();

    private Location lastKnownLocation;
    private LocationManager locationManager;

    private UserLocations()
    {

    }

    public void initiate(Context context)
    {
        // Once a location has been cached, later calls leave the manager unchanged.
        if (lastKnownLocation == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void locate()
    {
        // Does nothing before initiate or after a location has been cached, so once a lookup
        // succeeds it is not repeated.
        if (locationManager == null || lastKnownLocation != null)
            return;

        try
        {
            // getLastKnownLocation throws IllegalArgumentException for an unknown provider; that
            // exception is swallowed and treated like a null location.
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        catch (IllegalArgumentException e)
        {

        }

        if (lastKnownLocation != null)
            updateWithNewLocation(lastKnownLocation);
        else
        {
            UserAccount userAccount = DataManager.instance.getUserAccount();
            String currentAddress = userAccount.getDraftInfo().getAddress();
            // The fallback geocodes the stored coordinates only when the account has no address
            // yet; an account that already has an address is left alone.
            if (null == currentAddress || currentAddress.equals(""))
            {
                double latitude = userAccount.getLatitude();
                double longitude = userAccount.getLongitude();
                notifyPosition(latitude, longitude);
            }
        }
    }

    public Location getLastKnownLocation()
    {
        return lastKnownLocation;
    }

    private void updateWithNewLocation(Location location)
    {
        if (location == null)
            return;

        lastKnownLocation = location;

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        notifyPosition(latitude, longitude);
    }

    /**
     * Each call starts a new task. The coordinates are final so the posted Runnable can capture
     * them.
     */
    private void notifyPosition(final double latitude, final double longitude)
    {
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                DeviceUtility.parallExcute(new GeocodingAddressTask(latitude, longitude), null, null, null);
            }
        });
    }
}
