package app.photo.video.editor.threedmirror.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// SKELETON: to be replaced.
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ColorSelectListener {
        void onItemSelected(View view, String value);
    }

    public ColorAdapter(String[] colors, Context context, int size) {
    }

    public void setOnItemSelectedListener(ColorSelectListener listener) {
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
