package app.photo.video.editor.threedmirror.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// SKELETON: to be replaced.
public class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ColorPickListener {
        void onColorPick(View view, String value);
    }

    public ColorListAdapter(String[] colors, Context context) {
    }

    public void setColorPickListener(ColorPickListener listener) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
