/*
 * Robolectric tests for the kit's rate-us bottom sheet, the RateThisApp dialog and the job
 * service, all run against a plain AppCompatActivity. setUp swaps Lottie's static executor for a
 * synchronous one and tearDown restores it. The helpers drive the sheet: rate shows a new sheet
 * under tag "rate" and sets its rating, and press clicks its rate button. Each of them idles the
 * main looper so posted work finishes before the assertions run. reviewRequested spots an in-app
 * review request from the PlayCore log, because no store app is installed in this environment.
 */
package com.bramerel.sharekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.drasatec.android.fcm.MyJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class KitTest {

    /**
     * The original executor is saved because setUp replaces a global; without tearDown, later
     * tests in the same JVM would keep the synchronous one.
     */
    private final Executor lottieExecutor = LottieTask.EXECUTOR;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Faces load at once, so a sheet's face can be compared with the cached one
        LottieTask.EXECUTOR = Runnable::run;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LottieTask.EXECUTOR = lottieExecutor;
    }

    @Test
    public void rateUsSheetSendsHighRatingsToReviewOrStoreAndLowOnesToMail() {
        // Rating 4 with rateus_panel at its default should dismiss the sheet and request an in-app
        // review without starting any activity or marking feedback as given.
        CustomRateUsDialog sheet = rate(4f);
        assertEquals("Your feedback matters!", text(sheet, R.id.title));
        assertSame(face(R.raw.emoji4), ((LottieAnimationView) sheet.getView().findViewById(R.id.ratingImg)).getComposition());
        press(sheet);
        assertFalse(sheet.isAdded());
        assertTrue(reviewRequested());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(RateThisApp.getFeedBackGivenPreference(activity));
        // With rateus_panel set to "0", a whole 5 opens the store listing instead and marks
        // feedback as given.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rateus_panel", "0").commit();
        press(rate(5f));
        assertEquals("market://details?id=com.drasatec.android", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(RateThisApp.getFeedBackGivenPreference(activity));
        // A 2 takes the mail branch: the started activity is a chooser whose EXTRA_INTENT is a
        // send intent addressed to the support mailbox.
        sheet = rate(2f);
        assertEquals("Oh No!", text(sheet, R.id.title));
        press(sheet);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(sheet.isAdded());
    }

    @Test
    public void ratingBandsAreUpperInclusiveAndOnlyWholeFourOrFiveGoToTheStore() {
        // Five bands; 3.5 and 4.5 show the store wording but take the mail branch
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rateus_panel", "0").commit();
        // These are parallel arrays indexed by i. For example 3.5 shows emoji4 and "Your feedback
        // matters!", and only i < 3 keeps the "Rate Now" label.
        float[] ratings = {1f, 2f, 3f, 3.5f, 4.5f};
        int[] faces = {R.raw.emoji1, R.raw.emoji2, R.raw.emoji3, R.raw.emoji4, R.raw.emoji5};
        String[] titles = {"Oh No!", "Oh No!", "Oh No!", "Your feedback matters!", "We loved to hear from you!"};
        for (int i = 0; i < ratings.length; i++) {
            CustomRateUsDialog sheet = rate(ratings[i]);
            assertSame(face(faces[i]), ((LottieAnimationView) sheet.getView().findViewById(R.id.ratingImg)).getComposition());
            assertEquals(titles[i], text(sheet, R.id.title));
            assertEquals(i < 3 ? "Rate Now" : "Rate On Google Play", text(sheet, R.id.rateNowBtn));
            press(sheet);
            // Every case here ends in the mail chooser, 4.5 included, since only a whole 4 or 5
            // reaches the store.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void rateDialogLinksToStoreAndMailAndKeepsTheOptOut() throws Exception {
        RateThisApp rateThisApp = new RateThisApp(activity);
        // In fresh preferences this is false; after the dialog's rate button is clicked, a new
        // instance reads true, so the choice is persisted.
        assertFalse(rateThisApp.showRateUsDialog());
        rateThisApp.showRateDialog(activity, "com.drasatec.android", "Bokeh Effects");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=com.drasatec.android", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(new RateThisApp(activity).showRateUsDialog());
        // A Config url replaces the store link as the rate button's target.
        RateThisApp.Config config = new RateThisApp.Config();
        config.setUrl("https://rate.example/bokeh");
        RateThisApp configured = new RateThisApp(activity);
        configured.setConfig(config);
        configured.showRateDialog(activity, "com.drasatec.android", "Bokeh Effects");
        ShadowDialog.getLatestDialog().findViewById(R.id.rateus).performClick();
        assertEquals("https://rate.example/bokeh", shadowOf(activity).getNextStartedActivity().getDataString());
        // The first dialog's buttons still work after a second one was shown; the suggestion
        // button sends mail with the subject "<app name> - Feedback".
        dialog.findViewById(R.id.suggestion).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Bokeh Effects - Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        rateThisApp.setRateUsCount(3);
        // A new instance reading 3 shows the count is stored, not held in the object.
        assertEquals(3, new RateThisApp(activity).getRateUsCount());
        RateThisApp.showRateApp(activity);
        assertTrue(reviewRequested());
        // The review wrapper activity must resolve, i.e. be declared in the merged manifest, or
        // launching the review flow would fail.
        Intent reviewWrapper = new Intent().setClassName(activity, "com.google.android.play.core.common.PlayCoreDialogWrapperActivity");
        assertNotNull(activity.getPackageManager().resolveActivity(reviewWrapper, 0));
        // Requesting the review through showRateApp does not mark feedback as given.
        assertFalse(RateThisApp.getFeedBackGivenPreference(activity));
    }

    @Test
    public void rateDialogShowsOneAtATimeAndBackClosesIt() {
        RateThisApp rateThisApp = new RateThisApp(activity);
        rateThisApp.showRateDialog(activity, "com.drasatec.android", "Bokeh Effects");
        Dialog first = ShadowDialog.getLatestDialog();
        rateThisApp.showRateDialog(activity, "com.drasatec.android", "Bokeh Effects");
        // A second call while the first dialog is showing adds no dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Back dismisses the dialog, after which the next call builds a new instance rather than
        // reusing it.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(first.isShowing());
        rateThisApp.showRateDialog(activity, "com.drasatec.android", "Bokeh Effects");
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void jobServiceLogsAndFinishesTheJob() {
        // Resolving the service by action proves that the manifest registers MyJobService for the
        // job dispatcher's execute action.
        Intent job = new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setPackage(activity.getPackageName());
        ResolveInfo registered = activity.getPackageManager().resolveService(job, 0);
        assertEquals(MyJobService.class.getName(), registered.serviceInfo.name);
        // The service is started with flags 0 and startId 1.
        MyJobService service = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1).get();
        assertEquals("Performing long running task in scheduled job", ShadowLog.getLogsForTag("MyJobService").get(0).msg);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // The sheet comes back after its activity is re-created, and still answers
    @Test
    public void rateUsSheetSurvivesRecreation() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        rate(2f);
        // recreate destroys and rebuilds the activity; the fragment manager restores the sheet
        // under tag "rate", and the idle lets that restore run.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored sheet is a different object, so it is looked up by tag before its rating
        // and button are exercised.
        CustomRateUsDialog sheet = (CustomRateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("rate");
        ((RatingBar) sheet.getView().findViewById(R.id.ratingBar)).setRating(1f);
        press(sheet);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private CustomRateUsDialog rate(float rating) {
        // A new sheet is built on every call, all shown under the same tag "rate".
        CustomRateUsDialog sheet = new CustomRateUsDialog(activity);
        sheet.show(activity.getSupportFragmentManager(), "rate");
        // The first idle lets the fragment create its view before getView is read; the second lets
        // the rating-change handling run.
        shadowOf(Looper.getMainLooper()).idle();
        RatingBar bar = sheet.getView().findViewById(R.id.ratingBar);
        bar.setRating(rating);
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    private void press(CustomRateUsDialog sheet) {
        sheet.getView().findViewById(R.id.rateNowBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(CustomRateUsDialog sheet, int id) {
        return ((TextView) sheet.getView().findViewById(id)).getText().toString();
    }

    /**
     * This relies on setUp's synchronous executor; with the default executor the listener would
     * fire later and this would return null. assertSame then compares the result with the
     * composition that Lottie cached for the sheet.
     */
    private LottieComposition face(int raw) {
        LottieComposition[] face = new LottieComposition[1];
        LottieCompositionFactory.fromRawRes(activity, raw).addListener(composition -> face[0] = composition);
        return face[0];
    }

    /** Play core logs the request before it binds to the Play Store, which is absent here. */
    private static boolean reviewRequested() {
        // Idling first lets a request posted by the code under test reach the log before it is
        // scanned; the match also requires the package name.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            if (item.msg.contains("requestInAppReview (com.drasatec.android)")) {
                return true;
            }
        }
        return false;
    }
}
