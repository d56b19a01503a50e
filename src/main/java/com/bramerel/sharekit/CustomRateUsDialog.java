/*
 * Shows a bottom-sheet that asks for a star rating, changes its animation and texts for each
 * rating band, and routes the user when the button is pressed. The rating listener stores the
 * chosen value in userRate, and the click listener reads it back: exactly 4 or 5 leads to a Play
 * review, and any other value leads to a feedback email. The "rateus_panel" preference decides
 * whether that review is the in-app flow or the store listing. The context comes either from the
 * constructor or from onAttach, and onCreateView needs it to read preferences.
 */
package com.bramerel.sharekit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class CustomRateUsDialog extends BottomSheetDialogFragment {
    LottieAnimationView ratingBarImg;
    AppCompatRatingBar ratingBar;
    AppCompatButton ratenow_btn;
    /**
     * Last value from the rating listener; it stays 0 until the user touches the bar, so pressing
     * the button first takes the email branch.
     */
    private float userRate = 0f;
    /**
     * Static, so all instances share it, and each updateFeedBackGivenPreference call replaces it.
     */
    public static SharedPreferences.Editor editor;
    private String MAIL_TO = "support@company.example";
    /**
     * Package of the mail app that the email intent targets first; when it is not installed the
     * code falls back to a chooser.
     */
    public final String EMAIL = "com.google.android.gm";
    TextView subtitle, title;
    Context context;
    ReviewManager reviewManager;


    /**
     * Creates the ReviewManager at once; onAttach later keeps this context rather than the host's.
     */
    public CustomRateUsDialog(Context context) {
        this.context = context;
        reviewManager = ReviewManagerFactory.create(context);
    }

    /**
     * The framework re-creates the sheet with this after a rotation or a restore; onAttach then
     * takes the host activity as the context.
     */
    public CustomRateUsDialog() {
    }

    /**
     * Fills context and reviewManager only when they are still null, i.e. after the no-argument
     * constructor, so a context passed to the constructor takes precedence.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
            reviewManager = ReviewManagerFactory.create(context);
        }
    }

    /**
     * Default shared preferences, assigned in onCreateView; the click listener reads
     * "rateus_panel" from it.
     */
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_rate_us_dialog, container, false);
        // Needs context, which the constructor or onAttach has set by now because onAttach runs
        // before onCreateView.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        ratingBarImg = (LottieAnimationView) view.findViewById(R.id.ratingImg);

        ratingBar = (AppCompatRatingBar) view.findViewById(R.id.ratingBar);

        ratenow_btn = (AppCompatButton) view.findViewById(R.id.rateNowBtn);

        subtitle = (TextView) view.findViewById(R.id.subtitle);

        title = (TextView) view.findViewById(R.id.title);

        // The button keeps the unselected background until a rating is chosen, when every band
        // switches it to the selected one.
        ratenow_btn.setBackgroundResource(R.drawable.round_un_select);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                // Bands are checked in order, so each branch covers the range above the previous
                // bound: 3.5 fails "<= 3" and passes "<= 4", giving emoji4 and "Rate On Google
                // Play". The first three bands share the same texts and differ only in animation.
                if (rating <= 1.0f) {
                    ratingBarImg.setAnimation(R.raw.emoji1);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    subtitle.setText("We're sorry to hear you,Please share your thoughts and suggestions with us.");
                    title.setText("Oh No!");
                    ratenow_btn.setText("Rate Now");
                } else if (rating <= 2.0f) {
                    ratingBarImg.setAnimation(R.raw.emoji2);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    title.setText("Oh No!");
                    subtitle.setText("We're sorry to hear you,Please share your thoughts and suggestions with us.");
                    ratenow_btn.setText("Rate Now");
                } else if (rating <= 3.0f) {
                    ratingBarImg.setAnimation(R.raw.emoji3);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    title.setText("Oh No!");
                    subtitle.setText("We're sorry to hear you,Please share your thoughts and suggestions with us.");
                    ratenow_btn.setText("Rate Now");
                } else if (rating <= 4.0f) {
                    ratingBarImg.setAnimation(R.raw.emoji4);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    title.setText("Your feedback matters!");
                    subtitle.setText("please let us know how we can improve.");
                    ratenow_btn.setText("Rate On Google Play");
                } else if (rating <= 5.0f) {
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    ratingBarImg.setAnimation(R.raw.emoji5);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    title.setText("We loved to hear from you!");
                    subtitle.setText("Thanks for your valuable feedback.");
                    ratenow_btn.setText("Rate On Google Play");
                }

                // Starts playback of the animation that the matching band just set.
                animateImage(ratingBarImg);
                // Stored after the texts change; the click handler decides the route from this
                // value alone.
                userRate = rating;
            }
        });

        ratenow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to "1" when nothing is stored, so the in-app review path is the
                // default.
                String check_rating_style = preferences.getString("rateus_panel", "1");
                // Exact float comparison, so only 4.0 or 5.0 take the review route; a value such
                // as 4.5, or 0 with no rating yet, takes the email branch.
                if (userRate == 5f || userRate == 4f) {
                    if (check_rating_style.equals("1")) {
                        // in-app review flow
                        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                        // Runs asynchronously; the feedback flag is written only when the request
                        // succeeds, and launchReviewFlow casts context, so the context must be an
                        // Activity.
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
                        // Dismisses at once, without waiting for the review request to complete.
                        dismiss();
                    } else {
                        // The store path records feedback before trying to open the listing.
                        updateFeedBackGivenPreference(context, true);

                        // The market: URI needs a store app to handle it; if none resolves, the
                        // ActivityNotFoundException is caught and the web listing is opened
                        // instead.
                        try {
                            //Gplay intent
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.drasatec.android")));

                        } catch (ActivityNotFoundException anfe) {
                            //website url
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.drasatec.android")));

                        }
                    }

                } else {
                    updateFeedBackGivenPreference(context,true);
                    try {
                        // Works as an installed check: NameNotFoundException is thrown when the
                        // mail package is missing, which moves the flow to the chooser.
                        context.getPackageManager().getApplicationInfo(EMAIL, PackageManager.GET_ACTIVITIES);

                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/email");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bokeh Effects - Feedback");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Dear ...,");
                        // Limits the intent to that single mail app.
                        emailIntent.setPackage(EMAIL);
                        context.startActivity(emailIntent);
                    } catch (PackageManager.NameNotFoundException e) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/email");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bokeh Effects - Feedback");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                        // The chooser lists every app that handles ACTION_SEND for this type.
                        context.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
                    }
                    dismiss();


                }

            }
        });

        return view;
    }

    public boolean giveRateusLink(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rateus_link", false);
    }

    /**
     * Static, so it can run without an instance; apply writes to disk asynchronously, while
     * readers of the same preferences see the new value immediately.
     */
    public static void updateFeedBackGivenPreference(Context context, boolean rate) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.putBoolean("feedback_given", rate);
        editor.apply();
    }

    private void animateImage(LottieAnimationView smile) {
        smile.loop(true);
        smile.playAnimation();
    }
}
