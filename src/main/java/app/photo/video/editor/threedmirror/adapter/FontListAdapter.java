package app.photo.video.editor.threedmirror.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// SKELETON: to be replaced.
public class FontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnFontClickListener {
        void onFontClick(View view, String value);
    }

    public FontListAdapter(String[] fonts, Context context) {
    }

    public void setOnFontClickListener(OnFontClickListener listener) {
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
