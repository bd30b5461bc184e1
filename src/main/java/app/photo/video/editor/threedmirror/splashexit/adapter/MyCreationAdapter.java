package app.photo.video.editor.threedmirror.splashexit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

// SKELETON: to be replaced.
public class MyCreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemActionListener {
        void zoomImage(int position);

        void shareImage(int position);

        void deleteImage(int position);
    }

    public MyCreationAdapter(Context context, ItemActionListener listener, ArrayList<String> paths) {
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
