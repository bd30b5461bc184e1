package app.photo.video.editor.threedmirror.Extra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

// SKELETON: to be replaced.
public class StickerAdapter extends BaseAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> ids) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
