/*
 * Maps a list of drawable resource ids to thumbnail views for list widgets such as
 * HorizontalListView, which asks getView for every position once. Each call inflates a new
 * thumb_row view and shows the drawable at that position. FrameListAdapter reuses this by passing
 * frame thumbnail ids.
 */
package app.photo.video.editor.threedmirror.Extra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import app.photo.video.editor.threedmirror.R;

/** Shows each sticker drawable of the list as a thumbnail. */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> ids;

    public StickerAdapter(Context context, ArrayList<Integer> ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the item id, so ids stay distinct even when the list holds the same
        // drawable twice.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated on every call; passing false keeps it
        // detached while still taking the parent's layout params.
        ImageView thumb = (ImageView) LayoutInflater.from(context).inflate(R.layout.thumb_row, parent, false);
        thumb.setImageResource(ids.get(position));
        return thumb;
    }
}
