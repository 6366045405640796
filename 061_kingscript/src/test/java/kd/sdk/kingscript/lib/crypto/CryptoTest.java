/*
 * Round-trips script text through CryptoUtil. Encrypting under a named crypto adds a
 * "#crypto:<name>" header line and hides the source, and decryption restores it. A null name and
 * unheadered text pass through unchanged, and an unknown name raises a ScriptException.
 */
package kd.sdk.kingscript.lib.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.sdk.kingscript.exception.ScriptException;

class CryptoTest {

    @Test
    void encryptedScriptDecryptsToTheSameText() {
        // The non-ASCII literal checks that such characters survive the round trip.
        String js = "var a=6;console.log('答案',a*7)";
        String encrypted = CryptoUtil.encrypt("default", js);
        assertTrue(encrypted.startsWith("#crypto:default\n"));
        assertFalse(encrypted.contains("console"));
        assertEquals(js, CryptoUtil.decrypt(encrypted));
    }

    @Test
    void noCryptoNameKeepsPlainTextAndUnknownNameFails() {
        assertEquals("var a=1", CryptoUtil.encrypt(null, "var a=1"));
        assertEquals("var a=1", CryptoUtil.decrypt("var a=1"));
        assertThrows(ScriptException.class, () -> CryptoUtil.encrypt("nope", "var a=1"));
    }
}
