/*
 * Fills the editor strip with effect thumbnails taken from asset paths. StripAdapter sizes each
 * thumb_item to size x size and calls select on a tap, which passes the asset path on to the
 * listener. Each bind decodes its asset through BitmapLoader within that same size.
 */
package app.photo.video.editor.threedmirror.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.photo.video.editor.threedmirror.R;
import app.photo.video.editor.threedmirror.b.BitmapLoader;

/** The strip of effect thumbnails (asset paths), each item size x size. */
public class EffectAdapter extends StripAdapter {
    public interface EffectSelectListener {
        void onItemSelected(View view, String value);
    }

    private EffectSelectListener listener;

    public EffectAdapter(String[] paths, Context context, int size) {
        super(paths, context, R.layout.thumb_item, size);
    }

    public void setOnItemSelectedListener(EffectSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void select(View view, String value) {
        listener.onItemSelected(view, value);
    }

    /**
     * BitmapLoader doubles its sample size until both sides fit within size, and it returns null
     * if the asset can't be opened, which leaves the item without an image.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(
                BitmapLoader.loadThumbnail(context, new int[]{size, size}, values[position]));
    }
}
