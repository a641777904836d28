/*
 * Plays a short delete sound through one static SoundPool limited to a single stream. init must
 * run first: it loads the fixed system sound and stores its id, which playDeleteSound then plays
 * at most once per 100 ms. release frees the pool; afterwards plays do nothing until init builds a
 * new pool and reloads the sound.
 */
package app.launch;

import android.content.ContentResolver;
import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

public final class SoundPlayer {
    public static final SoundPlayer INSTANCE = new SoundPlayer();
    private static SoundPool soundPool;

    private static long lastPlayTime = 0L;

    private static Integer soundId = null;

    private static WeakReference<android.content.ContentResolver> contentResolverRef = null;

    private SoundPlayer() {
    }

    private void playSound(Integer soundId) {
        Log.d("SoundPoolUtils", "<playSound> " + soundId);
        if (soundId != null) {
            try {
                int sid = soundId;
                long currentTime = System.currentTimeMillis();
                // Example: plays at 1000 and 1050 ms drop the second, since 50 < 100, while a play
                // at 1100 goes through; dropped calls leave lastPlayTime unchanged.
                if (currentTime - lastPlayTime < 100L) {
                    return;
                }
                lastPlayTime = currentTime;
                if (soundPool != null) {
                    soundPool.play(sid, 1.0F, 1.0F, 0, 0, 1.0F);
                }
                Log.d("SoundPoolUtils", "<playSound> " + soundId + " complete");
            } catch (Exception e) {
                Log.e("SoundPoolUtils", "<playSound> Exception: ", e);
                // Any failure releases the pool; soundId is kept, but later plays find no pool and
                // do nothing until init runs again.
                release();
            }
        }
    }

    private Integer prepareSound(String soundPath) {
        Log.d("SoundPoolUtils", "<prepareSound>");
        if (!new File(soundPath).exists()) {
            Log.e("SoundPoolUtils", "<prepareSound> sound file not exist");
            // A missing file leaves soundId null, which makes playDeleteSound only log.
            return null;
        }
        if (soundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            soundPool = builder.build();
        }
        SoundPool currentSoundPool = soundPool;
        // Each init loads the file again into the existing pool and replaces soundId with the new
        // id.
        Integer mSoundId = currentSoundPool != null ? currentSoundPool.load(soundPath, 1) : null;
        Log.d("SoundPoolUtils", "<prepareSound> mSoundId = " + mSoundId);
        return mSoundId;
    }

    /**
     * Loads the delete sound so that playDeleteSound() can play it.
     * 
     * @param context Application or Activity context used to access ContentResolver
     */
    public void init(Context context) {
        contentResolverRef = new WeakReference<>(context.getContentResolver());
        soundId = prepareSound("/system/product/media/audio/ui/delete.ogg");
    }

    public void playDeleteSound() {
        playSound(soundId);
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
    }
}
