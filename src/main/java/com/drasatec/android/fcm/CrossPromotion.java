/*
 * Fills the main screen's promotion grid with other apps fetched over the network. The constructor
 * keeps a Context that must be an OpenActivity. crossPromotion() looks up the app bar, collapsing
 * toolbar, heading and RecyclerView in that activity's layout, picks an offline or online look,
 * and starts the asynchronous fetch in LoadCross. On success the list loses this app's own
 * package, is stored as JSON in the "user" preferences and is bound to a three-column grid, and
 * tapping an item opens a store page for its package. On failure the same full-height,
 * non-draggable offline layout is applied.
 */
package com.drasatec.android.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasatec.android.OpenActivity;
import com.drasatec.android.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrossPromotion {

    /**
     * Cast to OpenActivity in crossPromotion(), so any other Context type throws
     * ClassCastException there.
     */
    private Context context;
    RecyclerView recyclerView;
    /**
     * Set in the success callback; the click listener indexes this same list object that the
     * adapter displays, so grid positions and list indices line up.
     */
    List<AppsList> appsLists;
    public int width;
    public int height;
    DisplayMetrics display;
    /**
     * Created in crossPromotion() but attached to the RecyclerView only after a successful
     * response.
     */
    private RecyclerView.LayoutManager layoutManager;
    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    TextView cross_promo_heading;
    View toolbarView;

    public CrossPromotion(Context context) {
        this.context = context;

    }

    public void crossPromotion() {

        // These lookups need the activity's content view already set; otherwise findViewById
        // returns null and the calls below throw.
        appBarLayout = (AppBarLayout) ((OpenActivity) context).findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) ((OpenActivity) context).findViewById(R.id.collapsingLayout);

        recyclerView = (RecyclerView) ((OpenActivity) context).findViewById(R.id.recycler_view_crosspromtions);
        cross_promo_heading = (TextView) ((OpenActivity) context).findViewById(R.id.cross_promo_heading);

        // Three columns per row, e.g. seven apps fill two full rows and one cell of a third.
        layoutManager = new GridLayoutManager(context, 3);

        // Uses the activity's own connectivity check, not the private isConnectedToInternet below.
        if (!((OpenActivity) context).isConnectedToInternet()) {
            recyclerView.setVisibility(View.GONE);
            collapsingToolbarLayout.setBackgroundResource(R.drawable.bground);
            cross_promo_heading.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
            // Stretching the toolbar to the full screen height lets the offline background fill
            // the display while the grid and heading are hidden.
            layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
            collapsingToolbarLayout.setLayoutParams(layoutParams);
            collapsingToolbarLayout.setTitleEnabled(false);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // A new Behavior is installed so the next line can read it back and attach a drag
            // callback; canDrag returning false keeps the user from dragging the bar to collapse
            // it.
            params.setBehavior(new AppBarLayout.Behavior() {
            });
            AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return false;
                }
            });
        } else {
            cross_promo_heading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            collapsingToolbarLayout.setBackgroundResource(R.drawable.hs);
        }

        // The fetch starts in both branches; if it fails, onFailure applies the offline layout as
        // well.
        LoadCross();

    }

    private void LoadCross() {
        //Creating Rest Services
        final ApiService rest = RetroClient.getApiService();
        Call<CrossPromotionList> call = rest.getMyJSON();
        call.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                // A non-successful HTTP status leaves the screen as crossPromotion() set it; only
                // onFailure (network or conversion errors) switches to the offline layout.
                if (response.isSuccessful()) {
                    CrossPromotionList crossPromotionList = response.body();
                    appsLists = crossPromotionList.getAppsList();

                    // This app's own entry is dropped before saving, so the stored JSON leaves it
                    // out too.
                    ReomveExistingAppsListDialogPkgName(appsLists);
                    String json = new Gson().toJson(appsLists);

                    // Stored under key "json_string" in private preferences named "user"; commit()
                    // writes synchronously before continuing.
                    SharedPreferences userdetails = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userdetails.edit();
                    editor.putString("json_string", json);
                    editor.commit();

                    try {
                        // The try block covers a second filtering pass and the binding; an
                        // exception there is printed and the touch listener below is still added.
                        ReomveExistingAppsListPkgName(appsLists);
                        FirstScreenCrossPromoAdapter mAdapter = new FirstScreenCrossPromoAdapter(context, appsLists);
                        recyclerView.setAdapter(mAdapter);
                        recyclerView.setLayoutManager(layoutManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The position reported by the click listener indexes appsLists, the list the
                    // adapter shows.
                    recyclerView.addOnItemTouchListener(
                            new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    String pkg = appsLists.get(position).getAppPackage();

                                    actionView("https://play.google.com/store/apps/details?id=" + pkg);
                                }
                            })
                    );

                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                // Same offline layout as the disconnected branch of crossPromotion(): grid and
                // heading hidden, toolbar stretched to screen height, dragging disabled.
                recyclerView.setVisibility(View.GONE);
                collapsingToolbarLayout.setBackgroundResource(R.drawable.bground);
                cross_promo_heading.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
                layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
                collapsingToolbarLayout.setLayoutParams(layoutParams);
                collapsingToolbarLayout.setTitleEnabled(false);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                params.setBehavior(new AppBarLayout.Behavior() {
                });
                AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            }
        });
    }


    /**
     * Connectivity is checked again at tap time; offline shows a toast instead, and an exception
     * from startActivity, such as no app able to handle the URL, is caught and printed.
     */
    private void actionView(String url) {

        if (isConnectedToInternet()) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Returns true only when the active network is available and connected and at least one entry
     * from getAllNetworkInfo reports CONNECTED; any exception in these calls yields false.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected()) {
                NetworkInfo[] allNetworkInfo = connec.getAllNetworkInfo();
                if (allNetworkInfo != null) {
                    for (NetworkInfo networkInfo : allNetworkInfo) {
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

    /**
     * Removes, in place, entries whose package equals this app's package name, compared ignoring
     * case.
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> appsLists) {
        for (int i = 0; i < appsLists.size(); i++) {
            if (appsLists.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                appsLists.remove(i);
            }
        }
    }

    /**
     * Runs before the list is serialized, using the same case-insensitive match against this app's
     * package name.
     */
    private void ReomveExistingAppsListDialogPkgName(List<AppsList> appsLists) {
        for (int i = 0; i < appsLists.size(); i++) {
            if (appsLists.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                appsLists.remove(i);
            }
        }
    }

}
