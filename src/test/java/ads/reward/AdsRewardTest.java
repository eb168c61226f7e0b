/*
 * Checks the ad support types under Robolectric: bitmap cache ids, settings that round-trip
 * through JSON text, AdResponseParcel round trips and its handling of unknown fields and
 * overreads, default cache options, the API wrapper's clients and handlers, futures that are
 * already done, merging a pending result into a target, and getting a creator from its remote
 * class.
 */
package ads.reward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.evbevan.educatorfeecalculator.AppTest;
import com.google.android.gms.ads.reward.RewardedVideoAdCreatorImpl;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdsRewardTest extends AppTest {
    @Test
    public void bitmapsAreKeptUnderIdsCountingUpAndNullIsRefused() {
        BitmapMemoryCache cache = new BitmapMemoryCache();
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The first store gets id 0 and the next gets 1, so ids count up from zero.
        assertEquals(0, cache.storeBitmap(first));
        assertEquals(1, cache.storeBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        // Null is refused with -1 rather than taking an id.
        assertEquals(-1, cache.storeBitmap(null));
        assertSame(first, cache.getBitmap(0));
        cache.removeBitmap(0);
        // After removal, the id gives null.
        assertNull(cache.getBitmap(0));
    }

    @Test
    public void settingsGoToAStringAndBackAndMissingKeysTakeTheirDefaults() {
        PersistentSettings settings = new PersistentSettings();
        settings.adUnitId = "unit-7";
        settings.expireTime = 1234567890123L;
        settings.locale = "en_AU";
        // Reads back the text that toString wrote, which must restore every field set above.
        PersistentSettings read = new PersistentSettings(settings.toString());
        assertEquals("unit-7", read.adUnitId);
        assertEquals(1234567890123L, read.expireTime);
        assertEquals("en_AU", read.locale);

        // Key 0 carries adUnitId; the keys left out must take their defaults, -1 for expireTime
        // and the asserted string for platform.
        PersistentSettings partial = new PersistentSettings("{\"0\":\"unit-8\"}");
        assertEquals("unit-8", partial.adUnitId);
        assertEquals(-1, partial.expireTime);
        assertEquals("E", partial.platform);
        // Text that is not JSON decodes to null rather than throwing.
        assertNull(MapCodec.decode("not json"));
    }

    /**
     * Writes the response and rewinds the parcel, so a reader starts at its first byte.
     */
    private static Parcel written(AdResponseParcel response) {
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void adResponseGoesThroughAParcelAndBack() {
        byte[][] arrays = {{1, 2}, {3}};
        AdResponseParcel response = new AdResponseParcel(new AdSizeParcel(320, 50), "ad".getBytes(StandardCharsets.UTF_8),
                new int[] {4, 5}, new String[] {"a", "b"}, null, arrays, false);
        AdResponseParcel read = AdResponseParcel.CREATOR.fromParcel(written(response));
        assertEquals(320, read.sizeParcel.width);
        assertEquals(50, read.sizeParcel.height);
        assertArrayEquals("ad".getBytes(StandardCharsets.UTF_8), read.bytes);
        assertArrayEquals(new int[] {4, 5}, read.values);
        assertArrayEquals(new String[] {"a", "b"}, read.strings);
        assertNull(read.extraValues);
        assertArrayEquals(arrays, read.byteArrays);
        assertFalse(read.flag);
    }

    @Test
    public void unknownFieldsAreSkippedAndAnOverreadIsRefused() {
        Parcel parcel = Parcel.obtain();
        // Builds a parcel by hand as a writer with an extra field would: field 42 is not one
        // AdResponseParcel reads, while field 4 is its int array.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeStringArray(parcel, 42, new String[] {"from a newer writer"}, false);
        SafeParcelWriter.writeIntArray(parcel, 4, new int[] {9}, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        // The reader must skip field 42 by its declared length and still read field 4.
        AdResponseParcel read = AdResponseParcel.CREATOR.fromParcel(parcel);
        assertArrayEquals(new int[] {9}, read.values);
        // The flag was never written, yet it reads true, so an absent flag field leaves it true.
        assertTrue(read.flag);

        Parcel shortened = written(new AdResponseParcel(null, null, new int[] {1, 2, 3}, null, null, null, true));
        // The int at offset 4 is the size the object header declares. Writing 4 there makes the
        // declared end fall before the fields, so reading past it must throw ParseException.
        shortened.setDataPosition(4);
        shortened.writeInt(4);
        shortened.setDataPosition(0);
        try {
            AdResponseParcel.CREATOR.fromParcel(shortened);
            fail("an overread was accepted");
        } catch (SafeParcelReader.ParseException expected) {
            assertTrue(expected.getMessage().startsWith("Overread allowed size end="));
        }
    }

    @Test
    public void defaultCacheOptionsHaveEveryFlagOffAndNoValues() {
        CacheOptions options = CacheOptions.DEFAULT;
        // Every flag of DEFAULT is off and every value is null.
        assertFalse(options.isEnabled() || options.isSupportsSaving() || options.isAllowGuest() || options.isForceRefresh());
        assertNull(options.getAccountName());
        assertNull(options.getScopeId());
        assertNull(options.getStartTime());
        assertNull(options.getEndTime());
    }

    @Test
    public void wrapperGivesEveryConnectionItsOneClientAndANewHandlerEachCall() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty anonymous builder: the test needs only its identity, not any client it builds.
        Api.AbstractClientBuilder<CacheClient, CacheOptions> builder = new Api.AbstractClientBuilder<CacheClient, CacheOptions>() {
        };
        CacheClient client = new CacheClient();
        ClientRegistry registry = new ClientRegistry();
        GoogleApiWrapper<CacheOptions> wrapper = new GoogleApiWrapper<>(context, new Api<>("cache", builder),
                Looper.getMainLooper(), client, registry, new ClientSettings(), builder);
        // Building a wrapper registers it in ClientRegistry's shared list with no call from the
        // test.
        assertTrue(ClientRegistry.isRegistered(wrapper));
        // The client passed in comes back for each connection, whatever the looper, and each
        // connection is recorded, so the registry then holds two.
        assertSame(client, wrapper.buildClient(Looper.getMainLooper(), new ApiManager.ApiConnection<>()));
        assertSame(client, wrapper.buildClient(Looper.myLooper(), new ApiManager.ApiConnection<>()));
        assertEquals(2, registry.connections.size());
        Handler handler = new Handler(Looper.getMainLooper());
        ConnectionHandler first = wrapper.createConnectionHandler(context, handler);
        // Each call makes a new ConnectionHandler, and all of them share the one builder.
        assertNotSame(first, wrapper.createConnectionHandler(context, handler));
        assertSame(builder, first.clientBuilder);
    }

    @Test
    public void nullFutureIsAlreadyDone() throws Exception {
        // The future is done at once and holds null, whatever data is given.
        Future<String> future = new NullFutureStringProvider().fetchString("anything");
        assertTrue(future.isDone());
        assertNull(future.get());
    }

    @Test
    public void pendingWorkIsAwaitedThenItsResultMergedIntoTheTarget() throws Exception {
        // The pending result holds price 2 and unit banner, while the target already holds price 1
        // and shown true.
        final AdResultTarget result = new AdResultTarget().put("price", 2).put("unit", "banner");
        // Sleeps 100 ms so the work is still running when call starts, which makes call wait on
        // it.
        final Future<?> pending = Executors.newSingleThreadExecutor().submit(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        AdResponseSource source = new AdResponseSource() {
            @Override
            public Future<?> getPendingFuture() {
                return pending;
            }

            @Override
            public AdResultTarget getResult() {
                return result;
            }
        };
        AdResultTarget target = new AdResultTarget().put("price", 1).put("shown", true);
        // call must return only after pending is done, and then merge the source's result into the
        // target.
        new DeferredResultCallable(source, target).call();
        assertTrue(pending.isDone());
        // Merged values replace same-named ones, and shown, absent from the result, stays.
        assertEquals(2, target.get("price"));
        assertEquals("banner", target.get("unit"));
        assertEquals(true, target.get("shown"));
        try {
            // Broken bytes must throw MessageFormatException rather than merge part of them.
            MessageUtil.mergeFrom(target, "{broken".getBytes(StandardCharsets.UTF_8));
            fail("broken bytes were merged");
        } catch (MessageFormatException expected) {
        }
    }

    @Test
    public void proxyGetsTheCreatorFromTheRemoteClass() {
        // Goes through RemoteCreator's reflective load; the object returned must be a
        // RewardedVideoAdCreatorImpl.
        Object creator = new RewardedVideoAdCreatorProxy().getRemoteCreatorInstance();
        assertTrue(creator instanceof RewardedVideoAdCreatorImpl);
    }
}
