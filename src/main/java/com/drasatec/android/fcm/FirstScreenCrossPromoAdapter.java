/*
 * Binds a list of AppsList entries to grid cells that show each app's name and icon. The list is
 * kept by reference, not copied, so CrossPromotion's click handler indexes the same entries the
 * grid shows. Every position uses one cell layout, and icons load asynchronously through Picasso.
 */
package com.drasatec.android.fcm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasatec.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {

    Context context;
    private List<AppsList> appsLists;

    public FirstScreenCrossPromoAdapter(Context ctx, List<AppsList> appsList) {
        this.context = ctx;
        this.appsLists = appsList;
    }

    @Override
    public FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the returned view to the parent itself;
        // the parent is passed only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firstscreen_crosspromo, parent, false);
        return new FirstScreenCrossPromoHolder(v);
    }

    @Override
    public void onBindViewHolder(final FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder holder, final int position) {
        holder.tvCrossPromoFirst.setText(appsLists.get(position).getAppName());

        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled cell does
        // not end up with a previous app's icon; the image is scaled to 280 by 280 pixels.
        Picasso.get()
                .load(appsLists.get(position).getIconUrl())
                .resize(280, 280)
                .into(holder.imageCrossPromoFirst);


    }

    @Override
    public int getItemCount() {
        return appsLists.size();
    }

    class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {
        ImageView imageCrossPromoFirst;
        TextView tvCrossPromoFirst;

        FirstScreenCrossPromoHolder(View itemView) {
            super(itemView);

            // The child views are looked up once per holder, so binding a recycled cell needs no
            // further findViewById calls.
            imageCrossPromoFirst = (ImageView) itemView.findViewById(R.id.imageCrossPromoFirst);
            tvCrossPromoFirst = (TextView) itemView.findViewById(R.id.tvCrossPromoFirst);

        }
    }

}
