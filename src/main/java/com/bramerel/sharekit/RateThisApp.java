/*
 * Shows a rate dialog with two actions, one opening the store listing and one sending feedback by
 * email, and either action sets an opt-out flag in the private "RateThisApp" preferences file.
 * Static helpers run the Play in-app review and record "feedback_given" in the default
 * preferences, separately from that opt-out file. A stored counter, "rate_us_counts", can be read
 * and overwritten by callers. Config carries dialog settings, and showRateDialog takes an optional
 * store url from it. A weak reference to the shown dialog blocks a second dialog until the first
 * is dismissed or closed with the back key.
 */
package com.bramerel.sharekit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.Date;

public class RateThisApp {

    /**
     * Name of a preferences file separate from the defaults; the opt-out flag and the rate counter
     * live there, while "feedback_given" lives in the default preferences.
     */
    public final String PREF_NAME = "RateThisApp";
    private final String KEY_INSTALL_DATE = "rta_install_date";
    private final String KEY_LAUNCH_TIMES = "rta_launch_times";
    public final String KEY_OPT_OUT = "rta_opt_out";
    private final String KEY_ASK_LATER_DATE = "rta_ask_later_date";

    private String MAIL_TO="contact@company.example";
    /**
     * Static and shared by all instances; updateFeedBackGivenPreference points it at the default
     * preferences, and setRateUsCount points it at the private file.
     */
    public static SharedPreferences.Editor editor;

    private static final String TAG = "RateThisApp";

    /**
     * Reads the flag written by updateFeedBackGivenPreference, and by the same-named method in
     * CustomRateUsDialog, which uses the same key; false when never set.
     */
    public static boolean getFeedBackGivenPreference(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("feedback_given", false);
    }

    /**
     * Created lazily from the context of the first showRateApp call and reused after that.
     */
    private static ReviewManager reviewManager;

