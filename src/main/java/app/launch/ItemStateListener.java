package app.launch;

/**
 * Callback receiving an item string together with an int state.
 */
public interface ItemStateListener {
    void onItemStateChanged(String item, int state);
}
