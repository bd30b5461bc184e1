package app.photo.video.editor.threedmirror.adapter;

/** One frame of the photo editor's list: its thumbnail and the frame it shows. */
public class FrameItem {
    private final int thumbResId;
    private final int frameResId;

    public FrameItem(int thumbResId, int frameResId) {
        this.thumbResId = thumbResId;
        this.frameResId = frameResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public int getFrameResId() {
        return frameResId;
    }
}
