/*
 * Fills the editor strip with colour swatches. StripAdapter inflates swatch_item at size x size
 * and sends taps to select, which passes the colour string on to the listener set here. Binding
 * paints each item's background with its parsed colour.
 */
package app.photo.video.editor.threedmirror.a;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.photo.video.editor.threedmirror.R;

/** The strip of colour swatches ("#rrggbb"), each item size x size. */
public class ColorAdapter extends StripAdapter {
    public interface ColorSelectListener {
        void onItemSelected(View view, String value);
    }

    private ColorSelectListener listener;

    public ColorAdapter(String[] colors, Context context, int size) {
        super(colors, context, R.layout.swatch_item, size);
    }

    public void setOnItemSelectedListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void select(View view, String value) {
        listener.onItemSelected(view, value);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so each
        // value must be a valid colour.
        holder.itemView.setBackgroundColor(Color.parseColor(values[position]));
    }
}
