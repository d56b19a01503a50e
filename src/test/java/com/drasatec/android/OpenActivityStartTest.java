/*
 * Robolectric tests of OpenActivity's launch path, run against a MockWebServer from TestSupport
 * that serves stub promo and version bodies read from stubs/server. Preferences start empty unless
 * a test seeds them, so by default the terms dialog and the notification request both appear;
 * skipTerms marks the terms as accepted. setUp creates the providers and starts the server, and
 * tearDown stops it and clears the promo.base.url property. Tests cover the fullscreen window and
 * task-root check, the stored server version, consent and ad start, the terms and language
 * screens, the splash interstitial, the banner, notification permission, the promo grid,
 * remote-settings defaults and offline behaviour.
 */
package com.drasatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityStartTest {

    private static final String NOTIFICATIONS = Manifest.permission.POST_NOTIFICATIONS;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Some tests swap in a server with other bodies; tearDown shuts down whichever one is current.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.createProviders();
        server = TestSupport.server(read(TestSupport.PROMO_PATH), read(TestSupport.VERSION_PATH));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("promo.base.url");
    }

    private static String read(String path) throws Exception {
        // The path is resolved against the working directory as stubs/server followed by the given
        // path, and decoded as UTF-8.
        return new String(Files.readAllBytes(Paths.get("stubs/server" + path)), "UTF-8");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private ActivityController<OpenActivity> launch() {
        // Builds the activity from the app's own launcher intent without running any lifecycle
        // step, so each test picks how far to go.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(OpenActivity.class, intent);
    }

    private OpenActivity start() throws Exception {
        OpenActivity activity = launch().setup().get();
        // Gives the fetches and other asynchronous startup work 500 ms to settle before the test
        // checks anything.
        TestSupport.settle(500);
        return activity;
    }

    private void skipTerms() {
        prefs().edit().putBoolean("termsncondonce", false).commit();
    }

    private void goOffline() {
        // Clearing every network and the active network info makes connectivity checks report that
        // the device is offline.
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        connectivity.clearAllNetworks();
        connectivity.setActiveNetworkInfo(null);
    }

    private static int shown(OpenActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static boolean draggable(OpenActivity activity) {
        // Presses at y=100 and moves to y=10 through the app bar's behavior. The result is whether
        // the behavior intercepts that upward drag, which is what lets the collapsing toolbar be
        // dragged.
        AppBarLayout bar = activity.findViewById(R.id.appBarLayout);
        CoordinatorLayout.Behavior<AppBarLayout> behavior = ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();
        CoordinatorLayout parent = (CoordinatorLayout) bar.getParent();
        behavior.onInterceptTouchEvent(parent, bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        return behavior.onInterceptTouchEvent(parent, bar, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
    }

    private static Fragment notificationRequest(OpenActivity activity) {
        return activity.getFragmentManager().findFragmentByTag("XXPermissions");
    }

    private void answerNotifications(OpenActivity activity, int result) {
        // Request code 1025 and the result are handed straight to the fragment that made the
        // request, because nothing answers the system dialog.
        notificationRequest(activity).onRequestPermissionsResult(1025, new String[]{NOTIFICATIONS}, new int[]{result});
    }

    @Test
    public void launcherIntentOpensFullScreenMainAndKeepsServerVersion() throws Exception {
        OpenActivity activity = start();
        // The window must be fullscreen and must have no title.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertFalse(activity.isFinishing());
        // 28 is the version served by the stub, now stored in the user preferences.
        assertEquals(28, app.getSharedPreferences("user", 0).getInt("fbOutDoingVersion", 0));
        ActivityController<OpenActivity> second = launch();
        // A launch that is not the task root finishes during create.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());
    }

    // An error status from the version server keeps the stored version
    @Test
    public void versionErrorStatusKeepsStoredVersion() throws Exception {
        app.getSharedPreferences("user", 0).edit().putInt("fbOutDoingVersion", 27).commit();
        server.shutdown();
        // Passing null for the version body makes the server answer the version request with an
        // error. The seeded 27 must survive, and the activity must not finish.
        server = TestSupport.server(read(TestSupport.PROMO_PATH), null);
        assertFalse(start().isFinishing());
        assertEquals(27, app.getSharedPreferences("user", 0).getInt("fbOutDoingVersion", 0));
    }

    @Test
    public void consentStartsAdsOnceThenPermissionTermsAndNativeAds() throws Exception {
        prefs().edit().putString("native_home", "1").commit();
        OpenActivity first = start();
        // On a first run the notification request fragment exists, the terms dialog is up and the
        // home native ad fills its slot.
        assertNotNull(notificationRequest(first));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.nativeAdContainercross)).getChildCount());
        // Consent is now stored, so both the stored consent and the update reach the ads start.
        start();
        assertEquals(2, ShadowLog.getLogsForTag("MobileAds").size());
        // The terms are never accepted, so each of the two starts shows its own terms dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void termsDialogSwallowsBackOpensLinksAndStartGoesOn() throws Exception {
        OpenActivity activity = start();
        Dialog terms = ShadowDialog.getLatestDialog();
        // The terms dialog is fullscreen too.
        assertTrue((terms.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full back press, down then up, must leave the dialog open.
        terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(terms.isShowing());
        TextView text = terms.findViewById(R.id.termstext);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The first link, with no browser registered, only shows a toast.
        links[0].onClick(text);
        assertEquals("No browser available to open the link", ShadowToast.getTextOfLatestToast());
        String privacy = "https://site-two.example/p/privacy-policy.html";
        TestSupport.addBrowser(privacy);
        links[1].onClick(text);
        assertEquals(privacy, shadowOf(activity).getNextStartedActivity().getDataString());
        // Start closes the dialog, stores termsncondonce as false and reveals the language screen.
        terms.findViewById(R.id.startbutton).performClick();
        assertFalse(terms.isShowing());
        assertFalse(prefs().getBoolean("termsncondonce", true));
        assertEquals(View.VISIBLE, shown(activity, R.id.langLay));
    }

    @Test
    public void splashInterstitialShowsLoadingDialogThenAdThenHidesCover() throws Exception {
        skipTerms();
        // inter_splash "1" turns the splash interstitial on for this start.
        prefs().edit().putString("inter_splash", "1").commit();
        OpenActivity activity = launch().setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is already up once setup returns.
        assertEquals("Loading ad", ((TextView) loading.findViewById(R.id.textloading)).getText().toString());
        TestSupport.settle(1200);
        Dialog ad = ShadowDialog.getLatestDialog();
        // After 1200 ms the ad dialog shows on top while the loading dialog and the cover are both
        // still visible.
        assertTrue(ad != loading && ad.isShowing() && loading.isShowing());
        assertEquals(View.VISIBLE, shown(activity, R.id.ad_loading_layout));
        TestSupport.settle(500);
        assertFalse(loading.isShowing());
        // 500 ms later the loading dialog is closed and the cover is hidden.
        assertEquals(View.GONE, shown(activity, R.id.ad_loading_layout));
    }

    @Test
    public void languageScreenListsFlagsAndDoneHidesIt() throws Exception {
        skipTerms();
        OpenActivity activity = start();
        assertEquals(View.VISIBLE, shown(activity, R.id.langLay));
        RecyclerView list = activity.findViewById(R.id.recycler_language);
        // Six languages are listed. The first row shows the first name in languagenames together
        // with a flag drawable.
        assertEquals(6, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(activity.getResources().getStringArray(R.array.languagenames)[0], ((TextView) row.findViewById(R.id.langName)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.langFlag)).getDrawable());
        // While the screen is showing, LANG_SHOWN is stored as false.
        assertFalse(prefs().getBoolean("LANG_SHOWN", true));
        activity.findViewById(R.id.donelang).performClick();
        assertEquals(View.GONE, shown(activity, R.id.langLay));
        assertEquals(View.GONE, shown(activity, R.id.ad_loading_layout));
    }

    @Test
    public void bannerShimmersThenShowsAndReportsPaidEvent() throws Exception {
        // Only create runs at first, so the shimmer can be checked before the banner loads on
        // start and resume.
        ActivityController<OpenActivity> controller = launch().create();
        OpenActivity activity = controller.get();
        ShimmerFrameLayout shimmer = activity.findViewById(R.id.banner_shimmer);
        assertTrue(shimmer.getVisibility() == View.VISIBLE && shimmer.isShimmerStarted());
        controller.start().resume();
        TestSupport.settle(100);
        ViewGroup adView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0);
        // The banner's child must be 50 dp tall, converted to pixels with the display density.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), adView.getChildAt(0).getLayoutParams().height);
        assertEquals(View.GONE, shimmer.getVisibility());
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The paid event adds a revenue of 0.001 under a key made from today's date in yyyyMMdd
        // form.
        assertEquals(0.001f, prefs().getFloat("daily_ads_revenue_" + today, 0), 1e-6);
        // Analytics starts with the manifest entries that its libraries declare (once a run, so the run's log is read)
        String analytics = Files.readAllLines(Paths.get(System.getProperty("robolectric.logging"))).stream()
                .filter(line -> line.contains("/FA: ")).collect(Collectors.joining("\n"));
        // The filtered log is the failure message. (?s) lets the pattern match across the joined
        // lines, so a registration or startup-failure line anywhere fails the test.
        assertTrue(analytics, analytics.contains("App measurement initialized")
                && !analytics.matches("(?s).*(register|startup failed).*"));
        assertNotNull(FirebaseApp.getInstance().get(AnalyticsConnector.class));
    }

    @Test
    public void notificationPermissionAskedUntilGrantedAndKept() throws Exception {
        skipTerms();
        OpenActivity activity = start();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // The first started intent is the system request for the notification permission.
        assertEquals(NOTIFICATIONS, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        shadowOf(app).grantPermissions(NOTIFICATIONS);
        answerNotifications(activity, PackageManager.PERMISSION_GRANTED);
        // Granting stores notification_req as true.
        assertTrue(prefs().getBoolean("notification_req", false));
        shadowOf(app).denyPermissions(NOTIFICATIONS);
        // With the flag stored, a later start makes no request even though the permission is now
        // denied.
        assertNull(notificationRequest(start()));
    }

    @Test
    public void promoGridShowsOtherAppsCachesThemAndOpensStore() throws Exception {
        skipTerms();
        OpenActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtions);
        // Three columns and three items.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        String cached = app.getSharedPreferences("user", 0).getString("json_string", "");
        assertTrue(cached.contains("com.example.photo.collage"));
        // The cached JSON in the user preferences keeps the promoted apps and leaves out this
        // app's own package.
        assertFalse(cached.contains(app.getPackageName()));
        View first = grid.getChildAt(0);
        assertEquals("Photo Collage", ((TextView) first.findViewById(R.id.tvCrossPromoFirst)).getText().toString());
        float x = first.getX() + 5, y = first.getY() + 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, five pixels inside the first cell, count as a tap, which
        // opens that app's store page.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photo.collage",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void remoteSettingsFailingFetchStoresDefaults() throws Exception {
        skipTerms();
        // The values 999 and 9 are markers: the loop below waits up to 250 rounds of 100 ms until
        // loadingad no longer holds 999.
        prefs().edit().putString("loadingad", "999").putString("rateus_interval", "9").commit();
        start();
        for (int i = 0; i < 250 && "999".equals(prefs().getString("loadingad", "")); i++) {
            TestSupport.settle(100);
        }
        // The defaults written are 15000, 3 and 1.
        assertEquals("15000", prefs().getString("loadingad", ""));
        assertEquals("3", prefs().getString("rateus_interval", ""));
        assertEquals("1", prefs().getString("banner_splash", ""));
    }

    // Offline and failed fetch
    @Test
    public void promoGridHiddenAndToolbarFixedOnFailedFetchAndOffline() throws Exception {
        skipTerms();
        // With a working server, the toolbar can still be dragged.
        assertTrue(draggable(start()));
        server.shutdown();
        // An empty JSON list counts as a failed fetch.
        server = TestSupport.server("[]", read(TestSupport.VERSION_PATH));
        OpenActivity failed = start();
        server.shutdown();
        // setUp creates the providers again and starts a new stub server before the network is
        // switched off.
        setUp();
        goOffline();
        OpenActivity offline = start();
        for (OpenActivity activity : new OpenActivity[]{failed, offline}) {
            assertEquals(View.GONE, shown(activity, R.id.recycler_view_crosspromtions));
            assertEquals(View.GONE, shown(activity, R.id.cross_promo_heading));
            // Without the grid, the collapsing layout takes the full screen height and stops
            // reacting to drags.
            assertEquals(activity.getResources().getDisplayMetrics().heightPixels,
                    activity.findViewById(R.id.collapsingLayout).getHeight());
            assertFalse(draggable(activity));
        }
    }

    // The terms and the language screen show once: termsncondonce and LANG_SHOWN
    @Test
    public void termsAndLanguageScreensShowOnce() throws Exception {
        OpenActivity first = start();
        // Start closes the terms and done closes the language screen, which stores both as shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.startbutton).performClick();
        first.findViewById(R.id.donelang).performClick();
        OpenActivity again = start();
        // Across both starts only the first terms dialog was shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, shown(again, R.id.langLay));
        assertEquals(View.GONE, shown(again, R.id.ad_loading_layout));
    }

    // Denied for good, then denied once
    @Test
    public void notificationDenialKeptByWhetherItIsForGood() throws Exception {
        skipTerms();
        // When the denial comes with no rationale, notification_req is stored as false.
        answerNotifications(start(), PackageManager.PERMISSION_DENIED);
        assertFalse(prefs().getBoolean("notification_req", true));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFICATIONS, true);
        // When the denial comes with a rationale, notification_req is stored as true.
        answerNotifications(start(), PackageManager.PERMISSION_DENIED);
        assertTrue(prefs().getBoolean("notification_req", false));
    }

    // The interstitial fails to load offline
    @Test
    public void splashInterstitialFailingOfflineHidesCoverForLanguageScreen() throws Exception {
        skipTerms();
        prefs().edit().putString("inter_splash", "1").commit();
        goOffline();
        OpenActivity activity = start();
        // Offline the interstitial never loads, so not even the loading dialog appears. The cover
        // is hidden and the language screen shows in its place.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, shown(activity, R.id.ad_loading_layout));
        assertEquals(View.VISIBLE, shown(activity, R.id.langLay));
    }
}
