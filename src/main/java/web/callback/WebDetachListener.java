package web.callback;

/**
 * Single-callback listener; implementers react in onDetach2.
 */
public interface WebDetachListener {

    void onDetach2();
}
