/*
 * A shared RecyclerView adapter for the editor strips. It holds the values array, inflates the
 * subclass's layout for each holder, and attaches one click listener per holder that passes the
 * item's value to the subclass's select. Subclasses only bind each item's look and forward select
 * to their own listener.
 */
package app.photo.video.editor.threedmirror.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The editor strip's adapters: one item per value; a tap reports the item's value. */
abstract class StripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final String[] values;
    final Context context;
    final int size;
    private final int layout;

    /** size: the item's width and height, or 0 to keep the layout's. */
    StripAdapter(String[] values, Context context, int layout, int size) {
        this.values = values;
        this.context = context;
        this.layout = layout;
        this.size = size;
    }

    abstract void select(View view, String value);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // With size 0 the layout's own width and height are kept; otherwise both become size
        // pixels, which depends on inflating with a parent so that layout params exist.
        if (size > 0) {
            view.getLayoutParams().width = size;
            view.getLayoutParams().height = size;
        }
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder when the click happens, not captured at
                // creation, because a holder is rebound to other positions as the strip scrolls.
                select(view, values[holder.getAdapterPosition()]);
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return values.length;
    }
}
