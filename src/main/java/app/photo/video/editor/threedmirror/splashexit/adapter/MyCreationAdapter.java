/*
 * Binds a list of saved image paths to RecyclerView rows and routes each row's three taps back to
 * the owning screen through ItemActionListener. Each Holder registers itself as the click listener
 * of the image and both buttons, tells them apart when clicked, and reports the row's adapter
 * position at that moment. The screen decides what zoom, share and delete do, and must notify the
 * adapter after it changes the list.
 */
package app.photo.video.editor.threedmirror.splashexit.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.photo.video.editor.threedmirror.R;

import java.util.ArrayList;

/** One row per saved image: the image (tap to zoom), a share and a delete button. */
public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.Holder> {
    /**
     * Each callback gets the adapter position, which indexes the paths list passed to the
     * constructor.
     */
    public interface ItemActionListener {
        void zoomImage(int position);

        void shareImage(int position);

        void deleteImage(int position);
    }

    private Context context;
    private ItemActionListener listener;
    // The caller's list itself, so its changes show after notifyDataSetChanged.
    private ArrayList<String> paths;

    public MyCreationAdapter(Context context, ItemActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // gives the row layout params suited to it.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_mycreation, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The path string is parsed into a Uri on every bind, and the ImageView loads the image
        // from it.
        holder.image.setImageURI(Uri.parse(paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_row_image);
            image.setOnClickListener(this);
            view.findViewById(R.id.btn_row_share).setOnClickListener(this);
            view.findViewById(R.id.btn_row_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time rather than bind time, so rows added or removed
            // above do not leave a stale index. It is forwarded as it is, including
            // RecyclerView.NO_POSITION (-1) while a layout is pending.
            int position = getAdapterPosition();
            // The image is matched by reference, and any view that is neither the image nor the
            // share button counts as delete. Only these three views should be given this listener.
            if (view == image) {
                listener.zoomImage(position);
            } else if (view.getId() == R.id.btn_row_share) {
                listener.shareImage(position);
            } else {
                listener.deleteImage(position);
            }
        }
    }
}
