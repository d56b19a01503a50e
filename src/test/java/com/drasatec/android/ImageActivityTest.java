/*
 * Robolectric tests of ImageActivity and of the kit's Photoshare page. Most tests write a bitmap
 * of a chosen size into app files, open ImageActivity with its path in "imagepath", idle the main
 * looper, and then inspect the bitmap shown in an ImageView. When a test starts a MockWebServer,
 * tearDown shuts it down and clears "promo.base.url", the property the kit's RetroClient reads its
 * base url from, so later tests go back to the default root url. The tests cover display scaling
 * and EXIF rotation, promo caching and interstitial preloading, the editor and share hand-offs,
 * the share page's intent and ads, and unreadable input.
 */
package com.drasatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramerel.sharekit.Photoshare;
import com.instagram.imageremaker.ImageRemake;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This stays null unless a test starts a server, and tearDown only cleans up when it is set.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
            System.clearProperty("promo.base.url");
        }
    }

    @Test
    public void opensImageCachesPromoListAndPreloadsInterstitials() throws Exception {
        // The stub promo list holds a single app.
        server = TestSupport.server("{\"item_array\":[{\"app_name\":\"Photo Collage\",\"app_package\":\"com.example.collage\"}]}", null);
        // "0" turns off the share interstitial, so mInterstitialShare stays null while the general
        // interstitial still preloads.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("inter_bokeh_share", "0").commit();
        ImageActivity activity = open(image("a.png", 1600, 1200).getPath());
        TestSupport.settle(1000);
        // A 1600x1200 image under the default qualifiers is shown 550 wide, and its height is
        // 1200*550/1600 = 412.5, truncated to 412.
        assertSize(550, 412, shown(activity, R.id.imageView1));
        // The promo response is expected to be cached in the "user" preferences under
        // json_stringphotoapp.
        assertTrue(app.getSharedPreferences("user", 0).getString("json_stringphotoapp", "").contains("Photo Collage"));
        assertNotNull(activity.mInterstitialAd);
        assertNull(activity.mInterstitialShare);
    }

    @Test
    public void bokehEditorResultIsShownAndItsMediaRowDeleted() throws Exception {
        String path = image("a.jpg", 1600, 1200).getPath();
        ImageActivity activity = open(path);
        Bitmap before = shown(activity, R.id.imageView1);
        activity.findViewById(R.id.btnbokeh).performClick();
        // The editor is started for a result, with the same path and a tool list that begins with
        // "CROP".
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageRemake.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(path, started.intent.getStringExtra("imagepath"));
        String[] tools = started.intent.getStringArrayExtra("tool_title");
        assertEquals("CROP", tools[0]);
        ImageRemake editor = Robolectric.buildActivity(ImageRemake.class, started.intent).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the second child of the editor's root makes it finish with code 9, which is
        // then passed back to ImageActivity unchanged.
        screen.getChildAt(1).performClick();
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(9, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(started.intent, 9, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The result replaces the shown bitmap, and the media row named by the result's uri is
        // gone, so the query returns 0 rows.
        assertNotSame(before, shown(activity, R.id.imageView1));
        try (Cursor row = app.getContentResolver().query(result.getData(), null, null, null, null)) {
            assertEquals(0, row.getCount());
        }
        // A dialog is showing after the result; back then finishes the activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // An editor result that cannot be decoded keeps the shown image, which still shares
    @Test
    public void undecodableEditorResultKeepsTheShownImage() throws Exception {
        ImageActivity activity = open(image("a.jpg", 1600, 1200).getPath());
        Bitmap before = shown(activity, R.id.imageView1);
        // Here the result carries no image uri at all
        activity.findViewById(R.id.btnbokeh).performClick();
        // An empty Intent has no data uri, so the shown Bitmap must stay the very same instance.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 9, new Intent());
        assertSame(before, shown(activity, R.id.imageView1));
        activity.findViewById(R.id.btnshare).performClick();
        assertEquals(Photoshare.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void shareSavesToBokehEffectsAndOpensSharePage() throws Exception {
        ImageActivity activity = open(image("a.jpg", 1600, 1200).getPath());
        activity.findViewById(R.id.btnshare).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Photoshare.class.getName(), started.intent.getComponent().getClassName());
        // The share hand-off carries the folder name and both ad unit ids, and the image row is
        // stored under Pictures/Bokeh Effects.
        assertEquals("Bokeh Effects", started.intent.getStringExtra("foldername"));
        assertEquals("YOUR_NATIVE_AD_UNIT_ID", started.intent.getStringExtra("NativeAdId"));
        assertEquals("YOUR_SHARE_AD_UNIT_ID", started.intent.getStringExtra("AdmobAdId"));
        try (Cursor row = app.getContentResolver().query(started.intent.getData(),
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Pictures/Bokeh Effects", row.getString(0));
        }
        // A cancelled return from the share page should leave a dialog showing.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharePageShowsImageSharesItAndShowsAds() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "s.jpg");
        // A real MediaStore row holding a 40x30 JPEG is created so the share page has actual image
        // data to load.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("native_share", "1").commit();
        Intent intent = new Intent(app, Photoshare.class).setData(uri)
                .putExtra("NativeAdId", "native").putExtra("AdmobAdId", "banner");
        TestSupport.createProviders();
        Photoshare page = Robolectric.buildActivity(Photoshare.class, intent).setup().get();
        TestSupport.settle(500);
        assertNotNull(((ImageView) page.findViewById(com.bramerel.sharekit.R.id.shareImage)).getDrawable());
        page.findViewById(com.bramerel.sharekit.R.id.shareButton).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        ViewGroup nativeAd = page.findViewById(com.bramerel.sharekit.R.id.nativeAdContainerShare);
        // Because native_share is "1", the native container is visible with exactly one ad view,
        // and the banner container's AdView has one child.
        assertTrue(nativeAd.isShown());
        assertEquals(1, nativeAd.getChildCount());
        FrameLayout banner = page.findViewById(com.bramerel.sharekit.R.id.bannerContainerShare);
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());
    }

    @Test
    public void longestEdgeIsClampedTo550Through1000ByScreenWidth() throws Exception {
        // 480 px wide gives 550, 720 gives 720, 1440 gives 1000
        String path = image("a.png", 2000, 1000).getPath();
        // The pairs are screen width and expected longest edge. 480 is raised to the 550 floor,
        // 720 is kept, and 1440 is capped at 1000; the image is 2:1, so its height is half the
        // edge.
        int[][] widthAndEdge = {{480, 550}, {720, 720}, {1440, 1000}};
        for (int[] pair : widthAndEdge) {
            // Qualifiers are changed before each open; mdpi makes a dp equal to a pixel.
            RuntimeEnvironment.setQualifiers("w" + pair[0] + "dp-h1600dp-mdpi");
            assertSize(pair[1], pair[1] / 2, shown(open(path), R.id.imageView1));
        }
    }

    @Test
    public void exifRotationTurnsTheDecodedImage() throws Exception {
        // 90 and 270 swap the edges, 180 keeps them
        File file = image("a.jpg", 1600, 1200);
        // The rows are orientation, expected width and expected height. The image normally shows
        // at 550x412, and 90 or 270 swaps the two edges.
        int[][] orientationAndSize = {{ExifInterface.ORIENTATION_ROTATE_90, 412, 550},
                {ExifInterface.ORIENTATION_ROTATE_180, 550, 412}, {ExifInterface.ORIENTATION_ROTATE_270, 412, 550}};
        for (int[] row : orientationAndSize) {
            // Each pass rewrites the tag on the same file, replacing the previous orientation.
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(row[0]));
            exif.saveAttributes();
            assertSize(row[1], row[2], shown(open(file.getPath()), R.id.imageView1));
        }
    }

    @Test
    public void unreadableImageToastsAndFinishes() throws Exception {
        // No image data, or no file at all
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File garbage = new File(app.getFilesDir(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(garbage)) {
            out.write("not an image".getBytes());
        }
        Activity activity = open(garbage.getPath());
        assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        activity = open(new File(app.getFilesDir(), "missing.jpg").getPath());
        // A missing file gives a different toast from bad bytes, which tells the two failure paths
        // apart.
        assertEquals("Image format1 not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private File image(String name, int width, int height) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(name.endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private ImageActivity open(String path) {
        Intent intent = new Intent(app, ImageActivity.class).putExtra("imagepath", path);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // Idling lets work posted during creation finish before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap shown(Activity activity, int id) {
        // This expects the ImageView to hold a BitmapDrawable; returning its Bitmap lets tests
        // compare identity with assertSame.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Comparing "WxH" strings makes a failure report both dimensions at once.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
