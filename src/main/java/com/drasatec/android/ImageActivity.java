/*
 * Shows one image given by file path, lets the user send it to an editing screen or a sharing
 * screen, and shows preloaded interstitial ads when those screens return. onCreate reads the
 * "imagepath" extra, reads its EXIF rotation, computes a target size from the screen width and
 * aspect ratio, then decodes a downsampled, scaled and rotated bitmap into the bitmap field. The
 * two buttons start ImageRemake with request code 5, or save the shown image and start Photoshare
 * with request code 30. onActivityResult shows the matching ad and, on result 9 from the editor,
 * swaps in the returned image and keeps its Uri in tempuri, which onBackPressed later removes from
 * the media store.
 */
package com.drasatec.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.instagram.imageremaker.ImageRemake;
import com.bramerel.sharekit.AppsListHealthApp;
import com.bramerel.sharekit.CommonMethods;
import com.bramerel.sharekit.CrossPromotionListHealthApp;
import com.bramerel.sharekit.Photoshare;
import com.bramerel.sharekit.RetroClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageActivity extends Activity {

    /**
     * Screen size in pixels, filled in onCreate from the default display metrics.
     */
    int width,height;
    ImageView mImageView;
    /**
     * Target size for the decoded bitmap, set by getAspectRatio and read by
     * getResizedOriginalBitmap; both stay 0 until getAspectRatio runs.
     */
    int imageViewWidth = 0, imageViewHeight = 0;
    public String ImagePath;
    /**
     * Length allowed for the image's longer side, clamped to the range 550 to 1000 from the screen
     * width in onCreate.
     */
    int maxResolution = 0;
    float origWidth = 0, origHeight = 0;
    /**
     * Full path of the last file written by SaveImage, which also returns it.
     */
    public String shareImageFileName = null;
    File isfile;
    private String DefaultFolderName = "Bokeh Effects";
    /**
     * EXIF rotation in degrees (0, 90, 180 or 270), applied when decoding.
     */
    float rotation = 0;
    int currentapiVersion;
    /**
     * Bitmap currently shown; replaced by the edited result in onActivityResult and recycled in
     * onDestroy.
     */
    Bitmap bitmap = null;
    Context context;
    String editedImageFileName = null;
    /**
     * Uri of the image returned by the editor, set in GetImageImageRemaker and used by
     * onBackPressed to delete that file's media entry.
     */
    public Uri tempuri = null;


    /**
     * Set from the cross-promotion response in LoadCross; stays null if the call fails.
     */
    List<AppsListHealthApp> appsLists;

    SharedPreferences sharedPreferences;
    CommonMethods commonMethods;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.imageview);
        // Sets the shared AdUtils.SHOW_OPEN_AD flag to true each time this screen is created.
        AdUtils.SHOW_OPEN_AD=true;
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        commonMethods=new CommonMethods(this);

        // LoadCross only queues a network call, so the rest of onCreate does not wait for it.
        LoadCross();
        mImageView = (ImageView) findViewById(R.id.imageView1);
        final ImageButton btnRemake = (ImageButton) findViewById(R.id.btnbokeh);
        final ImageButton btnShare = (ImageButton) findViewById(R.id.btnshare);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // Clamp examples: width 480 gives 550, width 720 gives 720, width 1440 gives 1000.
        if (width < 550) {
            maxResolution = 550;
        } else if (width > 1000) {
            maxResolution = 1000;
        } else {
            maxResolution = width;
        }

        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // The starting intent must carry an extras bundle; a missing "imagepath" value leaves
        // bitmap null, which the check below handles.
        ImagePath = getIntent().getExtras().getString("imagepath");

        // Order matters: rotation and the target size must be set before getResizedOriginalBitmap,
        // which reads both.
        try {
            if (ImagePath != null) {
                rotation = getImageOrientation(ImagePath);
                getAspectRatio();
                bitmap = getResizedOriginalBitmap();
            }
            // A null bitmap (no path, or decoding failed) closes the screen with a toast; the
            // return keeps the rest of setup from using it.
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), "Image format1 not supported", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mImageView.setImageBitmap(bitmap);



        // Each interstitial is preloaded only when its preference is "1"; a missing key counts as
        // "1", so both load by default.
        if (sharedPreferences.getString("inter_bokeh", "1").equals("1")) {
            setAdmodAds();
        }

        if (sharedPreferences.getString("inter_bokeh_share", "1").equals("1")) {
            setAdmodAdsShare();
        }

        btnRemake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The editor receives the original file path, not the scaled bitmap on screen.
                startImageRemaker(ImagePath);

            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // On Android 10 and later the image is written through MediaStore; older versions
                // write a file directly under external storage.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    // Reads the bitmap back from the ImageView, which always holds the bitmap last
                    // passed to setImageBitmap.
                    Bitmap storeBitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();

                    // A random UUID is used as the file name so repeated shares do not overwrite
                    // each other.
                    String stringTimeStamp =  UUID.randomUUID().toString();
                    // uri is null when saving failed, and is passed on to Photoshare as is.
                    Uri uri = saveImagetoGallery(DefaultFolderName, storeBitmap, stringTimeStamp);

                    Intent intent = new Intent(ImageActivity.this, Photoshare.class);
                    intent.setData(uri);
                    intent.putExtra("foldername", DefaultFolderName);
                    intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_UNIT_ID");
                    intent.putExtra("AdmobAdId", "YOUR_SHARE_AD_UNIT_ID");
                    // Request code 30 makes onActivityResult show the share interstitial when
                    // Photoshare returns.
                    startActivityForResult(intent, 30);

                } else {
                    String stringTimeStamp =  UUID.randomUUID().toString();
                    // SaveImage returns a path even when writing failed, so the file is checked
                    // for existence and uri stays null otherwise.
                    String savedPath = SaveImage(stringTimeStamp,100, bitmap);
                    File file = new File(savedPath);
                    Uri uri = null;
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                    }

                    Intent intent = new Intent(ImageActivity.this, Photoshare.class);
                    intent.setData(uri);
                    intent.putExtra("foldername", DefaultFolderName);
                    intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_UNIT_ID");
                    intent.putExtra("AdmobAdId", "YOUR_SHARE_AD_UNIT_ID");
                    startActivityForResult(intent, 30);
                }
            }
        });

    }


    public InterstitialAd mInterstitialAd;

    /**
     * Loads the interstitial that onActivityResult shows after the editor returns. After it is
     * dismissed or fails to show, the field is set to null and nothing here loads a new one, so
     * later returns from the editor show no ad.
     */
    private void setAdmodAds() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), "YOUR_BOKEH_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                        // Each paid impression is reported to CommonMethods with the ad unit id
                        // and added to the daily revenue total.
                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                commonMethods.Paid_Ad_Impression(adValue,"YOUR_BOKEH_INTERSTITIAL_AD_UNIT_ID");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd = null;
                                // AdUtils.FULL_SCREEN_AD_SHOWING tracks whether a full-screen ad
                                // is on screen: true when shown, false on dismissal, failure to
                                // show or failure to load.
                                AdUtils.FULL_SCREEN_AD_SHOWING = false;


                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd = null;

                                AdUtils.FULL_SCREEN_AD_SHOWING = false;
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                AdUtils.FULL_SCREEN_AD_SHOWING = true;
                            }

                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AdUtils.FULL_SCREEN_AD_SHOWING = false;
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    public InterstitialAd mInterstitialShare;

    /**
     * Same pattern as setAdmodAds for the ad shown after Photoshare returns, but without a
     * paid-event listener.
     */
    private void setAdmodAdsShare() {


        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), "YOUR_SHARE_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialShare = interstitialAd;

                        mInterstitialShare.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialShare = null;
                                AdUtils.FULL_SCREEN_AD_SHOWING = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialShare = null;

                                AdUtils.FULL_SCREEN_AD_SHOWING = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                AdUtils.FULL_SCREEN_AD_SHOWING = true;



                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AdUtils.FULL_SCREEN_AD_SHOWING = false;
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialShare = null;
                    }
                });
    }


    /**
     * Inserts a JPEG entry named stringTimeStamp plus ".jpg" under Pictures/folderName and writes
     * bitmap into it at quality 100. Returns the new content Uri, or null below Android 10, where
     * nothing is done, or when any step fails.
     */
    private Uri saveImagetoGallery(String folderName, Bitmap bitmap, String stringTimeStamp) {
        Uri uri = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, stringTimeStamp + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // RELATIVE_PATH puts the file in a subfolder of Pictures, for example
                // "Pictures/Bokeh Effects" with the default folder name.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);

                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                // If insert returns null, requireNonNull throws, the catch swallows it, and null
                // is returned. If a later step fails, the inserted entry is deleted and null is
                // returned.
                FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(uri));

                // compress returns false when it cannot encode; the stream is closed first, then
                // the throw sends control to the catch, which deletes the entry.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                Objects.requireNonNull(fos);
                fos.close();
                if (!written) {
                    throw new IOException("The image could not be written.");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                // Removes the entry inserted above so a failed save leaves no broken media item
                // behind.
                getContentResolver().delete(uri, null, null);
                uri = null;
            }
        }

        return uri;

    }
    /**
     * Deletes the media store rows whose DATA column equals the file's path. The canonical path is
     * tried first; if no row matched and the absolute path differs, for example through a symbolic
     * link, the absolute path is tried as well.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // If resolving the canonical path fails, the absolute path is used so the query still
            // has a value.
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }
    /**
     * Maps the EXIF orientation tag to a rotation in degrees. A missing tag reads as normal, and
     * mirrored or transposed values and read errors all give 0.
     */
    float getImageOrientation(String path) {
        float angle = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return angle;
    }
    /**
     * Reads only the image bounds, not its pixels, and fits them into a square of side
     * maxResolution keeping the aspect ratio. With maxResolution 720, 4000x3000 gives ratio 1.333
     * and a target of 720x540, while 3000x4000 gives 0.75 and 540x720; a square image takes the
     * else branch and becomes 720x720.
     */
    public void getAspectRatio() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ImagePath, options);
        origWidth = options.outWidth;
        origHeight = options.outHeight;
        float widthRatio = origWidth / origHeight;
        float maxWidth = 0, maxHeight = 0;

        if (widthRatio > 1) {
            maxWidth = maxResolution;
            maxHeight = maxWidth / widthRatio;
        } else {
            maxHeight = maxResolution;
            maxWidth = widthRatio * maxHeight;
        }

        imageViewWidth = (int) maxWidth;
        imageViewHeight = (int) maxHeight;
    }
    /**
     * Decodes ImagePath in two passes: bounds first to pick a power-of-two sample size, then
     * pixels at that sample size, then scales to exactly imageViewWidth by imageViewHeight and
     * rotates by rotation. Returns null on an IOException.
     */
    public Bitmap getResizedOriginalBitmap() {

        Bitmap bitmap = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(ImagePath);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            int width = options.outWidth;
            int height = options.outHeight;
            int viewWidth = imageViewWidth;
            int viewHeight = imageViewHeight;
            int inSampleSize = 1;

            // Double the sample size while the decoded width stays above the view width
            while (width / 2 > viewWidth) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = inSampleSize;
            // Turning off density scaling keeps the decoded size equal to the halved size computed
            // above, which the scale factors rely on.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            FileInputStream pixelStream = new FileInputStream(ImagePath);
            bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
            pixelStream.close();

            Matrix matrix = new Matrix();
            // Factors come from the predicted sizes: 1000x750 decoded toward 720x540 gives 0.72 on
            // both axes. Scaling runs before rotation, so a 90 or 270 degree image ends up
            // 540x720.
            matrix.postScale((float) viewWidth / width, (float) viewHeight / height);
            matrix.postRotate(rotation);
            // The filter flag set to true smooths the pixels while scaling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        } catch (IOException e) {

        }
        return bitmap;
    }
    /**
     * Writes bitmap as a JPEG named name plus ".jpg" at quality qty into a folder at the external
     * storage root, then asks the media scanner to index it. shareImageFileName is set before the
     * stream opens, so the intended path is returned even when writing fails.
     */
    public String SaveImage(String name, int qty, Bitmap bitmap) {

        String filepath = Environment.getExternalStorageDirectory()
                .toString() + "/" + this.DefaultFolderName + "/";

        File dir = new File(filepath);
        // The result of mkdirs is not checked; a folder that already exists is fine.
        dir.mkdirs();

        FileOutputStream output;
        try {
            shareImageFileName = filepath + name + ".jpg";
            isfile = new File(filepath, name + ".jpg");

            output = new FileOutputStream(isfile);
            BufferedOutputStream bos = new BufferedOutputStream(output);

            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, qty, bos)) {
                    // When encoding fails the partial file is deleted, so callers checking
                    // exists() see no file.
                    isfile.delete();
                }
                bos.flush();
            } catch (Exception e) {
            }
            bos.close();
            // Scanning makes the new file visible to gallery apps; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(this, new String[]{isfile
                            .toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (IOException e) {

        }
        return shareImageFileName;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the shown bitmap to free its pixel memory; the null and isRecycled checks make
        // a second call harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5 is the editor and 30 is Photoshare; the matching ad is shown for any result
        // code, including a cancel.
        if (requestCode == 5) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ImageActivity.this);
            }
        }
        if (requestCode == 30) {
            if (mInterstitialShare != null) {
                mInterstitialShare.show(ImageActivity.this);
            }
        }
        // Result code 9 from the editor means it returned an edited image at data's Uri.
        if ((requestCode == 5) && (resultCode == 9)) {

            // A result that cannot be decoded leaves the shown image as it was.
            Bitmap remade = GetImageImageRemaker(data);
            if (remade == null) {
                return;
            }
            bitmap = remade;
            // On Android 10 and later the editor's media entry is deleted once decoded; the
            // decoded bitmap already holds the pixels, so the screen still shows it.
            if ((data.getData() != null) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)) {

                getContentResolver().delete(data.getData(), null, null);

            }

            mImageView.setImageBitmap(bitmap);
        }

    }

    /**
     * When an edited image Uri was received, deletes that file's media store rows before leaving.
     * getPath on a content Uri is not a file path, so exists() is false and nothing is deleted in
     * that case.
     */
    @Override
    public void onBackPressed() {
        if (tempuri != null) {
            try {

                File fdelete = new File(tempuri.getPath());
                if (fdelete.exists()) {

                    // Honeycomb and later go through deleteFileFromMediaStore; older versions
                    // delete the file directly.
                    if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        deleteFileFromMediaStore(getApplicationContext().getContentResolver(), fdelete);
                    } else {
                        fdelete.delete();
                    }
                }
                // Below Jelly Bean MR2 a media-mounted broadcast asks the system to rescan
                // external storage.
                if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://"
                                    + Environment.getExternalStorageDirectory())));

                }
            } catch (Exception e) {
                e.printStackTrace();
                // finish is called on error, and super.onBackPressed still runs after the catch.
                finish();
            }
        }

        super.onBackPressed();
    }

    /**
     * Decodes the image at data's Uri at full size and stores the Uri in tempuri only when
     * decoding succeeds. Any exception, including one from a null intent, gives null.
     */
    private Bitmap GetImageImageRemaker(Intent data) {
        Bitmap bitmap = null;
        Uri selectedImage = null;
        try {
            selectedImage = data.getData();
            if (selectedImage != null) {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                tempuri = selectedImage;
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Starts ImageRemake with the file path and the list of tools to offer; request code 5 ties
     * its result to onActivityResult.
     */
    private void startImageRemaker(String name) {

        String[] tools = {"CROP", "EFFECTS", "VINTAGE", "OVERLAY"};

        Intent intent = new Intent(ImageActivity.this, ImageRemake.class);
        intent.putExtra("imagepath", name);
        intent.putExtra("tool_title", tools);
        startActivityForResult(intent, 5);
    }

    /**
     * Fetches the cross-promotion list through RetroClient and stores it as JSON under
     * "json_stringphotoapp" in the "user" preferences; apply writes in the background. A failed
     * call is ignored and leaves any earlier stored value in place.
     */
    private void LoadCross() {
        RetroClient.getApiService().getMyJSON().enqueue(new Callback<CrossPromotionListHealthApp>() {
            @Override
            public void onResponse(Call<CrossPromotionListHealthApp> call, Response<CrossPromotionListHealthApp> response) {
                if (response.isSuccessful()) {
                    CrossPromotionListHealthApp crossPromotion=response.body();
                    appsLists = crossPromotion.getAppsList();
                    Gson gson = new Gson();
                    String json = gson.toJson(appsLists);
                    SharedPreferences prefs =getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("json_stringphotoapp", json);
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<CrossPromotionListHealthApp> call, Throwable t) {

            }
        });
    }


}
