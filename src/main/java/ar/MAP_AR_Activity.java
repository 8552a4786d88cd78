/*
 * Hosts the map-based augmented reality tab. It checks that a location provider is on, launches
 * the AR camera view with the current or last known position, and reacts to what that view
 * returns. A returned place id makes it fetch that place's detail feed through the shared HTTP
 * loader and open the detail screen with the first parsed place; the id "help" opens a help screen
 * instead. The static toBack flag carries state between these steps, and only its value "open"
 * makes onResume launch the AR view. Failed feeds and disabled location each show an alert
 * fragment in the list container.
 */
package ar;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.google.android.gms.maps.model.LatLng;
import com.ralrelio.tat210.application.ApplicationConfig;
import com.ralrelio.tat210.detail.DetailActivity;
import com.ralrelio.tat210.guidemenu.GuidemenuExcute;
import com.ralrelio.tat210dayproject.AlertLocationDialog;
import com.ralrelio.tat210dayproject.AlertNetworkDialog;
import com.ralrelio.tat210dayproject.R;

import configuration.JsonUtilities;
import configuration.ListViewObject;
import configuration.Settings;
import configuration.UrlCreator;

import googlemaps.GPSTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;
import org.mixare.MainActivity;
import org.mixare.MixView;

/**
 * Inherits from the mixare MainActivity and is its own HttpLoader callback, so feed results arrive
 * in onHttpLoaderSuccess and onHttpLoaderFail below.
 */
public class MAP_AR_Activity extends MainActivity implements HttpLoader.HttpLoaderInterface {


    /**
     * Static, so the value outlives this instance and is shared with any other code that reads it.
     * onResume launches the AR view only for "open"; "help", "From Detail" and "From Back" mark a
     * return from help, detail or the AR view, and the default "Default" launches nothing.
     */
    public static String toBack = "Default";
    /**
     * Overlay shown while a detail feed loads; both loader callbacks hide it.
     */
    RelativeLayout wait_map;
    /**
     * Replaced with a new dialog for each detail request, so later dismiss calls act on the latest
     * one.
     */
    ProgressDialog progressDialog;
    GPSTracker gpsTracker;
    Location myloc;
    Fragment newFragment;
    FragmentTransaction ft;
    String attraction_id;
    boolean help_page = false;


    /**
     * The handle of each started request is pushed here.
     */
    protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();
    /**
     * Places parsed from the latest detail response, rebuilt on each success.
     */
    LinkedHashMap<String, ListViewObject> selects_detail = new LinkedHashMap<String, ListViewObject>();
    /**
     * Keys of the latest response in feed order; index 0 picks the place to open.
     */
    List<String> _orderingID_Detail = new ArrayList<String>();
    /**
     * Every place seen across all detail responses; a repeated key keeps its first position in the
     * map but takes the newest value.
     */
    LinkedHashMap<String, ListViewObject> _itemsObjectDict_Detail = new LinkedHashMap<String, ListViewObject>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before the lookup below, which otherwise returns null.
        setContentView(R.layout.com_ralrelio_ar_map);

        wait_map = (RelativeLayout) findViewById(R.id.wait_map);


        // Cancelable, so Back can close it before any of the dismissals below run.
        progressDialog = new ProgressDialog(MAP_AR_Activity.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
        progressDialog.setTitle(getResources().getString(R.string.title_dialog));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        // This dialog is dismissed in onResume only when toBack is "open", or later when a detail
        // feed succeeds or fails.
        progressDialog.show();

    }

