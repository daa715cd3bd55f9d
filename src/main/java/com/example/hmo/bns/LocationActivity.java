/*
 * Finds the device's current city from its position and offers it for confirmation, falling back
 * to a manual choice. onCreate, onResume, onConnected and tryAgainLocation all call
 * displayLocation, which checks permission and location settings, then asks the fused provider for
 * the last known fix, or for live updates when that fix is null. The first fix is kept in
 * mLastLocation and starts loadingCityTask, which reverse-geocodes it off the main thread and, if
 * Tools allows GPS lookup for that country, stores the DAO result in dbLocation. stopLoading then
 * shows the found or not-found panel depending on whether dbLocation is set, and confirmLocation
 * saves that city and opens the dashboard.
 */
package com.example.hmo.bns;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.pops.selectLocalCity;
import com.example.hmo.bns.tools.Tools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Besides the Play services client callbacks, onLocationChanged feeds a fix into the same
 * doWorkWithPermission path as the fused provider callbacks.
 */
public class LocationActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;

    /**
     * First non-null fix received; once set, later fixes do not replace it, so every lookup uses
     * this position.
     */
    private Location mLastLocation;
    /**
     * Supplies both the last known fix and live updates; it is created in onCreate, so
     * displayLocation must not run before that.
     */
    FusedLocationProviderClient fusedLocationClient;
    /**
     * With the next two panels: startLoading shows only the loading one, while stopLoading hides
     * loading and shows exactly one of found or not-found.
     */
    private LinearLayout loactionnotfound;
    private LinearLayout loactionfound;
    private LinearLayout loading;
    private static final String TAG = "###";
    private TextView lblLocation2;
    private TextView lblLocation;

    private LocationRequest mLocationRequest;

    /**
     * Request code for the fine location permission prompt.
     */
    private final int REQUEST_FINE_LOCATION = 1234;
    /**
     * Set when the prompt is shown, so a refusal leads to the manual panel instead of a second
     * prompt; tryAgainLocation clears it.
     */
    private boolean permissionAsked = false;
    private AlertDialog.Builder alertDialog = null;
    /**
     * City matched by the DAO. It is written by the background task and read on the main thread to
     * choose the panel and to decide what confirmLocation saves; null means no supported city has
     * been found.
     */
    private City dbLocation;

    /**
     * Passes extra "local"="ok" and finishes the given activity, so going back does not return to
     * it.
     */
    public static void GoToDashboardFromLocal(
            Activity activity) {
        Intent intent = new Intent(activity,
                DashboardActivity.class);
        intent.putExtra("local", "ok");
        activity.startActivity(intent);
        activity.finish();

    }

    /**
     * Only when both the GPS and network providers are off does this show the settings dialog and
     * return false; either one being on is enough.
     */
    private boolean checkLocationEnabled() {
        LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if ((service.isProviderEnabled(LocationManager.GPS_PROVIDER) == false)
                && (service.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == false))
        {
            showSettingsAlert(this);
            return false;
        }


        return true;
    }

    /*
         * Method to verify google play services on the device
         * */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false. A recoverable error shows the Play services
        // repair dialog, while any other error switches to the manual panel and closes the screen.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                chooseCityManually("checkPlayServices");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Only calls stopLoading; with dbLocation still null that reveals the not-found panel.
     */
    private void chooseCityManually(String methodeName) {
        stopLoading();
    }


    /**
     * Can run several times in a row, and each run reads the last fix again; a null fix starts
     * another round of live updates.
     */
    private void displayLocation() {


        // The checks run in this order: permission, then location enabled, then connect. After
        // asking for permission it returns at once. The lookup runs again from onResume once the
        // permission dialog closes; if it was refused, the manual choice shows instead of asking again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Reached only on a later pass without permission, for example from onResume after the
            // user refused the prompt.
            if (permissionAsked) {
                chooseCityManually("displayLocation");
                return;
            }
            permissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
            return;
        }

        // With both providers off the settings dialog is already showing, so no fix is requested.
        if (checkLocationEnabled() == false)
            return;

        // A successful connect fires onConnected, which runs displayLocation once more.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }


        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {

                                    // Got last known location. In some rare situations this can be null.
                        if (location == null) {
                            // Live updates are requested only if fine or coarse permission is
                            // held; without either, the screen stays as it is.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // The loading panel stays until a fix arrives through
                            // locationCallback.
                            startLoading();
                            // Callbacks arrive on this thread's looper, the main one here, and are
                            // removed again in onPause.
                            fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
                            return;
                        }
                        // A non-null cached fix skips live updates entirely.
                        doWorkWithPermission(location);
                    }

                });







    }




    /**
     * Uses the first fix of each batch. An empty batch or any failure is dropped silently, so
     * loading stays visible until a later batch succeeds.
     */
    LocationCallback locationCallback = new LocationCallback () {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            try {
                Location location = locationResult.getLocations().get(0);
                doWorkWithPermission(location);
            }
            catch (Exception e){

            }
        }
    };
    /**
     * Keeps only the first non-null fix, then starts a new city lookup each time one is stored,
     * even if the fix passed in is newer. If no fix has ever been seen, it leaves the loading
     * state.
     */
    private void doWorkWithPermission(Location lastKnownLocation) {
        if(mLastLocation == null && lastKnownLocation!=null)
            mLastLocation = lastKnownLocation;
        if (mLastLocation != null) {
            new loadingCityTask().execute(new String[0]);

        }else
            stopLoading();

    }

    private Context getActivity() {
        return this;
    }


    /**
     * Asks the Geocoder for at most one address at the fix's coordinates and copies locality,
     * admin area, country name and country code into a new City. No result or an IOException
     * returns null; the call blocks until the geocoder answers.
     */
    private City getCityName(Location mLastLocation) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(mLastLocation.getLatitude(),
                    mLastLocation.getLongitude(), 1);
            Address address = null;
            if ((addresses != null) && (addresses.size() > 0)) {
                address = addresses.get(0);
                City city = new City();
                city.setName(address.getLocality());
                city.setState(address.getAdminArea());
                city.setCountryLongName(address.getCountryName());
                city.setCountryShortName(address.getCountryCode());
                return city;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private void startLoading() {
        loactionnotfound.setVisibility(View.GONE);
        loactionfound.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        loading.setVisibility(View.GONE);
        // A found city shows the found panel; otherwise the not-found panel shows, including after
        // errors.
        if (dbLocation == null) {
            loactionnotfound.setVisibility(View.VISIBLE);
            loactionfound.setVisibility(View.GONE);
        } else {
            loactionnotfound.setVisibility(View.GONE);
            loactionfound.setVisibility(View.VISIBLE);
        }


    }



    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }


    /**
     * Stores dbLocation through Tools, then opens the dashboard and closes this screen.
     */
    public void confirmLocation(View view) {
            Tools.putLocalCityWithTopicManagement(this,dbLocation);


        GoToDashboardFromLocal(this);

    }

    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        chooseCityManually("onConnectionFailed");
    }

    @Override
    public void onConnected(Bundle arg0) {

        // Once connected with google api, get the location
        displayLocation();

    }

    /**
     * Reconnects at once; when that succeeds, onConnected runs displayLocation again.
     */
    @Override
    public void onConnectionSuspended(int arg0) {
        mGoogleApiClient.connect();
    }




    /**
     * The fused client and location request are set up before displayLocation runs at the end,
     * because it uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loactionnotfound = (LinearLayout) findViewById(R.id.loactionnotfound);
        loactionfound = (LinearLayout) findViewById(R.id.loactionfound);
        loading = (LinearLayout) findViewById(R.id.loading);

        lblLocation = (TextView) findViewById(R.id.lblLocation);
        lblLocation2 = (TextView) findViewById(R.id.lblLocation2);

        // High accuracy priority; no update interval is set on the request.
        mLocationRequest = LocationRequest.create();

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);



        // Built unconditionally; when Play services are available, buildGoogleApiClient replaces
        // it with one built the same way.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // First we need to check availability of play services
        if(checkPlayServices()) {

            // Building the GoogleApi client
            buildGoogleApiClient();


        }

        // Starts the first lookup even when the Play services check failed.
        displayLocation();


    }

    public void goback(View view) {
        super.onBackPressed();
    }

    @Override
    public void onLocationChanged(Location location) {
       doWorkWithPermission(location);

    }



    /**
     * Removing updates here pairs with requestLocationUpdates in displayLocation; onResume starts
     * the lookup again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Updates are always removed; the client is disconnected only while it is connected.
            // Errors here are ignored.
            fusedLocationClient.removeLocationUpdates(locationCallback);
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * A failed Play services check shows the manual panel; otherwise the lookup restarts, for
     * example after returning from the permission prompt or the location settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkPlayServices())
            displayLocation();
        else
            chooseCityManually("onResume");
    }

    /**
     * Connecting fires onConnected and so triggers another displayLocation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        }
        catch (Exception ex){

        }
    }


    /**
     * Opens the selectLocalCity dialog fragment so the user can pick a city by hand.
     */
    public void selectLocalManually(View view) {




            selectLocalCity n = new selectLocalCity();
            n.show(getFragmentManager(), "");


    }


    /**
     * The Settings button opens the system location settings, and onResume checks again on return.
     * Cancel goes through the cancel listener, which shows the not-found panel.
     */
    public void showSettingsAlert(final Context context) {
        // A non-null builder blocks a second dialog. It is cleared when either button closes it.
        if(alertDialog ==null) {

          alertDialog = new android.app.AlertDialog.Builder(
                context);

            // Setting Dialog Title
            alertDialog.setTitle(getResources().getString(R.string.location_setting_title));

            // Setting Dialog Message
            alertDialog.setMessage(getResources().getString(R.string.location_not_enabled));

            // On pressing the Settings button.
            alertDialog.setPositiveButton(getResources().getString(R.string.settings),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog = null;
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                        }
                    });

            // On pressing the cancel button
            alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling rather than dismissing makes the cancel listener below
                            // run.
                            dialog.cancel();
                        }
                    });

            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Also reached when the dialog is closed with back or by tapping outside it.
                    alertDialog = null;
                    stopLoading();
                    chooseCityManually("OnCancelListener");
                }
            });

            // Showing Alert Message
            alertDialog.show();
        }
    }

    /**
     * Clears the prompt flag so a refused permission is requested again before the retry.
     */
    public void tryAgainLocation(View view) {
        permissionAsked = false;
        displayLocation();
    }

    /**
     * Raw AsyncTask: doInBackground casts the params to String[], and the result, always null
     * here, is cast to String.
     */
    private class loadingCityTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startLoading();
        }

        @Override
        protected String doInBackground(Object[] params) {
            return loadCityInBackground((String[]) params);
        }

        /**
         * Runs off the main thread. It geocodes mLastLocation and queries the DAO only if Tools
         * allows GPS lookup for that country code and app version; otherwise dbLocation keeps its
         * previous value.
         */
        protected String loadCityInBackground(String... params) {
           if(mLastLocation!=null) {
               City city = getCityName(mLastLocation);
               if(city!=null)
               if (Tools.isGpsLocationAllowed(city.getCountryShortName(), Tools.appVersion(getActivity()))) {
                   dbLocation = DAO.getCityUsingGPS(city, getActivity());
               }
           }

            return null;
        }




        @Override
        protected void onPostExecute(Object o) {
            showResult((String)o);
        }

        /**
         * Runs on the main thread. With a city it fills both labels, the second being state and
         * country joined by " - ". Without one it geocodes the fix again to name the country as
         * unsupported; if that lookup returns null the resulting exception is caught and the
         * manual path runs.
         */
        protected void showResult(String unusedResult) {
            super.onPostExecute(unusedResult);
            try {
                if (dbLocation != null) {
                    lblLocation.setText(dbLocation.getName());
                    lblLocation2.setText(dbLocation.getState() + " - " + dbLocation.getCountryLongName());
                } else {
                    if(mLastLocation!=null) {
                        TextView errorLocation = (TextView) findViewById(R.id.errorLocation);
                        errorLocation.setText(getCityName(mLastLocation).getCountryLongName() + " : " + getResources().getString(R.string.country_not_supported));
                        chooseCityManually("doWorkWithPermission DAO ERROR");
                    }
                }
            } catch (Exception ex) {
                chooseCityManually("doWorkWithPermission DAO ERROR");
            }
            // Runs last in every case, so the panel matches dbLocation whatever happened above.
            stopLoading();
        }
    }




}
