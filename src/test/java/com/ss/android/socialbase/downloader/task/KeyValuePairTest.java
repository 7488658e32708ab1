/*
 * Writes a KeyValuePair to a Parcel, rewinds to position 0 and reads it back through CREATOR. The
 * rewind is needed because writing leaves the position at the end, where a read would find
 * nothing.
 */
package com.ss.android.socialbase.downloader.task;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyValuePairTest {

    @Test
    public void survivesParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new KeyValuePair("Range", "bytes=0-").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        KeyValuePair pair = KeyValuePair.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Range", pair.getKey());
        assertEquals("bytes=0-", pair.getValue());
    }
}