    /**
     * Makes the list container visible and stacks an AlertLocationDialog on it with the argument
     * warning set to warning_2. Because the transaction is on the back stack, Back removes the
     * alert again.
     */
    public void onErrorShowLocation(Fragment newFragment, FragmentTransaction ft) {
        Bundle args = new Bundle();
        args.putString("warning", "warning_2");
        findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
        // Create new fragment and transaction
        newFragment = new AlertLocationDialog();
        newFragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Add the alert fragment to the list container
        // and add the transaction to the back stack so the user can navigate
        // back
        transaction.add(R.id.listFragment, newFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }


    /**
     * When the tracker can get a location, returns its coordinates and keeps them in myloc;
     * otherwise it shows the tracker's settings alert and returns null. Each call reads the
     * tracker's current fields.
     */
    public LatLng getMyLocation() {

        if (gpsTracker.canGetLocation()) {

            Location loc1 = new Location("");
            loc1.setLatitude(gpsTracker.latitude);
            loc1.setLongitude(gpsTracker.longitude);


            // LatLng:coordinates
            LatLng loc = new LatLng(gpsTracker.latitude, gpsTracker.longitude);
            myloc = new Location("");
            myloc.setLatitude(gpsTracker.latitude);
            myloc.setLongitude(gpsTracker.longitude);
            return loc;


        } else {
            gpsTracker.showSettingsAlert();
        }

        return null;
    }

    /**
     * Dispatches on the request code first and the result code second, so every result for request
     * 2 is handled in the first branch, even one with result code 509 or RESULT_FIRST_USER.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ActivityResult", "ActivityResult");
        // Request 2 is the MixView launch in onResume.
        if (requestCode == 2) {
            if (data != null) {

                // The AR view returns the chosen place's id under "id"; a null data intent means
                // the user simply left the AR view.
                attraction_id = data
                        .getStringExtra("id");

                if (attraction_id
                        .equalsIgnoreCase("help")) {
                    // Setting toBack to "help" keeps onResume from relaunching the AR view when
                    // the help screen closes.
                    help_page = true;
                    toBack = "help";
                    Intent helpIntent = new Intent(MAP_AR_Activity.this, HelpARActivity.class);
                    helpIntent.putExtra("type", "map");
                    startActivityForResult(helpIntent, 1);

                } else {
                    // The overlay and a new dialog cover the wait for the detail feed.
                    // onHttpLoaderSuccess or onHttpLoaderFail dismisses the dialog and hides the overlay.
                    wait_map.setVisibility(View.VISIBLE);
                    progressDialog = new ProgressDialog(MAP_AR_Activity.this);
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
                    progressDialog.setTitle(getResources().getString(R.string.title_dialog));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.show();

                    startloadfeed(attraction_id);
                    // toBack becomes "From Detail" so the next onResume does not start the AR view
                    // again over the loading detail.
                    toBack = "From Detail";
                    Log.d("BackResult", toBack);
                }

            } else {
                // Any value other than "open" keeps onResume from relaunching the AR view.
                toBack = "From Back";
                Log.d("BackResult", toBack);
            }

        } else if (resultCode == 509) {

            // A result code of 509 sends the user to the guide menu on the ar tab and closes this
            // screen. toBack is set to "open" first; being static, it makes an AR activity resumed
            // later launch the camera view again.
            toBack = "open";
            GuidemenuExcute.tab_Instance = "ar";
            Intent toGo = new Intent(getApplicationContext(),
                    GuidemenuExcute.class);
            toGo.putExtra("tag",
                    ApplicationConfig.MENU_ID);
            startActivity(toGo);
            finish();


        } else if (resultCode == RESULT_FIRST_USER) {
            // RESULT_FIRST_USER gets the same handling as result code 509.
            toBack = "open";
            GuidemenuExcute.tab_Instance = "ar";
            Intent toGo = new Intent(getApplicationContext(),
                    GuidemenuExcute.class);
            toGo.putExtra("tag",
                    ApplicationConfig.MENU_ID);
            startActivity(toGo);
            finish();
        }


    }

    /**
     * Returns true when either the GPS or the network provider is enabled. An exception from
     * either query counts as that provider being off, so with both failing the method returns
     * false.
     */
    public boolean checkLocationEnable() {
        LocationManager lm = null;
        boolean gps_enabled = false, network_enabled = false;
        if (lm == null)
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            Log.d("gps_location", "Please Enable GPS Location");
            return false;
        }
        return true;
    }

