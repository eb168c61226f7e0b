/*
 * Keeps bitmaps in a concurrent map under integer ids handed out by an atomic counter. A caller
 * stores a bitmap, keeps the returned id, and later fetches or removes the bitmap by that id.
 */
package ads.reward;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@AdsMarker
public class BitmapMemoryCache {
    Map<Integer, Bitmap> bitmaps = new ConcurrentHashMap<>();
    private AtomicInteger nextId = new AtomicInteger(0);

    public Bitmap getBitmap(Integer key) {
        return this.bitmaps.get(key);
    }

    public int storeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int id = this.nextId.getAndIncrement();
            this.bitmaps.put(id, bitmap);
            return id;
        }
        Logger.e("Bitmap is null. Skipping putting into the Memory Map.");
        // A null bitmap is not stored and gets -1, while stored ids count up from 0.
        return -1;
    }

    public void removeBitmap(Integer key) {
        this.bitmaps.remove(key);
    }
}
