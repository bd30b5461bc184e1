/*
 * Fills the strip with frame, sticker or text thumbnails from asset paths; a size of 0 keeps
 * thumb_item's own layout size. Taps go through StripAdapter's select to the listener, carrying
 * the item's path.
 */
package app.photo.video.editor.threedmirror.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.photo.video.editor.threedmirror.R;
import app.photo.video.editor.threedmirror.b.BitmapLoader;

/** The strip of frame, sticker and text thumbnails (asset paths). */
public class FrameAdapter extends StripAdapter {
    public interface FrameSelectListener {
        void onItemSelected(View view, String value);
    }

    private FrameSelectListener listener;

    public FrameAdapter(String[] paths, Context context) {
        super(paths, context, R.layout.thumb_item, 0);
    }

    public void setOnItemSelectedListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void select(View view, String value) {
        listener.onItemSelected(view, value);
    }

    /**
     * Thumbnails are decoded within 256 x 256 whatever the item's size; for example, a 1024 x 768
     * asset is sampled by 4 down to 256 x 192.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(
                BitmapLoader.loadThumbnail(context, new int[]{256, 256}, values[position]));
    }
}