    /**
     * Runs whenever the activity returns to the foreground, including after each screen this class
     * starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // app_title falls back to "nothing" when the install preferences lack it.
        SharedPreferences install = getSharedPreferences("install", Context.MODE_WORLD_READABLE);
        String app_title = install.getString("app_title", "nothing");
        if (checkLocationEnable()) {
            // A new tracker is built on each resume, so the position is read afresh.
            gpsTracker = new GPSTracker(MAP_AR_Activity.this);
            getMyLocation();


            if (toBack.equalsIgnoreCase("open")) {

                Log.d("menu_id", ApplicationConfig.MENU_ID);

                // A zero latitude or longitude counts as no fix, and the last position stored in
                // Settings is sent instead. Example: a fix of 0.0, 100.5 fails this test, so
                // Settings.last_latitude and last_longitude go to MixView.
                if (getMyLocation().latitude != 0 && getMyLocation().longitude != 0) {
                    Intent toAr = new Intent(this, MixView.class);
                    toAr.putExtra("app_id", ApplicationConfig.APPLICATION_ID);
                    toAr.putExtra("app_title", app_title);
                    toAr.putExtra("latitude", getMyLocation().latitude);
                    toAr.putExtra("longitude", getMyLocation().longitude);
                    toAr.putExtra("menu_id", ApplicationConfig.MENU_ID);
                    // Request code 2 routes the AR view's answer to the first branch of
                    // onActivityResult.
                    startActivityForResult(toAr, 2);
                    Log.d("BackResult", toBack);
                } else {
                    Intent toAr = new Intent(this, MixView.class);
                    toAr.putExtra("app_id", ApplicationConfig.APPLICATION_ID);
                    toAr.putExtra("app_title", app_title);
                    toAr.putExtra("latitude", Settings.last_latitude);
                    toAr.putExtra("longitude", Settings.last_longitude);
                    toAr.putExtra("menu_id", ApplicationConfig.MENU_ID);
                    startActivityForResult(toAr, 2);
                    Log.d("BackResult", toBack);
                }

                // The dialog from onCreate closes only on this path; when toBack is not "open" it
                // stays until a feed callback dismisses it or the user cancels it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });

            }

        } else {

            // No provider is enabled, so the location alert is shown and no tracker is made.
            onErrorShowLocation(newFragment, ft);
        }


    }

    /**
     * All screens share the loader stored in Settings.
     */
    public HttpLoader getHTTPLoader() {

        return Settings.HTTPLoader;
    }

    /**
     * Requests the detail feed for one place under the current menu. The tag bundle flags the
     * request as a detail load, which onHttpLoaderSuccess checks before parsing; passing this
     * activity as callback routes the answer back here.
     */
    public void startloadfeed(String attraction_id) {

        String url = UrlCreator.getDetailFeed(attraction_id,
                ApplicationConfig.MENU_ID);

        Bundle mBundle = new Bundle();
        mBundle.putBoolean("LOAD_FEED_Detail", true);

        HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url,
                mBundle, HttpLoader.PRIORITY.HIGH, this, false, null, false);

