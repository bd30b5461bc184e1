/*
 * A RecyclerView adapter that shows each asset font path as a font_row TextView drawn in that
 * typeface, and reports the path to OnFontClickListener on a tap. Binding loads the typeface from
 * assets and sets a new click listener holding the bound position, so both follow the holder as it
 * is reused.
 */
package app.photo.video.editor.threedmirror.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.photo.video.editor.threedmirror.R;

/** One row per asset font path, showing a sample in that font; a tap reports the path. */
public class FontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnFontClickListener {
        void onFontClick(View view, String value);
    }

    private String[] fonts;
    private Context context;
    private OnFontClickListener fontClickListener;

    public FontListAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    public void setOnFontClickListener(OnFontClickListener listener) {
        fontClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.font_row, parent, false)) {
        };
    }

    /**
     * font_row's root view must be a TextView, since itemView is cast to one, and the font path
     * must name an asset that Typeface.createFromAsset can load.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        // This listener captures the position of this bind; rebinding the holder replaces it with
        // one for the new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontClickListener.onFontClick(v, fonts[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }
}
