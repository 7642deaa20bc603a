/*
 * Shows an animated splash screen while it gathers three lists of app entries (slide, round and
 * full), then moves on to ramayan_First_Activity. When online, the update task reads a one-line
 * marker from a remote text file and compares it with the stored one. A match reloads the cached
 * JSON lists. A mismatch or a missing cache starts appLists, which downloads XML with Volley,
 * sorts its entries into the lists and caches them as JSON. A timer ticks on its own thread, and a
 * main-thread handler checks DataHoler on each tick, leaving the splash as soon as a non-empty
 * slide list appears.
 */
package com.gardatix.ramram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardatix.videodownloadernew.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ramayan_SplashActivity extends Activity {
    static final String KEY = "key";
    /**
     * These names serve both as XML tag names in the downloaded feed and, for slide, round, full
     * and update, as SharedPreferences keys.
     */
    public static final String KEY_appname = "appname";
    public static final String KEY_link = "link";
    public static final String KEY_image = "image";
    public static final String KEY_app = "app";
    public static final String KEY_full = "full";
    public static final String KEY_round = "round";
    public static final String KEY_slide = "slide";
    public static final String KEY_update = "update";
    private static int splashDelay = 4000;
    SharedPreferences preferences;
    SharedPreferences adPreferences;
    private Timer timer;
    /**
     * Tick counter, passed to the handler as each message's what value.
     */
    private int _index;
    private MyHandler handler;
    ConnectionDetect connection;
    /**
     * Marker line that the update task reads on its background thread, saved to preferences on a
     * first run.
     */
    String update;
    /**
     * Filled by the appLists response listener, and each entry maps appname, image and link to
     * their text values.
     */
    ArrayList<HashMap<String, String>> slide;
    ArrayList<HashMap<String, String>> round;
    /**
     * Passing the generic Type makes Gson write the list of maps with the same type token that
     * later reads it back from preferences.
     */
    public static String serializeWithJSON(Object o, Type genericType) {
        Gson gson = new Gson();
        return gson.toJson(o, genericType);
    }

    ArrayList<HashMap<String, String>> full ;
    Shimmer shimmer;
    ShimmerTextView titleView1,titleView2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ramayan_ramayan_ramayan_ramayan_ramayan_shiv_activity_loading);

        titleView1 = (ShimmerTextView) findViewById(R.id.shiva_shiva_shiva_shiv_t1);
        titleView2 = (ShimmerTextView) findViewById(R.id.shiva_shiva_shiva_shiv_t2);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "KaushanScript-Regular.otf");
        titleView1.setTypeface(myTypeface);
        titleView2.setTypeface(myTypeface);
        shimmer = new Shimmer();
        shimmer.start(titleView1);
        shimmer.start(titleView2);
        // Preferences file named after the package, which keeps the marker and the three JSON
        // lists between launches.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        slide = new ArrayList<>();
        round = new ArrayList<>();
        full = new ArrayList<>();

        ConnectionDetect connect = new ConnectionDetect(ramayan_SplashActivity.this.getApplicationContext());

        // The handler is created here on the main thread, so its messages are handled there even
        // though the timer posts them from its own thread.
        handler = new MyHandler();
        timer = new Timer();
        // Polls every 2 seconds until the slide data is available
        timer.schedule(new TickClass(), 0L, 2000);

        // With a connection the version check decides between cache and a new download. Offline,
        // cached lists are used only if they were ever stored. Otherwise the user gets a
        // dialog and the splash never leaves.
        if (connect.isConnectingToInternet()) {
            new update().execute();
        }else if (preferences.contains(KEY_slide)){
            Gson gson = new Gson();
            Type genericType = new TypeToken<ArrayList<HashMap<String, String>>>() {}.getType();
            // The fallback string is used only for a missing key; here KEY_slide is known to
            // exist, and round and full were committed in the same edit as slide.
            ArrayList<HashMap<String, String>> slideHashMap = gson.fromJson(preferences.getString(KEY_slide, "Errormessage"),genericType);
            ArrayList<HashMap<String, String>> roundHashMap = gson.fromJson(preferences.getString(KEY_round, "Errormessage"),genericType);
            ArrayList<HashMap<String, String>> fullHashMap = gson.fromJson(preferences.getString(KEY_full, "Errormessage"),genericType);
            // Only slide and round go to DataHoler; a non-empty slide list is what lets the poll
            // move on.
            DataHoler.setSlide(slideHashMap);
            DataHoler.setround(roundHashMap);

        }else {

            // Cancelable is off, so the dialog closes only through one of its two buttons, and
            // both of them finish the splash.
            AlertDialog.Builder builder = new AlertDialog.Builder(ramayan_SplashActivity.this);
            builder.setMessage("This App Requires Internet Connection. Please Connect to Working Internet Connection!")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Opens the system settings screen, then closes the splash behind it.
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                            ramayan_SplashActivity.this.finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ramayan_SplashActivity.this.finish();
                        }
                    });
            AlertDialog alertdialog = builder.create();
            alertdialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick thread; without this the timer would keep posting messages to the handler
        // of a destroyed activity.
        timer.cancel();
    }

    private class TickClass extends TimerTask {
        public void run() {
            // Runs on the Timer's thread, so it only posts a message, and the DataHoler check and
            // the activity start happen in handleMessage on the main thread.
            handler.sendEmptyMessage(_index);
            _index++;
        }
    }

    private class MyHandler extends Handler {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                System.out.println("~~~~~~~~~~~~~~~~~~>>>>bavkari<<<<<<~~~~~>" + DataHoler.getSlide());
                // A non-null, non-empty slide list is the only condition for moving on; round and
                // full are not checked, so an empty slide list keeps the splash waiting.
                if (DataHoler.getSlide() != null && DataHoler.getSlide().size() > 0) {
                    System.out.println("~~~~~~~~~~~~~~~~~~>>>>bavkari<<<<<<~~~~~>" + DataHoler.getSlide().size());
                    handler.removeCallbacksAndMessages(timer);
                    // Cancelling the timer stops further ticks once the hand-off to the next
                    // screen begins.
                    timer.cancel();
                    Intent i = new Intent(ramayan_SplashActivity.this, ramayan_First_Activity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    // finish removes the splash from the back stack, so Back from the next screen
                    // does not return here.
                    finish();
                }

            } catch (Exception e) {
                Log.v("Exception in Handler ", e.getMessage());

            }

        }
    }

    class appLists extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {



        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... args) {
            // A new Volley queue is made for each run, and queue.add below only enqueues the GET;
            // Volley calls the listeners later on the main thread, after doInBackground has
            // already returned.
            RequestQueue queue = Volley.newRequestQueue(ramayan_SplashActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, DataHoler.addd,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            XMLParser parser = new XMLParser();
                            Document doc = parser.getDomElement(response);
                            // Every app element in the document is visited at any depth, and its
                            // parent element's name picks the list. For example, an app inside
                            // slide goes to slide, one inside round goes to round, and one under
                            // any other parent is dropped.
                            NodeList nl1 = doc.getElementsByTagName(KEY_app);
                            for (int k = 0; k < nl1.getLength(); k++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                Element e = (Element) nl1.item(k);
                                // Each entry keeps the appname, image and link child values read
                                // through XMLParser.
                                map.put(KEY_appname, parser.getValue(e, KEY_appname));
                                map.put(KEY_image, parser.getValue(e, KEY_image));
                                map.put(KEY_link, parser.getValue(e, KEY_link));
                                if (e.getParentNode().getNodeName().equals(KEY_slide)) {

                                    slide.add(map);
                                    System.out.println("~~~~~~~~~~~~~~~~~>>>>>bavkari~~~~~>" + map.get(KEY_link));
                                } else if (e.getParentNode().getNodeName().equals(KEY_round)) {

                                    round.add(map);
                                } else if (e.getParentNode().getNodeName().equals(KEY_full)) {

                                    full.add(map);
                                }
                            }
                            Type genericType = new TypeToken<ArrayList<HashMap<String, String>>>() {}.getType();
                           String slideJson = serializeWithJSON(slide, genericType);
                            String roundJson = serializeWithJSON(round, genericType);

                            String fullJson = serializeWithJSON(full, genericType);

                            // All three lists are written in one edit, so a stored slide key means
                            // round and full were stored with it; commit writes synchronously on
                            // the calling thread.
                            preferences.edit().putString(KEY_slide,slideJson).putString(KEY_round,roundJson).putString(KEY_full,fullJson).commit();}
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error", "error");
                    // Without the lists the poll would wait forever, so the user is told and the
                    // splash closes.
                    Toast.makeText(ramayan_SplashActivity.this, "Failed to load, Try Again", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
            queue.add(stringRequest);
            // Returned at once, before the response arrives, so onPostExecute passes DataHoler the
            // same list objects that the listener fills afterwards.
            return round;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            DataHoler.setSlide(slide);
            DataHoler.setround(round);
        }
    }

    class update extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            URL url = null;
            String marker = null;

            {
                try {
                    // Only the first line of this remote text file is read, and it serves as the
                    // version marker for the cached lists.
                    url = new URL("http://updates.example/Add_Folder/Add%20Tube%20Video/Tube_Video_Apps.txt");
                    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                    marker = in.readLine();
                    // Also kept in the field, which the first-run branch of onPostExecute saves to
                    // preferences.
                    update = marker;
                    in.close();

                } catch (MalformedURLException e) {
                    // On a bad URL or an I/O failure, marker stays null and is returned as null.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~>>>>>>>bcbcbc~~" + marker);
            return marker;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reusing the cache needs both a stored marker and stored lists.
            if (preferences.contains(KEY_update) && preferences.contains(KEY_slide)) {
                // The comparison ignores case, and a null marker from a failed read never matches.
                // For example, a stored "v2" against null gives false, so the lists are downloaded
                // again.
                if (preferences.getString(KEY_update, null).equalsIgnoreCase(s)) {
                    System.out.println("~~~~~~~~~~~~~~~~~~~>>>>>>???????asf");

                    Gson gson = new Gson();
                    Type genericType = new TypeToken<ArrayList<HashMap<String, String>>>() {}.getType();
                   ArrayList<HashMap<String, String>> slideHashMap = gson.fromJson(preferences.getString(KEY_slide, "Errormessage"),genericType);
                    System.out.println("{~~~~~~~~~~~~~~~~~~~~~>>>>>>>>>bav>>>" + preferences.getString(KEY_slide, "Errormessage"));
                    ArrayList<HashMap<String, String>> roundHashMap = gson.fromJson(preferences.getString(KEY_round, "Errormessage"),genericType);
                    ArrayList<HashMap<String, String>> fullHashMap = gson.fromJson(preferences.getString(KEY_full, "Errormessage"),genericType);

                    // DataHoler gets the cached lists, which the next tick sees, and that ends the
                    // splash.
                    DataHoler.setSlide(slideHashMap);
                    DataHoler.setround(roundHashMap);
                } else {

                    // The marker differs from the stored one, so the lists are fetched again and
                    // replace the cached JSON once the response arrives.
                    new appLists().execute(DataHoler.addd);
                }
            } else {
                // First run, or no lists cached yet: the marker is saved before the lists are
                // fetched, and a launch after a failed fetch comes here again.
                preferences.edit().putString(KEY_update, update).commit();
                new appLists().execute(DataHoler.addd);
            }
        }
    }
}
