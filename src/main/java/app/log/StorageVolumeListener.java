/*
 * Callbacks for storage volume mount, unmount, refresh and change events.
 */
package app.log;

import android.os.storage.StorageVolume;

public interface StorageVolumeListener {

    void onUnmounted();

    void onRefresh();

    void onVolumeChanged(StorageVolume volume);

    void onMounted();
}
