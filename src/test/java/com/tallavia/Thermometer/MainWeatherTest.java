/*
 * Robolectric tests of the weather shown by MainActivity, run against a local weather API process
 * that WeatherApiServer starts once for the class and stops at the end. Before each test apiKey is
 * cleared and Tokyo is saved as the location. A test builds MainActivity and then calls
 * awaitTemperature, which runs the main looper until the answer shows up on screen. The tests
 * check the Fahrenheit display, what ends up in the weatherDataCache preference, error answers
 * that must not be cached, a fresh cache that prevents a request, the comfort faces and the header
 * tab that is remembered.
 */
package com.tallavia.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.WeatherApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainWeatherTest {

    /**
     * One server process serves every test in the class; it starts in startServer and stopServer
     * ends it.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = WeatherApiServer.launch();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        WeatherApiServer.stop(server);
    }

    @Before
    public void saveTokyo() throws Exception {
        // apiKey is static, and tests set it to "" or to a key, so it is reset before each test to
        // the state the first test waits out.
        MainActivity.apiKey = null;
        saveLocation("Tokyo");
    }

    static void saveLocation(String name) throws Exception {
        // Geocodes the name, keeps at most one result and stores it through
        // LocationSettingActivity.saveLocation; the other test classes call this in their own
        // setUp.
        LocationSettingActivity.saveLocation(new Geocoder(RuntimeEnvironment.getApplication()).getFromLocationName(name, 1));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main thread until the weather API's answer is shown, 20 s at most. Each test that
     * asks the API waits for its answer, so that none is cached into a later test.
     */
    static void awaitTemperature(MainActivity activity) throws InterruptedException {
        // With 50 ms sleeps the loop runs at most about 400 rounds. It ends without failing when
        // time runs out, and the assertions that follow then report the empty text.
        long deadline = System.currentTimeMillis() + 20000;
        while (text(activity, R.id.textViewTemperature).isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void requestWaitsForTheApiKeyThenShowsAndCachesTheReadingInFahrenheit() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTemperature(activity);
        // 18.4 ℃ from the stand-in for Tokyo, shown in ℉ in the US locale
        assertEquals("65", text(activity, R.id.textViewTemperature));
        assertEquals("℉", text(activity, R.id.textViewTemperatureUnit));
        assertEquals("64.2", text(activity, R.id.textViewTemperatureFeelsLike));
        assertEquals("60", text(activity, R.id.textViewHumidity));
        assertEquals("64", text(activity, R.id.textViewComfort));
        assertEquals("😃", text(activity, R.id.textViewComfortFace));
        assertEquals("Shinjuku, Tokyo", text(activity, R.id.textViewLocation));
        // The cache holds the API's JSON in Celsius, so it still reads 18.4 even though the screen
        // shows Fahrenheit.
        assertEquals(18.4, new JSONObject(App.preferences.sharedPreferences.getString("weatherDataCache", null))
                .getJSONObject("main").getDouble("temp"), 1e-9);
    }

    @Test
    public void errorAnswerIsNotCachedSoTheNextStartAsksAgain() throws Exception {
        // With an empty key the server answers with cod 401.
        MainActivity.apiKey = "";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        // This loop waits only for weatherData and never idles the main looper, because an error
        // answer never fills the temperature text that awaitTemperature watches.
        while (activity.weatherData == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(401, activity.weatherData.getInt("cod"));
        // No cache entry exists after the error, so the next activity has to ask again.
        assertNull(App.preferences.sharedPreferences.getString("weatherDataCache", null));

        // Given a key, the next start gets a real reading, and the cache no longer gets in the
        // way.
        MainActivity.apiKey = "stand-in-api-key";
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTemperature(again);
        assertEquals("65", text(again, R.id.textViewTemperature));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void freshCacheIsShownWithoutARequestUntilANewPlaceIsSaved() throws Exception {
        saveLocation("Sapporo");
        // The cached reading is in Celsius, and under the ja-rJP qualifier it is shown unconverted
        // as "4.2".
        String cache = "{\"main\":{\"temp\":4.2,\"feels_like\":1.3,\"humidity\":70}}";
        App.preferences.editor.putString("weatherDataCache", cache).apply();
        // A last API call 60,000 ms ago marks the cache as fresh, so no request is made for it.
        App.preferences.putLong(System.currentTimeMillis() - 60000, "apiCallLastTimeMillis");
        MainActivity.apiKey = "stand-in-api-key";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("4.2", text(activity, R.id.textViewTemperature));
        assertEquals("🥶", text(activity, R.id.textViewComfortFace));
        // The ja locale shows the geocoded region and city with no separator.
        assertEquals("HokkaidoSapporo", text(activity, R.id.textViewLocation));
        // After 500 ms and a looper run the cache still holds the same string, which shows no
        // request replaced it.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(cache, App.preferences.sharedPreferences.getString("weatherDataCache", null));

        // A newly saved place is fetched at once: 20.1 ℃ from the stand-in for Osaka.
        saveLocation("Osaka");
        // Saving Osaka makes the next start fetch at once, even though the last call was only a
        // minute ago.
        MainActivity osaka = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTemperature(osaka);
        // 20.1 ℃ is shown as "20" in the ja locale, still in Celsius.
        assertEquals("20", text(osaka, R.id.textViewTemperature));
        assertEquals("OsakaOsaka", text(osaka, R.id.textViewLocation));
    }

    @Test
    public void discomfortFacesFollowTheirBands() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTemperature(activity);
        // Each row gives a temperature, a humidity and the face expected for that pair.
        String[][] cases = {{"8", "50", "🥶"}, {"14", "50", "🤧"}, {"20", "50", "🥰"}, {"26", "60", "😓"}, {"31", "84", "🥵"}};
        for (String[] c : cases) {
            // weatherData is replaced directly and the views are redrawn from it, with no request.
            // The assertion message c[0]/c[1] names the row that failed.
            activity.weatherData = new JSONObject("{\"main\":{\"temp\":" + c[0] + ",\"feels_like\":0,\"humidity\":" + c[1] + "}}");
            activity.updateWeatherViews();
            assertEquals(c[0] + "/" + c[1], c[2], text(activity, R.id.textViewComfortFace));
        }
    }

    @Test
    public void headerTabSwitchesPanelsAndIsRemembered() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTemperature(activity);
        // The temperature panel is the one shown by default.
        assertEquals(View.VISIBLE, activity.temperaturePanel.getVisibility());
        activity.findViewById(R.id.linearLayoutHeaderComfort).performClick();
        assertEquals(View.GONE, activity.temperaturePanel.getVisibility());
        assertEquals(View.VISIBLE, activity.comfortPanel.getVisibility());
        assertEquals("Comfort", text(activity, R.id.textViewContents));
        // The tapped header is drawn in the active_contents color.
        int active = activity.getResources().getColor(R.color.active_contents);
        assertEquals(active, activity.headerComfortView.getCurrentTextColor());

        // A new activity opens on the comfort panel, because the tapped tab was stored and is read
        // back on start.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.comfortPanel.getVisibility());
        assertEquals(View.GONE, again.humidityPanel.getVisibility());
    }
}
