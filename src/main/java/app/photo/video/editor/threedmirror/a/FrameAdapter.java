package app.photo.video.editor.threedmirror.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// SKELETON: to be replaced.
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface FrameSelectListener {
        void onItemSelected(View view, String value);
    }

    public FrameAdapter(String[] paths, Context context) {
    }

    public void setOnItemSelectedListener(FrameSelectListener listener) {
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