        listHttpLoader.add(temp);
        Log.w("url", url);
    }

    /**
     * Opens the detail screen for the first place of a successful response. Any error, from JSON
     * parsing to a missing field, ends in onHttpLoaderFail, which shows the network alert.
     */
    @Override
    public void onHttpLoaderSuccess(final HttpLoaderObject httpObject, final String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);

            Log.d("jsonObject", "" + jsonObject);

            // Both keys are required. JSONObject.getString throws when either is missing, and the
            // catch below then handles it as a failed request.
            String errorCode = jsonObject.getString("error_code");
            jsonObject.getString("error_msg");


            // Only error code "0" is acted on; any other code is handled as a failed request.
            if (errorCode.equals("0")) {
                // Bundle.getBoolean gives false when the flag is missing, so a response without
                // the detail tag is not parsed even with a zero error code.
                if (httpObject.tag.getBoolean("LOAD_FEED_Detail")) {

                    // The dialog and overlay are changed through runOnUiThread, since the callback
                    // thread is not assumed to be the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            wait_map.setVisibility(View.GONE);
                        }

                    });
                    // Only this response's place goes into the ordering list; the map keeps the
                    // places of every earlier response too.
                    selects_detail = JsonUtilities.DetailFeed(jsonObject,
                            new LinkedHashMap<String, ListViewObject>(),this);

                    _orderingID_Detail.clear();
                    for (Map.Entry<String, ListViewObject> iterable_element : selects_detail
                            .entrySet()) {

                        _itemsObjectDict_Detail.put(iterable_element.getKey(),
                                iterable_element.getValue());
                        _orderingID_Detail.add(iterable_element.getKey());

                        Log.d("_Dict_Detail", "" + iterable_element.getKey());
                    }

                    // An empty feed makes get(0) throw, so no detail opens and the catch below
                    // handles it as a failed request.
                    ListViewObject listobj = _itemsObjectDict_Detail
                            .get(_orderingID_Detail.get(0));


                    // The cast requires get_list_image to return an ArrayList; any other List type
                    // throws and the catch below handles it as a failed request.
                    ArrayList<String> image_list = (ArrayList<String>) listobj.get_list_image();


                    // Each field of the place goes out as a string-keyed extra for DetailActivity;
                    // from_view marks the caller as the guide view. The request code 509 comes
                    // back to onActivityResult, which reaches the guide-menu branch only when the
                    // result code is 509 or RESULT_FIRST_USER.
                    Intent toDetail = new Intent(MAP_AR_Activity.this,
                            DetailActivity.class);
                    toDetail.putExtra("_name", listobj.get_name());
                    toDetail.putExtra("_dest_name", listobj.get_destination_name());
                    toDetail.putExtra("_detail", listobj.get_subheader());
                    toDetail.putExtra("_address", listobj.get_address());
                    toDetail.putExtra("_phone", listobj.get_phone());
                    toDetail.putExtra("_lat", listobj.get_lat());
                    toDetail.putExtra("share", listobj.get_share_url());
                    toDetail.putExtra("_lon", listobj.get_lon());
                    toDetail.putExtra("_bookmark", listobj.get_bookmark());
                    toDetail.putExtra("_attr_id", listobj.get_attraction_id());
                    toDetail.putExtra("menu_id", listobj.get_menu_id());
                    toDetail.putStringArrayListExtra("_image_list", image_list);
                    toDetail.putExtra("from_view", "guide");
                    startActivityForResult(toDetail, 509);


                }
            } else {
                // A non-zero error code fails with a null exception and gets the same alert as a
                // network error.
                onHttpLoaderFail(httpObject, null);
            }

        } catch (Exception e) {
            onHttpLoaderFail(httpObject, e);
        }

    }

    /**
     * Called by the loader on a failed request and by onHttpLoaderSuccess on a bad response; the
     * exception is not shown, so every failure gives the same alert.
     */
    @Override
    public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wait state is cleared first, so the alert appears with no dialog or overlay
                // above it.
                progressDialog.dismiss();
                wait_map.setVisibility(View.GONE);
                // The network alert goes over the tab as onErrorShowLocation adds its alert. The
                // answer can come after the tab is left, so the commit allows state loss.
                findViewById(R.id.listFragment).setVisibility(View.VISIBLE);
                getFragmentManager().beginTransaction().add(R.id.listFragment, new AlertNetworkDialog())
                        .addToBackStack(null).commitAllowingStateLoss();
            }
        });
    }


}
