/*
 * Checks that both DESUtil encryptions can be reversed with DESUtil.KEY. Des3 gives Base64 that
 * des3DecodeECB opens with the full key. The pay-parameter output is Base64 that a plain DES
 * cipher opens, keyed on the first eight key characters.
 */
package com.nornetia.gameplus.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push server info request and the h5 pay parameters are encrypted with the SDK's key. */
@RunWith(RobolectricTestRunner.class)
public class DESUtilTest {
    @Test
    public void des3RoundTripsWithTheKey() throws Exception {
        String sealed = DESUtil.Des3("{\"_t\":\"1\",\"_c\":\"abc\"}");
        // Des3 returns Base64 text, so it is decoded to raw bytes before the ECB decrypt.
        byte[] plain = DESUtil.des3DecodeECB(DESUtil.KEY.getBytes(), Base64.decode(sealed, Base64.DEFAULT));
        assertEquals("{\"_t\":\"1\",\"_c\":\"abc\"}", new String(plain, "UTF-8"));
    }

    @Test
    public void payParametersAreEncrypted() throws Exception {
        String sealed = DESUtil.desForPayParameters("phoneid=13800000000&money=4.18");
        Cipher des = Cipher.getInstance("DES");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DESUtil.KEY.substring(0, 8).getBytes())));
        byte[] plain = des.doFinal(Base64.decode(sealed, Base64.NO_WRAP));
        assertEquals("phoneid=13800000000&money=4.18", new String(plain, "UTF-8"));
    }
}
