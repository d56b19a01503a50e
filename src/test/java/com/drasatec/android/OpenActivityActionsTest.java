/*
 * Robolectric tests that drive OpenActivity's home screen once startup is past. They cover the
 * native ad slots, the overflow menu, gallery and camera picks that hand an image path to
 * ImageActivity, the camera permission rationale and settings flows, promotion intents, the exit
 * dialog and the md5 helper. Every test enters through start(Intent), which seeds preferences so
 * the terms dialog, the notification request and the splash interstitial are skipped, then waits
 * for the remote-settings fetch. The helpers pick, imageActivityStarted and exitDialog wrap
 * interactions that take several steps.
 */
package com.drasatec.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityActionsTest {

    /**
     * The controller of the activity that start built most recently, kept so tests can pause,
     * resume, recreate it or deliver new intents. Each start call replaces it, so after a second
     * start the first activity can no longer be driven through it.
     */
    private ActivityController<OpenActivity> controller;

    /**
     * The default preferences of the test application, the same store the activity reads its flags
     * from. Writes made here before start decide what the activity shows.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts past the terms and splash flows: cover gone unless the language screen is on. */
    private OpenActivity start(Intent intent) throws Exception {
        TestSupport.createProviders();
        // A false termsncondonce marks the terms as accepted, a true notification_req marks the
        // notification request as handled, and an inter_splash of "0" turns the splash
        // interstitial off. Together they let setup reach the home screen without those dialogs.
        prefs().edit().putBoolean("termsncondonce", false).putBoolean("notification_req", true)
                .putString("inter_splash", "0").commit();
        // setup() runs the lifecycle through resume, so the activity is visible and interactive
        // when this returns.
        controller = Robolectric.buildActivity(OpenActivity.class, intent).setup();
        // The remote-settings fetch rewrites the flags (to "0" offline) when it lands: wait for it.
        settleUntil(() -> prefs().contains("rateus_interval"));
        return controller.get();
    }

    /**
     * Checks the condition, then lets TestSupport.settle(100) run before checking again, for at
     * most 100 rounds. If the condition never holds it returns quietly, and the caller's own
     * assertions report the failure.
     */
    private static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TestSupport.settle(100);
        }
    }

    private OpenActivity start() throws Exception {
        // A language_selection of "0" keeps the language screen, and with it the cover, from
        // showing. start(Intent) alone leaves them up, which backWhileCoverShowsDoesNothing
        // depends on.
        prefs().edit().putString("language_selection", "0").commit();
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Encodes a blank 60x40 RGB image as PNG. galleryPickIsCopiedAndOpened compares the copied
     * file with a second call, so it depends on the same image encoding to the same bytes each
     * time.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Picks from the gallery a content uri that serves the given bytes. */
    private void pick(OpenActivity activity, byte[] bytes) {
        Uri uri = Uri.parse("content://com.drasatec.test/pick.png");
        // The supplier hands out a new stream on every open, so each read of the uri starts at its
        // first byte.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        // The click starts the picker. getNextStartedActivity takes that intent off the queue so
        // the result can be delivered against it, and later queue checks see only what the
        // activity starts afterwards.
        activity.findViewById(R.id.btnalbums).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Waits for the picker's thread, then returns the intent that opened ImageActivity. */
    private static Intent imageActivityStarted(Activity activity) throws InterruptedException {
        // Intents without an explicit component never end the wait. peek leaves the intent queued
        // until the line below takes it.
        settleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                && shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private Dialog exitDialog(Activity activity) {
        // After back, idling the main looper runs any posted work. If back showed no dialog,
        // getLatestDialog returns whatever dialog was shown last, or null if the test has shown
        // none.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void nativeAdsFillTheirSlotsAndReloadAfterAClick() throws Exception {
        // Both slots are switched on before start so their ads load during setup.
        prefs().edit().putString("native_language", "1").putString("native_home", "1").commit();
        OpenActivity activity = start();
        // The remote-settings fetch rewrites the flags, so native_home is set again before the
        // pauses and resumes below reload the home slot.
        prefs().edit().putString("native_home", "1").commit();
        ViewGroup home = activity.findViewById(R.id.nativeAdContainercross);
        ViewGroup lang = activity.findViewById(R.id.nativeAdContainerlang);
        assertEquals(1, lang.getChildCount());
        View ad = home.getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.adHeadline)).getText().toString());
        controller.pause().resume();
        TestSupport.settle(100);
        // A pause and resume without a click keeps the same ad view.
        assertEquals(ad, home.getChildAt(0));
        ad.findViewById(R.id.adCallToAction).performClick();
        controller.pause().resume();
        TestSupport.settle(100);
        // After the call-to-action click, the next resume puts a new view in the slot.
        assertNotSame(ad, home.getChildAt(0));
    }

    @Test
    public void menuRowsOpenTheBrowserOrToast() throws Exception {
        OpenActivity activity = start();
        activity.findViewById(R.id.menubutton).performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        View row = popup.getListView().getAdapter().getView(0, null, popup.getListView());
        assertEquals("Privacy Policy", ((TextView) row.findViewById(R.id.menuTitle)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.menuIcon)).getDrawable());
        // No activity can handle the link yet, so choosing the first row gives a toast instead of
        // an intent.
        popup.performItemClick(0);
        assertEquals("No browser available to open the link", ShadowToast.getTextOfLatestToast());
        String terms = "https://site-one.example/p/terms-and-condtions.html";
        // Makes the terms URL resolvable, so choosing row 1 afterwards starts a view intent
        // carrying it.
        TestSupport.addBrowser(terms);
        activity.findViewById(R.id.menubutton).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertEquals(terms, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void galleryPickIsCopiedAndOpened() throws Exception {
        OpenActivity activity = start();
        pick(activity, png());
        Intent open = imageActivityStarted(activity);
        // The pick is copied into files/ImagePicScope/temp.png, that path travels as the imagepath
        // extra, and the copy's bytes must equal the source bytes.
        File copy = new File(activity.getFilesDir(), "ImagePicScope/temp.png");
        assertEquals(copy.getPath(), open.getStringExtra("imagepath"));
        assertArrayEquals(png(), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void cameraAsksThenCapturesAcrossRecreation() throws Exception {
        // FileProvider caches its roots statically: drop those of an earlier test's files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        OpenActivity activity = start();
        activity.findViewById(R.id.btncamera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same code 101 is fed back by hand below and in
        // deniedCameraShowsRationaleThenSettings.
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The shadow does not answer permission requests itself, so the permission is granted
        // first and the callback is then called directly.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes its shot where the output uri points (files/pictures).
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the camera app: the shot is written under files/pictures, using the name
        // from the last segment of the output uri.
        Files.write(new File(activity.getFilesDir(), "pictures/" + output.getLastPathSegment()).toPath(), png());
        // The result reaches a new instance, so the pending capture has to survive recreation for
        // ImageActivity to open.
        OpenActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertNotNull(imageActivityStarted(recreated).getStringExtra("imagepath"));
    }

    // The camera permission is asked for when only photos are granted, and on API 29-32
    @Test
    public void cameraButtonAsksForTheCameraPermission() throws Exception {
        OpenActivity activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        int sdk = Build.VERSION.SDK_INT;
        ShadowActivity.PermissionsRequest asked = null;
        // The first pass runs at the real SDK level and the second at 30. The finally block puts
        // the real level back even if the click throws, so later code does not see a faked
        // version.
        for (int level : new int[]{sdk, 30}) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
            try {
                activity.findViewById(R.id.btncamera).performClick();
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            }
            // On the first pass asked is still null. After that, each pass has to produce a new
            // request object, so a click that requested nothing would fail here.
            assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
            asked = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        }
    }

    @Test
    public void deniedCameraShowsRationaleThenSettings() throws Exception {
        OpenActivity activity = start();
        // With rationale on, the denial below sends the flow through DexterActivity, whose setup
        // and idle then show the rationale dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexterActivity = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.MSG_ASK_PERMISSION), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // Turning the rationale off before the second denial makes that denial count as permanent,
        // which leads to the settings dialog rather than the rationale again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(dexterActivity).getLastRequestedPermission();
        dexterActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(rationale, settings);
        // The original activity also has a system permission request queued. Taking it off here
        // leaves the settings intent as the next one.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        // The settings intent targets this app through a package: uri.
        assertEquals("package:" + activity.getPackageName(), open.getDataString());
    }

    @Test
    public void promotionIntentShowsBannerAndOpensStore() throws Exception {
        // start(Intent) does not set language_selection, so it is seeded here to keep the language
        // screen away.
        prefs().edit().putString("language_selection", "0").commit();
        OpenActivity activity = start(new Intent(Intent.ACTION_MAIN).putExtra("app_package_name", "com.promo.app")
                .putExtra("app_banner_url", "http://127.0.0.1:9/banner.png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // One tap opens the store page for the promoted package, closes the dialog and stores the
        // package under fcm_cross_promo_pref.
        dialog.findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.promo.app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertEquals("com.promo.app", activity.getSharedPreferences("fcm_cross_promo_pref", 0).getString("appPackageNameFromFCM", null));
        // A new intent that carries type and message extras shows the message as a toast.
        controller.newIntent(new Intent().putExtra("type", "test type").putExtra("message", "Hello"));
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backEmptiesPicturesAndExitDialogAnswers() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Bokeh Effects/Bokeh Effects Pictures");
        // mkdirs has to create the folder, so a leftover folder would fail the test before the
        // back press is checked.
        assertTrue(folder.mkdirs());
        File picture = new File(folder, "saved.png");
        assertTrue(picture.createNewFile());
        OpenActivity activity = start();
        Dialog dialog = exitDialog(activity);
        // The file is gone as soon as the dialog is up, before either button is pressed.
        assertFalse(picture.exists());
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("http://market.android.com/search?q=pub:Sample+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        // The second start replaces controller, and its activity is checked for the No path.
        activity = start();
        exitDialog(activity).findViewById(R.id.btnNo).performClick();
        assertTrue(activity.isFinishing());
        // No finishes the activity without starting anything else.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // The first back loads the exit ad, a later one shows it unless dialog_flag
    @Test
    public void exitDialogNativeAdCondition() throws Exception {
        // With both slot ads off, the dialog loads its own
        OpenActivity plain = start();
        // native_exit_dialog is set after start because the fetch during start rewrites it.
        prefs().edit().putString("native_exit_dialog", "1").commit();
        exitDialog(plain).dismiss();
        assertEquals(1, ((ViewGroup) exitDialog(plain).findViewById(R.id.layoutContainer_dialog)).getChildCount());
        // rateus_interval is still stored from the first start. Removing it makes the next start
        // wait for its own fetch, so native_home is rewritten before native_exit_dialog is set.
        prefs().edit().putString("native_home", "1").remove("rateus_interval").commit();
        OpenActivity activity = start();
        prefs().edit().putString("native_exit_dialog", "1").commit();
        Dialog first = exitDialog(activity);
        ViewGroup slot = first.findViewById(R.id.layoutContainer_dialog);
        // With the home slot on, the first dialog's container stays empty.
        assertEquals(0, slot.getChildCount());
        first.dismiss();
        slot = exitDialog(activity).findViewById(R.id.layoutContainer_dialog);
        // A second back press shows a dialog with one ad in its container.
        assertEquals(1, slot.getChildCount());
        prefs().edit().putBoolean("dialog_flag", true).commit();
        slot = exitDialog(activity).findViewById(R.id.layoutContainer_dialog);
        // With dialog_flag set, the container stays empty again.
        assertEquals(0, slot.getChildCount());
    }

    // Back is ignored while the cover shows (here the language screen)
    @Test
    public void backWhileCoverShowsDoesNothing() throws Exception {
        OpenActivity activity = start(new Intent(Intent.ACTION_MAIN));
        View cover = activity.findViewById(R.id.ad_loading_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Nothing has been shown yet in this test, so the null result proves that back showed no
        // dialog.
        assertNull(exitDialog(activity));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.donelang).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(exitDialog(activity).isShowing());
    }

    // A picked file that is no image is refused
    @Test
    public void pickThatIsNoImageToasts() throws Exception {
        // As on a device: undecodable data gives no bitmap and bounds of -1.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        OpenActivity activity = start();
        pick(activity, "not an image".getBytes());
        // The refusal toast is waited for, so it does not have to be there right after the pick
        // returns.
        settleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
        // With no bitmap decoded, nothing is started, not even ImageActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Lower-case hex, and bytes below 0x10 keep their leading zero
    @Test
    public void md5IsPaddedLowerCaseHex() {
        String digest = OpenActivity.md5("");
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", digest);
        // Whatever the input, the result must be exactly 32 characters from 0-9 and a-f.
        assertTrue(digest.matches("[0-9a-f]{32}"));
    }
}
