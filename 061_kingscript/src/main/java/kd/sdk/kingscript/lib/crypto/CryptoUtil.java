package kd.sdk.kingscript.lib.crypto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.sdk.kingscript.exception.ScriptException;

/**
 * Encrypted scripts are stored as a header line naming the crypto service, then the cipher text:
 * "#crypto:default\n..." ; a script without the header is plain text.
 */
public final class CryptoUtil {

    /**
     * Suffix of compiled scripts (the transpiler writes "a/b.ts" as "a/b.ts.c.min").
     */
    private static final String COMPILED_SUFFIX = ".c.min";

    private static final String HEADER = "#crypto:";

    private static final Map<String, CryptoService> services = new ConcurrentHashMap<>();

    static {
        // Registered in the static block, so the default service exists before any encrypt or
        // decrypt call.
        services.put(DefaultCryptoService.INSTANCE.getName(), DefaultCryptoService.INSTANCE);
    }

    private CryptoUtil() {
    }

    private static CryptoService get(String cryptoName) {
        CryptoService service = services.get(cryptoName);
        if (service == null) {
            throw new ScriptException("Crypto service not found: " + cryptoName);
        }
        return service;
    }

    /**
     * Whether the path names a compiled script, whose stored text may be encrypted.
     */
    public static boolean isCryptoScript(String scriptPath) {
        // E.g. "a/b.ts.c.min" is true and "a/b.ts" is false; a null path is false.
        return scriptPath != null && scriptPath.endsWith(COMPILED_SUFFIX);
    }

    /**
     * A null crypto name returns the script unchanged.
     */
    public static String encrypt(String cryptoName, String script) {
        if (cryptoName == null) {
            return script;
        }
        CryptoService service = get(cryptoName);
        // E.g. a service named "x" gives "#crypto:x\n" and then the cipher text.
        return HEADER + service.getName() + '\n' + service.encrypt(script);
    }

    /**
     * Text without the header is returned unchanged.
     */
    public static String decrypt(String content) {
        if (content == null || !content.startsWith(HEADER)) {
            return content;
        }
        // The first newline ends the header; a header without one cannot name a service.
        int eol = content.indexOf('\n');
        if (eol < 0) {
            throw new ScriptException("Bad encrypted script header");
        }
        // Trimming allows "\r\n" line ends and stray spaces around the name and the cipher text.
        String cryptoName = content.substring(HEADER.length(), eol).trim();
        // An unknown service name throws ScriptException.
        return get(cryptoName).decrypt(content.substring(eol + 1).trim());
    }
}