    /**
     * Asynchronous: the feedback flag is written only if the review request succeeds, and
     * launchReviewFlow casts context, so the caller must pass an Activity.
     */
    public static void showRateApp(Context context) {
        if (reviewManager == null) {
            reviewManager = ReviewManagerFactory.create(context);
        }
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.e("TAG", "Task is successful");
                updateFeedBackGivenPreference(context, true);
                ReviewInfo info = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow((Activity) context, info);
                flow.addOnCompleteListener(task1 -> {

                });
            }
        });
    }

    public static void updateFeedBackGivenPreference(Context context, boolean rate) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.putBoolean("feedback_given", rate);
        editor.apply();
    }

    public static class Config {
        /**
         * Values for mCancelMode, set through setCancelMode.
         */
        public static final int CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE = 0;
        public static final int CANCEL_MODE_BACK_KEY = 1;
        public static final int CANCEL_MODE_NONE = 2;

        private String mUrl = null;
        private int mTitleId = 0;
        private int mMessageId = 0;
        private int mYesButtonId = 0;
        private int mNoButtonId = 0;
        private int mCancelButton = 0;
        private int mCancelMode = 0;
        private int mCriteriaInstallDays = 0;
        private int mCriteriaLaunchTimes = 0;

        /**
         * Constructor with default criteria.
         */
        public Config() {
            // Default criteria: 7 install days and 10 launches.
            this(7, 10);
        }

        /**
         * Constructor.
         *
         * @param criteriaInstallDays  install days criterion
         * @param criteriaLaunchTimes  launch times criterion
         */
        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            mCriteriaInstallDays = criteriaInstallDays;
            mCriteriaLaunchTimes = criteriaLaunchTimes;
        }

        /**
         * Set a title id.
         */
        public void setTitle(int textId) {
            mTitleId = textId;
        }

        /**
         * Set a message id.
         */
        public void setMessage(int textId) {
            mMessageId = textId;
        }

        /**
         * Set yes button text id.
         */
        public void setYesButtonText(int textId) {
            mYesButtonId = textId;
        }

        /**
         * Set no button text id.
         */
        public void setNoButtonText(int textId) {
            mNoButtonId = textId;
        }

        /**
         * Set cancel button text id.
         */
        public void setCancelButtonText(int textId) {
            mCancelButton = textId;
        }

        /**
         * Set app url
         */
        public void setUrl(String url) {
            mUrl = url;
        }

        /**
         * set cancel mode
         *
         * @param mode CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE = 0, CANCEL_MODE_BACK_KEY = 1, CANCEL_MODE_NONE = 2
         */
        public void setCancelMode(int mode) {
            mCancelMode = mode;
        }

    }

    public interface Callback {
        public void onYesClicked();

        public void onNoClicked();

        public void onCancelClicked();
    }

    private Context context;

    /**
     * Resets the in-memory state and loads only the opt-out flag from the private file; the
     * context is kept for the instance.
     */
    public RateThisApp(Context context) {
        mInstallDate = new Date();
        mLaunchTimes = 0;
        mOptOut = false;
        mAskLaterDate = new Date();

        sConfig = new Config();
        sCallback = null;
        sDialogRef = null;

        // A separate file from default preferences.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mOptOut = preferences.getBoolean(KEY_OPT_OUT, false);
        this.context=context;
    }
    private SharedPreferences preferences;
    public int getRateUsCount(){
        // Returns 0 when no count has been stored yet.
        return preferences.getInt("rate_us_counts",0);
    }
    private Date mInstallDate;
    private int mLaunchTimes;
    private boolean mOptOut;
    private Date mAskLaterDate;
    private Config sConfig;
    private Callback sCallback;
    public final String EMAIL = "com.google.android.gm";
    /**
     * Returns the stored opt-out flag, which becomes true after either dialog action, and
     * refreshes mOptOut as a side effect; false when never set.
     */
    public boolean showRateUsDialog(){
       return mOptOut=preferences.getBoolean(KEY_OPT_OUT,false);
    }

    /**
     * Overwrites the stored count rather than adding to it, and the write is asynchronous through
     * apply.
     */
    public void setRateUsCount(int rate_point){
        editor = preferences.edit();
        editor.putInt("rate_us_counts", rate_point);
        editor.apply();
    }
    /**
     * Hands the dialog its settings, such as the rate link's url.
     */
    public void setConfig(Config config) {
        sConfig = config;
    }
    /**
     * A weak reference, so this helper does not keep the dialog alive; get() returns null once it
     * is gone.
     */
    private WeakReference<AlertDialog> sDialogRef = null;
    /**
     * Show the rate dialog unless one is already displayed.
     *
     * @param context         Context.
     */
    public  void showRateDialog(final Context context, String app_package, String app_name) {
        // A non-null referent means a dialog from an earlier call is still shown, so nothing new
        // is built.
        if (sDialogRef != null && sDialogRef.get() != null) {
            return; // dialog already displayed
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated without a parent because the AlertDialog provides the container.
        View view = LayoutInflater.from(context).inflate(R.layout.rate_app_dailog, null);
        TextView rateUs = view.findViewById(R.id.rateus);
        TextView suggestionTV=view.findViewById(R.id.suggestion);
        dialogView=view;
        suggestionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the mail app directly first; any exception from that attempt, such as no
                // activity resolving the targeted intent, falls back to a chooser without the
                // package restriction.
                try {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, app_name+" - Feedback");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Dear ...,");
                    emailIntent.setPackage(EMAIL);
                    context.startActivity(emailIntent);
                } catch (Exception e) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, app_name+" - Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                    context.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
                }
                // Opt-out is written only after a launch attempt returns; if the chooser launch
                // also throws, this line is not reached.
                setOptOut(context, true);
            }
        });
        builder.setView(view);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "market://details?id=" + app_package;
                if (!TextUtils.isEmpty(sConfig.mUrl)) {
                    url = sConfig.mUrl;
                }
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_package)));
                }
                // Either action opts the user out, and showRateUsDialog then returns true.
                setOptOut(context, true);
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                 // Clearing the reference lets the next showRateDialog call build a new dialog.
                 sDialogRef.clear();
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                 // Back cancels the dialog and clears the reference; returning true consumes the
                 // key so default handling does not run as well.
                 if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    sDialogRef.clear();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // show() creates and displays the dialog; only a weak reference to it is kept.
        sDialogRef = new WeakReference<AlertDialog>(builder.show());
        sDialogRef.get().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context,R.color.rate_us_color));
        sDialogRef.get().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.rate_us_color));

    }
    private View dialogView;
    /**
     * Writes to the same private file the constructor reads, using a local editor rather than the
     * static one.
     */
    private void setOptOut(Context context, boolean optOut) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.apply();
    }
    private void deActivateBtn(TextView button) {
        button.setBackgroundResource(R.drawable.shape_rectangle_filters);
        button.setTextColor(Color.BLACK);
    }

    private void activateBtn(TextView button) {
        button.setBackgroundResource(R.drawable.shape_rectangle);
        button.setTextColor(Color.WHITE);
    }

}
