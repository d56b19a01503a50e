/*
 * Binds a RecyclerView of languages from three parallel arrays indexed by adapter position: names
 * for the text, a TypedArray of flag drawables, and a fixed array of language codes. The
 * constructor looks up the stored "languageToLoad" code (default "en") in the code array to decide
 * which row starts highlighted. A tap moves the highlight to that row, writes its code back to the
 * default preferences, and rebinds every row so exactly one stays highlighted.
 */
package com.drasatec.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows of the language screen, each a flag and a name. The chosen row is highlighted; a tap
 * chooses that row and stores its code under "languageToLoad" in the default preferences.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    // Same order as the languagenames and languageflags arrays.
    private String[] languageCodes = {"en", "hi", "es", "fr", "de", "pt"};
    private String[] names;
    private TypedArray flags;
    private SharedPreferences preferences;
    /**
     * Index shared by languageCodes, names and flags; it stays 0, the first row, when the stored
     * code is not in the list.
     */
    private int selectedPosition;

    public LanguageAdapter(String[] names, TypedArray flags, Context context) {
        this.names = names;
        this.flags = flags;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String languageToLoad = preferences.getString("languageToLoad", "en");
        // The loop has no break, but the codes are distinct, so at most one index matches; a
        // stored "fr" gives 3.
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(languageToLoad)) {
                selectedPosition = i;
            }
        }
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_language, parent, false);
        return new LanguageHolder(v);
    }

    @Override
    public void onBindViewHolder(final LanguageHolder holder, int position) {
        holder.langName.setText(names[position]);
        // The fallback 0 is used when the typed array has no resource at this position.
        holder.langFlag.setImageResource(flags.getResourceId(position, 0));
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#FFCC80") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, because
                // the holder may since have been rebound to another row.
                selectedPosition = holder.getAdapterPosition();
                preferences.edit().putString("languageToLoad", languageCodes[selectedPosition]).apply();
                // The whole list is refreshed so the old row loses its highlight color as the new
                // one gains it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows names, so languageCodes needs at least as many entries or a tap
        // would index past its end.
        return names.length;
    }

    class LanguageHolder extends RecyclerView.ViewHolder {
        ImageView langFlag;
        TextView langName;

        LanguageHolder(View itemView) {
            super(itemView);
            langFlag = (ImageView) itemView.findViewById(R.id.langFlag);
            langName = (TextView) itemView.findViewById(R.id.langName);
        }
    }
}
