/*
 * Checks, under Robolectric, how ShareFileUtils and SharedPrefUtils keep preferences: each value
 * written through them reads back as written, while the raw text in the file differs from it. The
 * first test signs a user in and reads that user's fields from the the_l file. The second covers a
 * plainly named file, a value written without encryption and the sticker file kept per user. When
 * raw text cannot be read as a value the utils wrote, they return that raw text, and a key never
 * written returns the default.
 */
package com.selvidor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.data.SignInBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored user data and the other preference files: encrypted at rest, read back as written;
 * plain and unreadable values fall back to the stored text as the code says.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedPrefsTest {

    /**
     * Its api field is read below for the expected message password of user 100001.
     */
    @Rule
    public StandInServers servers = new StandInServers();

    /**
     * Opens a file directly, bypassing the utils, so a test can read or write the raw stored text.
     */
    private static SharedPreferences file(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void theSignedInUsersDataIsStoredEncryptedAndReadBack() throws Exception {
        // The assertions below read what this sign-in stored in the_l.
        SignInBean bean = SignedIn.as("lin@example.com", "123456");

        assertEquals(bean.key, ShareFileUtils.getString("key", ""));
        assertEquals("100001", ShareFileUtils.getString("id", ""));
        assertEquals("Lin", ShareFileUtils.getString("name", ""));
        assertEquals("lin01", ShareFileUtils.getString("thelID", ""));
        assertEquals(bean.userBean.avatar, ShareFileUtils.getString("avatar", ""));
        assertEquals(servers.api.user(100001).getString("messagePassword"), ShareFileUtils.getString("message_password", ""));
        assertEquals("13800000001", ShareFileUtils.getString("cell", ""));
        // Getting "" back instead of the "-" default shows that wx was stored, with an empty
        // value.
        assertEquals("", ShareFileUtils.getString("wx", "-"));
        String stored = file("the_l").getString("key", "");
        // The raw text of key does not contain the key itself, so it is not stored plainly.
        assertFalse(stored, stored.contains(bean.key));

        // A value stored as plain text, and a key never stored.
        file("the_l").edit().putString("email", "lin@example.com").commit();
        // Raw text that is not an encrypted value comes back unchanged.
        assertEquals("lin@example.com", ShareFileUtils.getString("email", ""));
        // latitude was never written, so the default comes back.
        assertEquals("0.0", ShareFileUtils.getString("latitude", "0.0"));
    }

    @Test
    public void thePlainAndTheSignedFilesFallBackToTheStoredText() throws Exception {
        SharedPrefUtils.setString("block_file", "blacklist", "100004,100003");
        assertEquals("100004,100003", SharedPrefUtils.getString("block_file", "blacklist", ""));
        // The util reads the list back, but the raw text in block_file differs from it.
        assertNotEquals("100004,100003", file("block_file").getString("blacklist", ""));
        SharedPrefUtils.setStringWithoutEncrypt("photos", "all", "/sdcard/a.jpg,/sdcard/b.jpg");
        // getString also reads a value stored without encryption and returns it as it is.
        assertEquals("/sdcard/a.jpg,/sdcard/b.jpg", SharedPrefUtils.getString("photos", "all", ""));

        // The sticker file is signed and kept per user.
        ShareFileUtils.setString("id", "100001");
        SharedPrefUtils.setString("thel_stickers", "bought_sticker_packs", "3,5");
        assertEquals("3,5", SharedPrefUtils.getString("thel_stickers", "bought_sticker_packs", ""));
        // With id 100001 current, the sticker file is named thel_stickers100001: the base name
        // plus the id.
        SharedPreferences stickers = file("thel_stickers100001");
        String signed = stickers.getString("bought_sticker_packs", "");
        ShareFileUtils.setString("id", "100002");
        // With id 100002 the util reads another file that holds no packs, so the default comes
        // back.
        assertEquals("", SharedPrefUtils.getString("thel_stickers", "bought_sticker_packs", ""));
        ShareFileUtils.setString("id", "100001");

        // A changed byte fails the signature: the stored text comes back, not the packs.
        byte[] bytes = Base64.decode(signed, Base64.NO_WRAP);
        // Flipping one bit of one byte changes the value but keeps its length.
        bytes[20] ^= 1;
        String tampered = Base64.encodeToString(bytes, Base64.NO_WRAP);
        stickers.edit().putString("bought_sticker_packs", tampered).commit();
        // The util returns the tampered raw text, not the packs.
        assertEquals(tampered, SharedPrefUtils.getString("thel_stickers", "bought_sticker_packs", ""));
        // So does a value encrypted without the signature.
        String unsigned = AESEncryptor.encrypt("ENCRYPTION_KEY_PLACEHOLDER", "3,5,7");
        stickers.edit().putString("bought_sticker_packs", unsigned).commit();
        // A value encrypted without the signature also comes back as stored.
        assertEquals(unsigned, SharedPrefUtils.getString("thel_stickers", "bought_sticker_packs", ""));
    }
}
