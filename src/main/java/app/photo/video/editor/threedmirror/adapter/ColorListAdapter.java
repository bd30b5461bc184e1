/*
 * A RecyclerView adapter for a list of colour strings. Each holder inflates swatch_row, and
 * binding paints its background with the parsed colour and attaches a click listener that reports
 * the view and colour string to the ColorPickListener. That listener is set separately and must be
 * in place before a tap.
 */
package app.photo.video.editor.threedmirror.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.photo.video.editor.threedmirror.R;

/** One swatch per "#rrggbb" colour; a tap reports the colour string. */
public class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ColorPickListener {
        void onColorPick(View view, String value);
    }

    private String[] colors;
    private Context context;
    private ColorPickListener colorPickListener;

    public ColorListAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setColorPickListener(ColorPickListener listener) {
        colorPickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.swatch_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // parseColor accepts forms such as "#rrggbb" and "#aarrggbb"; a string it cannot parse
        // throws at bind time.
        holder.itemView.setBackgroundColor(Color.parseColor(colors[position]));
        // The listener is replaced on each bind and captures this bind's position, so a recycled
        // row reports the colour it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPickListener.onColorPick(v, colors[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
