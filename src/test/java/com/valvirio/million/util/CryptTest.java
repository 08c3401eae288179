package com.valvirio.million.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saved login data and HTTP payloads come back only under the key they were written with. */
@RunWith(RobolectricTestRunner.class)
public class CryptTest {
    @Test
    public void decodesOnlyUnderTheSameKey() throws Exception {
        byte[] sealed = Crypt.encode("13800000000\npassword1", "k1".getBytes());
        assertArrayEquals("13800000000\npassword1".getBytes("UTF-8"), Crypt.decode(sealed, "k1".getBytes()));
        assertNull(Crypt.decode(sealed, "k2".getBytes()));
    }
}
