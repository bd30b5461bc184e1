/*
 * This is a callback interface with a single no-argument method, onDeselect.
 */
package app.photo.video.editor.threedmirror.Extra.callback;

public interface EditCallback {
    void onDeselect();
}
