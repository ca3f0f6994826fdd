package web.callback;

/**
 * Told each time a finger leaves the web view; implementers react in onTouchReleased.
 */
public interface WebDetachListener {

    void onTouchReleased();
}
