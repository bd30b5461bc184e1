/*
 * Turns a list of FrameItem into a StickerAdapter over their thumbnail ids, so each frame shows as
 * a thumbnail and keeps its position as its item id.
 */
package app.photo.video.editor.threedmirror.adapter;

import android.content.Context;

import java.util.ArrayList;

import app.photo.video.editor.threedmirror.Extra.StickerAdapter;

/** Shows each frame's thumbnail drawable, as StickerAdapter shows a sticker's. */
public class FrameListAdapter extends StickerAdapter {
    public FrameListAdapter(Context context, ArrayList<FrameItem> frames) {
        super(context, thumbIds(frames));
    }

    /**
     * This must be static because it runs before super; the ids keep the list's order, e.g. frames
     * with thumbs A and B give [A, B].
     */
    private static ArrayList<Integer> thumbIds(ArrayList<FrameItem> frames) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (FrameItem frame : frames) {
            ids.add(frame.getThumbResId());
        }
        return ids;
    }
}
