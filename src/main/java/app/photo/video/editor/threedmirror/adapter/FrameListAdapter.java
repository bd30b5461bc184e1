package app.photo.video.editor.threedmirror.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import app.photo.video.editor.threedmirror.R;

/** Shows each frame's thumbnail drawable. */
public class FrameListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FrameItem> frames;

    public FrameListAdapter(Context context, ArrayList<FrameItem> frames) {
        this.context = context;
        this.frames = frames;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumb = (ImageView) LayoutInflater.from(context).inflate(R.layout.thumb_row, parent, false);
        thumb.setImageResource(frames.get(position).getThumbResId());
        return thumb;
    }
}
