package kd.sdk.kingscript.lib.crypto;

/**
 * Encrypts compiled scripts and decrypts them again; the name goes into the header of each
 * encrypted script, so it may hold only letters, digits, '_', '-' and '.'.
 */
public interface CryptoService {

    static void checkName(String name) {
        // \w allows letters, digits and '_'. A '\n' in the name would end the header line early on
        // decrypt.
        if (name == null || !name.matches("[\\w.\\-]+")) {
            throw new IllegalArgumentException("Invalid crypto service name: " + name);
        }
    }

    String getName();

    String encrypt(String script);

    String decrypt(String encryptedScript);
}
