/*
 * Runs the app's launch screen. It gathers ad consent, then shows a one-time terms dialog, a
 * splash interstitial guarded by a countdown, a first-run language layout and native and banner
 * ads. It also lets the user pick a photo from the gallery or the camera, with permission routes
 * that depend on the API level. The picked photo is copied where needed, checked for valid bounds
 * and passed to ImageActivity. The control path runs from the consent callbacks through
 * initializeMobileAdsSdk and loadAdsWithTimer, to callTermsAndCondtition or
 * IntestitialAdWithTimer, and from there to showLangScreen. Preference flags and the visibility of
 * adLoadingLayout are shared state that decides what each later step and the back key do.
 */
package com.drasatec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasatec.android.fcm.CrossPromotion;
import com.drasatec.android.fcm.RetroClient;
import com.drasatec.android.model.Menuitems;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.bramerel.sharekit.AdmobAdListener;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.CommonMethods;
import com.bramerel.sharekit.FirebaseRemote;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main activity of application
 */
public class OpenActivity extends Activity implements ImagePickerCallback, AdmobAdListener {

    protected static final String TAG = "OpenActivity";
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
    /**
     * Request code for camera permission requests and for the app settings page;
     * onRequestPermissionsResult answers it with cameraPicker on a grant or a Dexter re-check on a
     * denial.
     */
    private static final int PERMISSIONS_CAMARA = 101;
    /** The home slot's native ad unit; the exit dialog loads from it too. */
    private static final String NATIVE_HOME_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000004";
    /**
     * Request code of the pre-Q gallery request, which asks for all three PERMISSIONS_STORAGE
     * entries at once; its result opens the picker or goes to Dexter.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters, because the click handlers test entries by index: 0 is write storage, 1 is
     * read storage and 2 is camera.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Preference file that keeps the package name from a cross-promotion notification; the two
     * keys below are intent extras, and both must be present before the promotion dialog opens.
     */
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
    public static String APP_PACKAGE_NAME = "app_package_name";
    public static String APP_BANNER_URL = "app_banner_url";
    AdView adView;
    private boolean langScreenShown;
    ImageView menubutn;
    ShimmerFrameLayout shimmer_banner;
    FrameLayout banneradview;
    private static boolean IsActivityRecreated = false;
    private RelativeLayout adLoadingLayout;
    /**
     * Splash interstitial, non-null only from a successful load until it is dismissed or fails to
     * show; ShowAd shows it only while it is still held.
     */
    private InterstitialAd interstitial;
    private CameraImagePicker cameraimagePicker;
    private Handler mHandler;
    private ImagePicker imagePicker;
    private SharedPreferences preferences;
    private CommonMethods commonMethods;
    private LinearLayout langLay;
    private ImageView donelang;
    /**
     * Splash interstitial switch from preferences: "0" goes straight to the language screen, "1"
     * loads the ad under a timer, and any other value does neither.
     */
    private String interSplash;
    private boolean previouslyStarted;
    private String languageToLoad;
    private String language_sel;
    private FirebaseRemote remoteConifg;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdContainercross;
    private SharedPreferences msharedPreferences;
    private FirebaseAnalytics mFirebaseAnalytics;
    SharedPreferences notificationprefs;
    AlertDialog termsconditionalertDialog;
    int currentapiVersion;
    ProgressDialog dialog;
    boolean isClicked = false;
    private static final String READ_MEDIA_IMAGES =
            android.Manifest.permission.READ_MEDIA_IMAGES;
    CollapsingToolbarLayout collapsingLayout;
    int height;
    int width;
    /**
     * Records which button started the current pick; the Dexter grant callback opens the gallery
     * only when this is "imageclick".
     */
    String pickedImage = "";
    /**
     * Camera output path returned by the picker; it is saved in the instance state so that a
     * camera result can still be submitted after the activity is recreated.
     */
    String outputPath;
    String TAG1 = "com.drasatec.android";
    String appPackageNameFromFCM = null;
    String appPackageUrlFromFCM = null;
    private AdmobAds admobAdsObject = null;
    /**
     * Set once the splash interstitial loads or fails to load; the timer's next tick sees it and
     * cancels, so onFinish does not run in that case.
     */
    public boolean countdownStart = false;
    public boolean countDownFinished = false;
    /**
     * Lets MobileAds.initialize run once, even though the consent callbacks and onCreate can each
     * reach initializeMobileAdsSdk.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    CountDownTimer countDownTimer;
    public ConsentInformation consentInformation;
    private Dialog dialogexit;
    Dialog loadingdialog;
    Context context;
    Context myContext;
    Display display;
    LayoutInflater inflater;
    /**
     * Written through setAdClick, the AdmobAdListener callback given to AdmobAds; onResume reloads
     * the matching ad and resets this to "null" so the reload happens once.
     */
    String adClicked="null";

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.mainscreen);
        context = this;
        notificationprefs = PreferenceManager.getDefaultSharedPreferences(this);
        commonMethods=new CommonMethods(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Ad switches and first-run flags are read once here; showLangScreen and setLanguageDialog
        // read their own values again later, so they see changes made after launch.
        interSplash = preferences.getString("inter_splash", "0");
        language_sel = preferences.getString("language_selection", "1");
        langScreenShown = preferences.getBoolean("LANG_SHOWN", true);
        previouslyStarted = preferences.getBoolean("first_time", false);
        languageToLoad = preferences.getString("languageToLoad", "en"); // your language
        mHandler = new Handler();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The screen size in pixels sets the popup menu width (half of it) and the size of the
        // cross-promotion image.
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        // This runs before the task-root check, so even an instance that finishes right away still
        // sends the version request.
        LoadVersionFirebase();


        // A launch into a task that already has a root finishes here, before any view or ad setup;
        // adLoadingLayout then stays null, and onBackPressed treats that as a plain back.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        menubutn = findViewById(R.id.menubutton);
        new CrossPromotion(this).crossPromotion();


        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
        // The loading overlay starts visible; the ad and language steps hide it, and while it is
        // visible the back key does nothing.
        adLoadingLayout.setVisibility(View.VISIBLE);

        currentapiVersion = Build.VERSION.SDK_INT;
        ImageButton camera_btn = findViewById(R.id.btncamera);
        ImageButton gallery_button =  findViewById(R.id.btnalbums);
        collapsingLayout = findViewById(R.id.collapsingLayout);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The splash banner is on by default ("1") and is switched off only when the stored value
        // is something else.
        if (preferences.getString("banner_splash", "1").equals("1")) {
            Log.d("1234", "loadBannerAdSplashscreen() is being called");
                loadBannerAdSplashscreen();
            }

    ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // Open ads are held off during the consent step; loadAdsWithTimer sets the flag back to
        // true once the splash flow begins.
        AdUtils.SHOW_OPEN_AD = false;
        // The update reports back asynchronously, and every outcome ends in loadAdsWithTimer: on
        // success through initializeMobileAdsSdk when ads may be requested, and on either error
        // path by a direct call, so the splash flow starts even when consent gathering fails.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    Log.e("TAGGDP", UserMessagingPlatform.getConsentInformation(this) + " infor");
                    Log.e("TAGGDP", consentInformation.getConsentStatus()+ " consentstatus");
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.e("TAGGDP", "error making");
                                    Log.e("TAGGDP", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));

                                        Log.d("CHECKTAG", "onCreate: LOADS AD CAALED1");
                                        // This form-error path calls loadAdsWithTimer directly
                                        // rather than through the guarded initializer, so it does
                                        // not set isMobileAdsInitializeCalled.
                                        loadAdsWithTimer();
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    Log.e("TAGGDP", "error making initializeMobileAdsSdk1");
                                    initializeMobileAdsSdk();
                                }
                            }
                    );

                },
                requestConsentError -> {


                    Log.e("TAGGDP", "error making updatefailure");
                    // Consent gathering failed.
                    Log.e("TAGGDP", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));

                        Log.d("CHECKTAG", "onCreate: LOADS AD CAALED2");
                        loadAdsWithTimer();


                });
        // Checked again synchronously against the consent status stored from an earlier launch, so
        // a returning user's ads start without waiting for the update; the atomic guard stops a
        // second initialization.
        if (consentInformation.canRequestAds()) {
            Log.e("TAGGDP", "error making initializeMobileAdsSdk2");
            initializeMobileAdsSdk();
        }
        @SuppressLint("WrongConstant")
        ListPopupWindow popupMenuButton = new ListPopupWindow(getApplicationContext());
        popupMenuButton.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.button_orange)));
        // Half the screen width, for example 540 px on a 1080 px wide display.
        popupMenuButton.setWidth(width / 2);
        popupMenuButton.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        List<Menuitems> menudata = new ArrayList<>();
        menudata.add(new Menuitems("Privacy Policy", R.drawable.privacy));
        menudata.add(new Menuitems("Terms & Conditions", R.drawable.termsncond));

        ListAdapter adapter = new  ListPopupWindowAdapter(this, menudata);
        // Anchor, adapter and item listener are set again on each click; positions 0 and 1 match
        // the order in which menudata was filled.
        menubutn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupMenuButton.setAnchorView(v);

                popupMenuButton.setAdapter(adapter);
                popupMenuButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        popupMenuButton.dismiss();
                        // The full-screen flag is raised before the browser takes over this
                        // screen, as the gallery button also does before it opens the picker.
                        AdUtils.FULL_SCREEN_AD_SHOWING = true;
                        switch (position) {

                            case 0:
                                openUrlInBrowser("https://site-one.example/p/privacy-policy.html");
                                break;
                            case 1:
                                openUrlInBrowser("https://site-one.example/p/terms-and-condtions.html");
                                break;
                        }
                    }
                });

                popupMenuButton.show();
            }
        });
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        display = getWindowManager().getDefaultDisplay();
        imagePicker = new ImagePicker(OpenActivity.this);
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(OpenActivity.this);


        fcmNotificationProccessing();
        myContext = getBaseContext();
        // There are three routes by API level. Level 33 and up goes through
        // requestRuntimePermission_camera, levels 29 to 32 need only CAMERA, and older levels need
        // write storage, read storage and camera, all requested under PERMISSIONS_CAMARA.
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedImage="camera";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestRuntimePermission_camera();
                } else
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    if (hasPermission(PERMISSIONS_STORAGE[2])) {
                         cameraPicker();
                    } else {
                        ActivityCompat.requestPermissions(OpenActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_CAMARA);

                    }
                } else {
                    if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1]) && hasPermission(PERMISSIONS_STORAGE[2])) {
                        cameraPicker();
                    } else {
                        ActivityCompat.requestPermissions(OpenActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSIONS_CAMARA);
                    }
                }
            }
        });

        // Above API 29 the picker opens with no permission check. On 29, Dexter checks read
        // storage and its grant callback opens the picker. Below 29, write and read must both be
        // held, or all three PERMISSIONS_STORAGE entries are requested under
        // REQUEST_EXTERNAL_STORAGE.
        gallery_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.SHOW_OPEN_AD=false;
                AdUtils.FULL_SCREEN_AD_SHOWING = true;
                pickedImage="imageclick";
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    imagePicker.pickImage();

                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    permissionGranted(OpenActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
                        imagePicker.pickImage();
                    } else {
                        ActivityCompat.requestPermissions(OpenActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    }

                }
            }
        });

    }
    private void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed app handles the view intent, so the toast
        // takes the place of the ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // Handle case where no browser app is available
            Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The shimmer runs only when online, as a placeholder until loadBanner's listener hides it;
     * offline it is hidden at once, while the banner is still created and requested.
     */
    private void loadBannerAdSplashscreen(){
        Log.d("1234", "loadBannerAdSplashscreen() is starting");
        shimmer_banner = findViewById(R.id.banner_shimmer);
        if (isConnectedToInternet()) {
            shimmer_banner.setVisibility(View.VISIBLE);
            shimmer_banner.startShimmer();
        } else {
            shimmer_banner.setVisibility(View.GONE);
        }
        adView = new AdView(this);
        banneradview = findViewById(R.id.adView);
        banneradview.addView(adView);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        loadBanner();

        // Each paid impression goes to commonMethods twice: once with the banner's unit id, and
        // once as daily revenue.
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                Log.d("1234", "onPaidEvent is called");

                commonMethods.Paid_Ad_Impression(adValue,"ca-app-pub-0000000000000000/0000000001");
                commonMethods.Daily_Ads_Revenue(adValue);
            }
        });
    }

    /**
     * The size comes from getAdSize before the request; the listener that stops and hides the
     * shimmer is attached after loadAd and acts on a successful load only.
     */
    private void loadBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                shimmer_banner.stopShimmer();
                shimmer_banner.setVisibility(View.GONE);
            }
        });

     }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Width in dp is pixels divided by density: 1080 px at density 2.625 gives 411 dp, which
        // is the width passed to the adaptive size.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initializeMobileAdsSdk() {
        Log.e("TAGGDP", " initializeMobileAdsSdk");
        // Only the first caller gets past getAndSet; every later call returns before any
        // initialization or loading.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            Log.e("TAGGDP", " getAndSet");
            Log.d("CHECKTAG", "onCreate: LOADS AD CAALED3");
            return;
        }

        // Initialize the Google Mobile Ads SDK.

        MobileAds.initialize(this);
        // full screen ad load
        Log.e("TAGGDP", " load Ads");
        Log.d("CHECKTAG", "onCreate: LOADS AD CAALED4");
        loadAdsWithTimer();

    }


    /**
     * Runs the splash sequence in order. First comes the notification request on newer devices,
     * until a result is recorded. Then the terms dialog on first run, or the interstitial flow.
     * Last come the remote config fetch and any native slots that preferences switch on.
     */
    private void loadAdsWithTimer() {
        AdUtils.SHOW_OPEN_AD = true;
        // S_V2 is API 32, so only API 33 and up, where notification permission exists, ask here,
        // and only while notification_req is still false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 && !notificationprefs.getBoolean("notification_req", false)) {
            reqestPermissions();
        }
        /*PRIVACY LAUNCH**/
        if (preferences.getBoolean("termsncondonce",true)) {
            callTermsAndCondtition();
        } else {
            IntestitialAdWithTimer();
        }

        /*Privacy Launch End**/
        remoteConifg = new FirebaseRemote(this);
        remoteConifg.fetchRemoteConfig();


        if (preferences.getString("native_language", "0").equalsIgnoreCase("1")) {


            // Uses the langScreenShown field read in onCreate, so the language ad loads only on
            // launches where the language screen was still due at start.
            if (langScreenShown) {

                displayNativeAdLanguage();
            }
        }

        if (preferences.getString("native_home", "0").equals("1")) {
                 displayNativeAdHome();
             }


    }


    /**
     * If camera permission is already granted, the camera opens at once. If the system says a
     * rationale is due, a dialog asks first and Ok repeats the request. Otherwise the permission
     * is requested directly. Every request answers in onRequestPermissionsResult under
     * PERMISSIONS_CAMARA.
     */
    private void requestRuntimePermission_camera() {


        Log.e("TAG","permission: "+ContextCompat.checkSelfPermission(OpenActivity.this, Manifest.permission.CAMERA));
        if (ContextCompat.checkSelfPermission(OpenActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            cameraPicker();


        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OpenActivity.this);
            builder.setMessage("The App requires write Externel storage  permission for particular features to work as expected.")
                    .setTitle("Permission Required")
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialog, i) -> {
                        ActivityCompat.requestPermissions(OpenActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_CAMARA);
                        dialog.dismiss();
                    })
                    .setNegativeButton("Cancel", (dialog, i) -> dialog.dismiss());
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_CAMARA);
        }
    }

    private void requestRuntimePermission_gallery() {

        Log.e("TAG","permission: "+ContextCompat.checkSelfPermission(OpenActivity.this, READ_MEDIA_IMAGES));
        if (ContextCompat.checkSelfPermission(OpenActivity.this, READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {

            imagePicker.pickImage();


        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_MEDIA_IMAGES)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OpenActivity.this);
            builder.setMessage("The App requires write Externel storage  permission for particular features to work as expected.")
                    .setTitle("Permission Required")
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialog, i) -> {
                        ActivityCompat.requestPermissions(OpenActivity.this, new String[]{READ_MEDIA_IMAGES}, PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
                        dialog.dismiss();
                    })
                    .setNegativeButton("Cancel", (dialog, i) -> dialog.dismiss());
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);


        }

    }


    /**
     * notification_req controls whether the request is repeated on later launches. A full grant or
     * a plain denial sets it true and stops the asking. A permanent denial sets it false. A
     * partial grant returns without writing. In both of these last cases loadAdsWithTimer asks
     * again next time.
     */
    private void reqestPermissions() {
        XXPermissions.with(this)
                .permission(Permission.POST_NOTIFICATIONS)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            return;
                        }
                        SharedPreferences.Editor edt = notificationprefs.edit();
                        edt.putBoolean("notification_req", true);
                        edt.apply();

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        SharedPreferences.Editor edt = notificationprefs.edit();
                        if (never) {
                            edt.putBoolean("notification_req", false);
                            edt.apply();
                        } else {
                            edt.putBoolean("notification_req", true);
                            edt.apply();
                        }
                    }
                });
    }


    /**
     * Reached from the terms button on first run or straight from loadAdsWithTimer afterwards;
     * with a value other than "0" or "1" neither branch runs, and the overlay stays visible.
     */
    private void IntestitialAdWithTimer() {

        Log.d("INTER_REMOTE", "IntestitialAdWithTimer: " + interSplash);
        switch (interSplash) {
            case "0": //admob not show

                showLangScreen();

                break;
            case "1":
                setAdmodAds();
                startTimer();
                break;

        }

    }


    /**
     * Shown only while termsncondonce is true, which is its default. The start button commits
     * false synchronously, dismisses the dialog and only then starts IntestitialAdWithTimer, so
     * the splash ad waits for acceptance.
     */
    private void callTermsAndCondtition() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View layout = getLayoutInflater().inflate(R.layout.terms_conditions_layout, null);
        alertDialog.setView(layout);
        termsconditionalertDialog = alertDialog.create();
        termsconditionalertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Swallow the back key release so the dialog stays open
                return (keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP);
            }
        });
        alertDialog.setCancelable(false);
        RelativeLayout startbtn = layout.findViewById(R.id.startbutton);
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.edit().putBoolean("termsncondonce",false).commit();
                if (termsconditionalertDialog != null &&
                        termsconditionalertDialog.isShowing()) {
                    termsconditionalertDialog.dismiss();
                }
                IntestitialAdWithTimer();
            }
        });
        TextView textView = layout.findViewById(R.id.termstext);
        customTextView(textView);

        termsconditionalertDialog.show();
    }

    private void customTextView(TextView tv) {

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                "By Continuing, you accept our ");
        spanTxt.append("Term of services");
        // The prefix is 30 characters and "Term of services" is 16, so the text is 46 long here.
        // This red span covers all 46, and the clickable span below covers 30 to 46.
        spanTxt.setSpan(new ForegroundColorSpan(Color.RED), 0, spanTxt.length(), 0);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site-two.example/p/terms-and-conditions.html"));
                if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                    // Start the activity to open the link in a browser
                    startActivity(browserIntent);
                } else {
                    // Handle the case where no browser app is available to open the link
                    Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
                }
            }
        }, spanTxt.length() - "Term of services".length(), spanTxt.length(), 0);
        spanTxt.append(" and acknowledge of our");
        // Starts at 46, the end of the first link, so the joining words appended just before are
        // red as well.
        spanTxt.setSpan(new ForegroundColorSpan(Color.RED), 46, spanTxt.length(), 0);
        spanTxt.append(" Privacy Policy");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site-two.example/p/privacy-policy.html"));
                if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                    // Start the activity to open the link in a browser
                    startActivity(browserIntent);
                } else {
                    // Handle the case where no browser app is available to open the link
                    Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
                }
            }
        }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), 0);

        // LinkMovementMethod is what lets the ClickableSpans react to taps; without it the text
        // would only be colored.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }


    /**
     * Builds a new AdmobAds for the language container and replaces admobAdsObject, so the exit
     * dialog and onResume use whichever slot object was created last.
     */
    private void displayNativeAdLanguage() {

        nativeAdContainer =  findViewById(R.id.nativeAdContainerlang);
        admobAdsObject = new AdmobAds(context, nativeAdContainer, "ca-app-pub-0000000000000000/0000000002", this);
        admobAdsObject.refreshAd();

    }

    /**
     * Loads the splash interstitial. A load sets countdownStart, shows the loading dialog and
     * shows the ad one second later. A failure to load or to show hides the overlay and moves on
     * to showLangScreen, so the language step follows every outcome except a timer timeout.
     */
    private  void setAdmodAds(){

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000003", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded (InterstitialAd mInterstitialAd) {
                super.onAdLoaded(mInterstitialAd);
                // The full-screen loading dialog covers the screen during the one-second wait
                // before the ad shows.
                showLoadingAdDialog();
                interstitial = mInterstitialAd;

                Log.e("TAG1", "onAdLoaded");
                countdownStart = true;

                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdUtils.FULL_SCREEN_AD_SHOWING=false;
                        Log.e("TAG1", "onAdDismissedFullScreenContent");
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        interstitial = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent (AdError adError) {

                        AdUtils.FULL_SCREEN_AD_SHOWING=false;
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        adLoadingLayout.setVisibility(View.GONE);
                        showLangScreen();
                        interstitial = null;
                        Log.e("TAG1", "onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdUtils.FULL_SCREEN_AD_SHOWING=true;
                        Log.e("TAG1", "onAdShowedFullScreenContent");

                        // The dialog and overlay are removed half a second after the ad covers the
                        // screen, and the language layout opens underneath it at once, so it is
                        // ready when the ad is dismissed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                                adLoadingLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        showLangScreen();
                    }

                });

                // The one-second delay lets the loading dialog appear before the ad takes the
                // screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitial.show(OpenActivity.this);
                    }
                }, 1000);


            }

            @Override
            public void onAdFailedToLoad (LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG1", " onAdFailedToLoad");

                Log.e("TAG", loadAdError.getMessage());
                // A failed load sets countdownStart as a successful one does, so the timer cancels
                // on its next tick instead of running to onFinish.
                AdUtils.FULL_SCREEN_AD_SHOWING = false;

                interstitial = null;
                countdownStart = true;
                showLangScreen();
                adLoadingLayout.setVisibility(View.GONE);
            }
        });


    }
    private void startTimer() {
        // Duration in milliseconds from the loadingad preference, default 15000, with ticks every
        // 1000 ms, which gives about 15 ticks before onFinish.
        int Loadingtime = Integer.parseInt(preferences.getString("loadingad", "15000"));
        Log.e("TAG", "loadingTime---" + Loadingtime);
        countDownTimer = new CountDownTimer(Loadingtime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                Log.e("TAG", "onTick " + countdownStart);
                // The first tick after the ad loads or fails cancels the timer, so onFinish, which
                // hides the overlay and loading dialog, runs only when neither happened within the
                // loading time.
                if (countdownStart) {
                    Log.e("TAG", "adloaded inside: tick countdowm " + countdownStart);
                    countDownTimer.cancel();
                }
                // Whole seconds left, for example 14999 ms gives 14.
                long seconds = millisUntilFinished / 1000;
                Log.e("TAG", "inter milisec: " + millisUntilFinished + " sec: " + seconds);

            }

            @Override
            public void onFinish() {
                Log.e("TAG", "OnFinish");
                countDownFinished = true;
                adLoadingLayout.setVisibility(View.GONE);
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                countdownStart = false;

            }


        }.start();
    }

    /**
     * Opens the language layout only when language_selection is "1" and LANG_SHOWN is true, both
     * read again from preferences on each call, and then passes LANG_SHOWN false to commonMethods;
     * in every other case it just hides the overlay.
     */
    public void showLangScreen() {
        System.out.println("inside_language");
        language_sel = preferences.getString("language_selection", "1");

        langScreenShown = preferences.getBoolean("LANG_SHOWN", true);
        if (language_sel.equalsIgnoreCase("1") && langScreenShown) {
        System.out.println("inside_showLangugaeScreen");

            setLanguageDialog();
            commonMethods.saveBoolean("LANG_SHOWN",false,context);
        }
        else {
            adLoadingLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Full-screen and transparent over the splash ad wait; it is cancelable, so back closes it,
     * and every dismiss elsewhere checks isShowing first.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(context, R.style.AppTheme);
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);
        TextView txtloading = loadingdialog.findViewById(R.id.textloading);
        txtloading.setText("Loading ad");// set loading text
        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingdialog.setCancelable(true);
        loadingdialog.show();
    }


    /**
     * The language picker is a layout inside the main screen, not a Dialog: it is made visible,
     * given a RecyclerView of names and flags, and hidden again by the done button together with
     * the overlay.
     */
    public void setLanguageDialog() {

        languageToLoad = preferences.getString("languageToLoad", "en"); // your language

        donelang = findViewById(R.id.donelang);
        langLay = (LinearLayout) findViewById(R.id.langLay);

        langLay.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_language);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        final String[] languageNames = getResources().getStringArray(R.array.languagenames);
        final TypedArray languageFlags = getResources().obtainTypedArray(R.array.languageflags);
        LanguageAdapter languageAdapter = new LanguageAdapter(languageNames, languageFlags, context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(languageAdapter);

        // The bottom margin is added only when online; offline the list keeps the margins of its
        // layout.
        if (commonMethods.isConnectedToInternet()) {
            Log.e("internet", "internet connected");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(recyclerView.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen450));
            recyclerView.setLayoutParams(layoutParams);
        }

        donelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adLoadingLayout.setVisibility(View.GONE);
                langLay.setVisibility(View.GONE);

            }
        });


    }

    /**
     * The server version is stored in the "user" preference file under "fbOutDoingVersion". A
     * network failure only logs a warning and leaves the old value, as does an error status.
     */
    private void LoadVersionFirebase() {

        RetroClient.getApiService().getVersion().enqueue(new Callback<VersionList>() {
            @Override
            public void onResponse(Call<VersionList> call, Response<VersionList> response) {
                // A response with no body returns before anything is written, so the stored
                // version stays as it was.
                if (response.body() == null) {
                    return;
                }

                SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putInt("fbOutDoingVersion", response.body().getOutDoingPhtVersion());
                editor.commit();
            }

            @Override
            public void onFailure(Call<VersionList> call, Throwable t) {
                Log.w("AppVersion", "Firebase Version Failure");
            }
        });
    }


    private void displayNativeAdHome() {


        nativeAdContainercross = (LinearLayout) findViewById(R.id.nativeAdContainercross);
        // Same as the language slot but for the home container, and it also replaces
        // admobAdsObject.
        admobAdsObject = new AdmobAds(context, nativeAdContainercross, NATIVE_HOME_AD_UNIT_ID, this);
        admobAdsObject.refreshAd();

    }


    /**
     * A new camera picker is built on each call, with metadata and thumbnails on and cache in the
     * app's external directory; the path pickImage returns is kept for reinitialize after
     * recreation.
     */
    private void cameraPicker() {

        cameraimagePicker = new CameraImagePicker(OpenActivity.this);
        cameraimagePicker.setDebugglable(true);
        cameraimagePicker.setCacheLocation(CacheLocation.EXTERNAL_STORAGE_APP_DIR);
        cameraimagePicker.setImagePickerCallback(OpenActivity.this);
        cameraimagePicker.shouldGenerateMetadata(true);
        cameraimagePicker.shouldGenerateThumbnails(true);
        outputPath = cameraimagePicker.pickImage();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Kept under picker_path; onRestoreInstanceState reads it back so that onActivityResult
        // can rebuild the camera picker.
        outState.putString("picker_path", outputPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the launch intent; only when both the package name and banner URL extras are non-null
     * does it open the promotion dialog and store the name in FCM_CROSS_PROMO_PREF.
     */
    void fcmNotificationProccessing() {
        Intent notiIntent = getIntent();
        if (notiIntent != null) {

            appPackageNameFromFCM = notiIntent.getStringExtra(APP_PACKAGE_NAME);
            appPackageUrlFromFCM = notiIntent.getStringExtra(APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {

                launchFCMDialog();
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();

            }

        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);

    }

    private void launchFCMDialog() {
        Dialog dialog = new Dialog(OpenActivity.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // This second call overrides the false set above, so back does close the dialog.
        dialog.setCancelable(true);
        ImageView ad_close = dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        FrameLayout layoutContainer_dialog = dialog.findViewById(R.id.layoutContainer_dialog);
        layoutContainer_dialog.setVisibility(View.VISIBLE);
        ImageView image = (ImageView) layoutContainer_dialog.findViewById(R.id.image);
        // The image is 90% of the screen width wide and a full screen width tall: 1080 px gives
        // 972 by 1080, the same size Picasso resizes to.
        image.getLayoutParams().width = width - (width / 10);
        image.getLayoutParams().height = width;

        try {
            if (appPackageUrlFromFCM != null) {
                // The close button becomes visible once loading ends, whether it succeeded or
                // failed; while loading, the placeholder shows.
                Picasso.get().load(appPackageUrlFromFCM).resize(width - (width / 10), width).placeholder(R.drawable.progress_animation).error(R.drawable.error).into(image, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                        ad_close.setVisibility(View.VISIBLE);

                    }


                    public void onError() {
                        ad_close.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        ad_close.setVisibility(View.VISIBLE);
                    }
                });
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store page for the promoted package, closes the dialog, and logs a
                    // select_content event with the package name as item id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialog.dismiss();
                    try {
                        Bundle parms = new Bundle();
                        parms.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        parms.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        parms.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, parms);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("picker_path")) {
                outputPath = savedInstanceState.getString("picker_path");
            }
        }

        super.onRestoreInstanceState(savedInstanceState);


    }

    private boolean hasPermission(String permission) {
        // Runtime permissions exist from API 23, which is above LOLLIPOP_MR1; below that every
        // permission counts as granted.
        if (isAboveLollipop()) {
            return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private static void openSettings(Activity instance) {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points the settings intent at this app's own details page; it is started for a result
        // under PERMISSIONS_CAMARA, so the return passes through onActivityResult.
        Uri uri = Uri.fromParts("package", instance.getPackageName(), null);
        intent.setData(uri);
        instance.startActivityForResult(intent, PERMISSIONS_CAMARA);
    }


    public boolean permissionGranted(Activity act, String manifestpermission) {
        // An array so the anonymous listener can write to it; the return value shows only a grant
        // reported before check() returns, and no caller here uses it.
        final boolean[] granted = {false};
        Dexter.withActivity(act)
                .withPermission(manifestpermission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        granted[0] = true;

                        // On a grant the gallery opens only for a gallery pick; a camera pick that
                        // ends here does not open the camera from this callback.
                        if (pickedImage.equals("imageclick")) {
                            imagePicker.pickImage();
                        }


                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                        // Only a permanent denial leads to the settings dialog; a plain denial
                        // does nothing further.
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog(act);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                   PermissionToken token) {
                        showPermissionDialog(act,token );
                    }
                })
                .check();
        return (granted[0]);
    }


    /**
     * Ok continues the pending Dexter request and Cancel cancels it; the dismiss listener also
     * calls cancelPermissionRequest whenever the dialog closes, including after either button.
     */
    private static void showPermissionDialog(final Activity act, final PermissionToken permissionToken) {
        Log.d("PermissionDialog", "showPermissionDialog called");

            new AlertDialog.Builder(act)
                    .setMessage(R.string.MSG_ASK_PERMISSION)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            permissionToken.cancelPermissionRequest();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            permissionToken.continuePermissionRequest();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            permissionToken.cancelPermissionRequest();
                        }
                    })
                    .show();
        }

    private static void showSettingsDialog(final Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        LayoutInflater inflater = LayoutInflater.from(act);
        View title = inflater.inflate(R.layout.show_setting_dialog, null);
        builder.setTitle("Allow Bokeh Effects app to access photos, music and media on your device.");
        TextView textView = title.findViewById(R.id.dialog_title);
        textView.setText("Allow BokehEffect app to access media  on your device.");
        builder.setCustomTitle(title);
        // API 33 and up have the separate Photos and Videos permission, so the steps name it;
        // older levels name Storage.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            builder.setMessage("1. Open Settings\n" +
                    "2. Tap permissions\n" +
                    "3. Turn on Photos and Videos.");
        }else {
            builder.setMessage("1. Open Settings\n" +
                    "2. Tap permissions\n" +
                    "3. Turn on Storage.");
        }

        builder.setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings(act);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }


    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Only the first result is checked, for this code that is write storage; a denial
                // is handed to Dexter, which shows a rationale dialog or, after a permanent
                // denial, the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imagePicker.pickImage();
                } else {

                    permissionGranted(OpenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;

            case PERMISSIONS_CAMARA:

                // The first entry is CAMERA on API 29 and up, but write storage on older levels,
                // because those request all three permissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPicker();

                } else {
                    permissionGranted(OpenActivity.this, Manifest.permission.CAMERA);
                }
                break;
        }
    }




    private void openSetting() {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        context.startActivity(intent);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Acts on a native ad click recorded by setAdClick once the user returns: the language or
        // home slot reloads if still enabled, or the exit dialog reopens with a new dialog ad;
        // each case resets adClicked so it runs once per click.
        switch (adClicked){
            case "null":
                break;
            case "lang_clicked":
                if (preferences.getString("native_language", "0").equalsIgnoreCase("1")) {
                    if (langScreenShown) {
                        displayNativeAdLanguage();
                    }
                }
                Log.e("TAG", "language adclicked");
                adClicked="null";
                break;
            case "adclicked":
                if (preferences.getString("native_home", "0").equals("1")) {
                    displayNativeAdHome();
                }
                adClicked="null";
                break;
            case "dialog_clicked":
                if (preferences.getString("native_exit_dialog", "0").equals("1")) {
                    exitConfirmDialog(admobAdsObject.refreshAd_dialog());
                }
                adClicked="null";
                break;
        }


    }
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {

        // Only an OK result starts processing: a progress dialog stays up until onImagesChosen or
        // onError dismisses it, the matching picker submits the data, and the home native ad
        // reloads if enabled.
        if (resultCode == Activity.RESULT_OK) {

            showDialog();
            AdUtils.FULL_SCREEN_AD_SHOWING=true;

            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                // A null picker here means the activity was recreated while the pick was open, so
                // it is rebuilt with this activity as its callback.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(intent);
                if (preferences.getString("native_home", "0").equals("1")) {
                    displayNativeAdHome();
                }

            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                if (cameraimagePicker == null) {
                    cameraimagePicker = new CameraImagePicker(OpenActivity.this);
                    cameraimagePicker.setImagePickerCallback(OpenActivity.this);
                    // The camera result needs the output path, which onRestoreInstanceState
                    // brought back from the saved state.
                    cameraimagePicker.reinitialize(outputPath);
                }
                cameraimagePicker.submit(intent);
                if (preferences.getString("native_home", "0").equals("1")) {
                    displayNativeAdHome();
                }
            }
            // Open ads come back half a second after the result is handled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdUtils.SHOW_OPEN_AD = true;
                }
            }, 500);
        }
        // Request code 5 finishes the activity whatever the result code, since this check sits
        // outside the OK block.
        if (requestCode == 5) {
            finish();
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> imageList) {

        try {
            dismissDialog();
            // Only the first chosen image is used; an empty list throws here, in the outer block,
            // and shows the format toast.
            Uri chossenImageUriPath = Uri.parse(imageList.get(0).getQueryUri());
            String originalPath;
            try {
                // Get the media path from the Selected Image
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    originalPath = copyFileToInternalStorage(chossenImageUriPath, "ImagePicScope");
                } else {
                    originalPath = imageList.get(0).getOriginalPath();
                }
                verifyImagePath(originalPath);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(OpenActivity.this, "Unsupported file.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(OpenActivity.this, "image format not supported", Toast.LENGTH_LONG).show();

        }

    }


    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        File output;
        if (!newDirName.equals("")) {
            File dir = new File(getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Every pick overwrites the same file, for example filesDir/ImagePicScope/temp.png; an
            // empty directory name writes filesDir/temp.png instead.
            output = new File(getFilesDir() + "/" + newDirName + "/" + "temp.png");
        } else {
            output = new File(getFilesDir() + "/" + "temp.png");
        }
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(output)) {
            int read = 0;
            byte[] buffers = new byte[1024];
            // Copies 1024 bytes at a time until read returns -1; try-with-resources closes both
            // streams, even when the copy fails.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
        } catch (Exception e) {
            // A failed copy is logged and deleted, so that no earlier pick stands in for it, and
            // the path is still returned. verifyImagePath then refuses the missing file.
            Log.e("Exception", e.getMessage());
            output.delete();
        }
        return output.getPath();
    }


    private boolean verifyImageHeightAndWidth(String selectedImagePathstring) {
        boolean returnBool = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so outWidth and outHeight are filled in without allocating
        // the bitmap.
        options.inJustDecodeBounds = true;
        try (FileInputStream stream = new FileInputStream(selectedImagePathstring)) {
            BitmapFactory.decodeStream(
                    stream, null, options);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // A file that cannot be opened leaves outWidth and outHeight at their initial 0, and one that
        // is no image sets them to -1, so both are rejected here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            returnBool = false;
        }
        return returnBool;
    }

    /*
        Verify Selected image height weight
    */
    private void verifyImagePath(final String selectedImagePath) {
        // Ends in one of three outcomes, each posted with runOnUiThread: a toast for a null path,
        // a toast for non-positive bounds, or ShowAd with the path.
        dismissDialog();
        if (selectedImagePath == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OpenActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        } else {
            // Image height and weight
            boolean imageValid = verifyImageHeightAndWidth(selectedImagePath);

            if (!imageValid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OpenActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

        }

        // Open the selected image in ImageActivity
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowAd(selectedImagePath);
            }
        });
    }


    /**
     * Starts ImageActivity with the path under "imagepath" and request code 50, then shows the
     * splash interstitial on top only if one is still held.
     */
    private void ShowAd(String selectedImagePath) {
        dismissDialog();
        Intent intent1 = new Intent(OpenActivity.this, ImageActivity.class);
        intent1.putExtra("imagepath", selectedImagePath);

        startActivityForResult(intent1, 50);

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitial != null) {
                        interstitial.show(OpenActivity.this);
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }




    public void actionView(String url) {
        // Offline gives a toast; when online, a failure to start the view intent is swallowed.
        if (isConnectedToInternet()) {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(url));
                startActivity(viewIntent);
            } catch (Exception e) {

            }
        } else
            Toast.makeText(OpenActivity.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();

    }

    /**
     * True as soon as any network from getAllNetworkInfo reports CONNECTED; a null manager, a null
     * array or any exception gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }


    @Override
    public void onBackPressed() {
        // On every back press, the app's picture folder under external storage is deleted first,
        // with its gallery entries, before the exit decision below.
        String dirPath = Environment.getExternalStorageDirectory() + "/" + "Bokeh Effects" + "/" + "Bokeh Effects Pictures" + "/";
        try {
            File folder = new File(dirPath);
            if (folder.exists()) {
                DeleteRecursive(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adLoadingLayout != null) {
            // Back is handled only when the overlay is GONE; while it is VISIBLE or INVISIBLE the
            // press is swallowed. Only a null overlay, from an instance that finished in onCreate,
            // reaches super.
            if (adLoadingLayout.getVisibility() != View.VISIBLE) {

                if (adLoadingLayout.getVisibility() == View.GONE) {
                    // With native_exit_dialog "1", the dialog's ad request result decides whether
                    // an ad is placed; otherwise the dialog opens without one.
                    if (preferences.getString("native_exit_dialog", "0").equals("1")) {
                        // The slot ads create the loader; with both of them off, the dialog needs its own.
                        if (admobAdsObject == null) {
                            admobAdsObject = new AdmobAds(context, (LinearLayout) findViewById(R.id.nativeAdContainercross), NATIVE_HOME_AD_UNIT_ID, this);
                        }
                        exitConfirmDialog(admobAdsObject.refreshAd_dialog());
                        Log.e("onbackp", "inside  native_exit_dialog");
                    } else {
                        Log.e("onbackp", "inside else gone");
                        exitConfirmDialog(false);
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }


    private void exitConfirmDialog(boolean show_native_ad_dialog) {
        Log.e("dialog", "showing");
        dialogexit = new Dialog(context, R.style.Theme_Dialog);
        dialogexit.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialogexit.setContentView(R.layout.exit_confirm_dialog_layout);
        //set params
        WindowManager.LayoutParams params = dialogexit.getWindow().getAttributes();

        params.gravity = Gravity.TOP;
        // 80 dp converted to pixels for the offset from the top, for example 160 px at density
        // 2.0.
        params.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        dialogexit.getWindow().setAttributes(params);

        dialogexit.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogexit.setCancelable(true);

        TextView headingLab = (TextView) dialogexit.findViewById(R.id.progressDialogHeadingText);
        TextView btnYes = (TextView) dialogexit.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Yes finishes first and then, when online, opens the store search for the
                // publisher's apps; offline it only shows a toast. No just finishes.
                OpenActivity.this.finish();
                if (isConnectedToInternet()) {
                    OpenActivity.this.actionView("http://market.android.com/search?q=pub:Sample+Studio");
                } else {
                    Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView btnNo = (TextView) dialogexit.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OpenActivity.this.finish();
            }
        });

        // The native ad is placed only when dialog_flag is false and the caller passed true.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            LinearLayout layoutContainerDialog = dialogexit.findViewById(R.id.layoutContainer_dialog);
            if (show_native_ad_dialog) {
                admobAdsObject.displayAdmobAdOnLoad_Dialog(layoutContainerDialog);
            }
        }
        dialogexit.show();
    }


    private void DeleteRecursive(File fileOrDirectory) {

        // Depth first, because File.delete only removes empty directories; each child's path is
        // also passed to deleteFromGallery after its own recursion.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
                deleteFromGallery(child.getPath());
            }

        }
        fileOrDirectory.delete();
    }

    private void deleteFromGallery(String path) {
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        // Looks up a MediaStore image row whose DATA column equals the path. A match is deleted
        // through its content URI; with no match, the file itself is deleted and ScanFile
        // refreshes the gallery for that path.
        Cursor c = contentResolver.query(queryUri, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null);
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
        } else {
            File file = new File(path);
            file.delete();
            // Refresh the gallery
            ScanFile scanFile = new ScanFile();
            scanFile.refreshGallery(OpenActivity.this, path, currentapiVersion);
        }
        c.close();
    }


    private void showDialog() {
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        // Not cancelable, so it stays until dismissDialog runs from the image callbacks.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissDialog() {
        // Any exception is swallowed, including the one from a null dialog when no pick has shown
        // it yet.
        try {
            dialog.dismiss();
        } catch (Exception exception) {

        }
    }


    @Override
    public void onError (String s) {
        // Picker error callback: it removes the progress dialog and shows the picker's message.
        dismissDialog();
        Toast.makeText(OpenActivity.this, s, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Called when the activity gets a new intent. A "test type" message is shown as a toast.
        // Both cross-promotion extras must be present; the name is then stored before the dialog
        // opens, which is the reverse of the launch-intent order.
        Bundle intentExtra = intent.getExtras();

        if (intentExtra != null) {


            //Fetch data from notification click intent
            if (intentExtra.containsKey("type") && intentExtra.getString("type").equals("test type")) {
                Toast.makeText(this, intentExtra.getString("message"), Toast.LENGTH_SHORT).show();
            }

            appPackageNameFromFCM = intent.getStringExtra(APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(APP_BANNER_URL);

            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {

                SharedPreferences prefs = getApplicationContext().getSharedPreferences(FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
                launchFCMDialog();
            }
        }
    }
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            // getBytes uses the platform default charset, so the hash depends on it for non-ASCII
            // input.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Each byte becomes two hex digits: 0x0A gives "a", padded to "0a", so a 16-byte
                // digest gives 32 characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when the MD5 algorithm is unavailable, in which case the result is the
        // empty string.
        return "";
    }

    @Override
    public void setAdClick(String adClick) {
        // Only records the value; onResume acts on it when the user comes back.
        this.adClicked=adClick;
    }
}
