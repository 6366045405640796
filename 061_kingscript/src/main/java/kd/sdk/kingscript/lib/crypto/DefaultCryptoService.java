/*
 * Encrypts and decrypts script text with AES in CBC mode with PKCS5 padding, turning UTF-8 text
 * into Base64 ciphertext and back. Key and IV are 16-byte slices of a fixed byte table, each
 * chosen by an offset. The constructor fills one pool of encrypt ciphers and one pool of decrypt
 * ciphers. Each call borrows a cipher under its pool's lock, uses it outside the lock and returns
 * it in a finally block, so each cipher serves one thread at a time.
 */
package kd.sdk.kingscript.lib.crypto;

import java.util.Base64;
import java.util.LinkedList;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.sdk.kingscript.exception.ScriptException;

public class DefaultCryptoService implements CryptoService {

  private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
  
  /**
   * magic key: key and IV are 16-byte slices of this array; fill in the real key material.
   */
  private static final byte[] MAGIC_KEY = new byte[128];
  
  private static final String CHARSET_NAME = "UTF-8";
  
  /**
   * The key comes from offset 0 and the IV from offset 16, so they use table bytes 0–15 and 16–31.
   */
  static final DefaultCryptoService INSTANCE = new DefaultCryptoService("default", 0, 16);
  
  private final String name;
  
  private final LinkedList<Cipher> encryptCipherList = new LinkedList<>();
  
  private final LinkedList<Cipher> decryptCipherList = new LinkedList<>();
  
  private static byte[] getKey(int version) {
    // The version is a start offset into the table; with 128 bytes, only offsets below 112 pass
    // this check.
    if (version >= MAGIC_KEY.length - 16)
      throw new IllegalArgumentException(
          "Key version number " + version + " is not in [0," + (MAGIC_KEY.length - 16) + ").");
    byte[] key_bs = new byte[16];
    System.arraycopy(MAGIC_KEY, version, key_bs, 0, 16);
    return key_bs;
  }
  
  private static byte[] getIV(int version) {
    if (version >= MAGIC_KEY.length - 16)
      throw new IllegalArgumentException(
          "IV version number " + version + " is not in [0," + (MAGIC_KEY.length - 16) + ").");
    byte[] iv_bs = new byte[16];
    System.arraycopy(MAGIC_KEY, version, iv_bs, 0, 16);
    return iv_bs;
  }
  
  protected DefaultCryptoService(String name, int keyVersion, int ivVersion) {
    // The pool size is the processor count but at least 4: 2 processors give 4 cipher pairs, and
    // 12 processors give 12.
    this(name, getKey(keyVersion), getIV(ivVersion), Math.max(Runtime.getRuntime().availableProcessors(), 4));
  }
  
  protected DefaultCryptoService(String name, byte[] key, byte[] iv, int concurrencyLevel) {
    CryptoService.checkName(name);
    
    this.name = name;
    
    SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
    IvParameterSpec ivSpec = new IvParameterSpec(iv);
    
    try {
      for (int i = 0; i < concurrencyLevel; i++) {
        Cipher encryptCipher = Cipher.getInstance(ALGORITHM);
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        encryptCipherList.add(encryptCipher);
        
        Cipher decryptCipher = Cipher.getInstance(ALGORITHM);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        decryptCipherList.add(decryptCipher);
      }
    } catch (Exception e) {
      throw ScriptException.asRuntime(e);
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public String encrypt(String script) {
    try {
      // Function cannot throw checked exceptions, hence the inner wrap; doFinal resets the cipher
      // to its initialised state, so it can go back into the pool.
      byte[] bs = syncCall(encryptCipherList, cipher -> {
        try {
          return cipher.doFinal(script.getBytes(CHARSET_NAME));
        } catch (Exception e) {
          throw ScriptException.asRuntime(e);
        }
      });
      return new String(Base64.getEncoder().encode(bs), CHARSET_NAME);
    } catch (Exception e) {
      throw ScriptException.asRuntime(e);
    }
  }
  
  private byte[] syncCall(LinkedList<Cipher> cipherList, Function<Cipher, byte[]> call) throws Exception {
    Cipher cipher;
    synchronized (cipherList) {
      // This is a loop because notifyAll wakes every waiter, and another thread may take the
      // returned cipher first.
      while (cipherList.isEmpty())
        cipherList.wait();
      cipher = cipherList.removeLast();
    }
    try {
      return call.apply(cipher);
    }
    
    finally {
      // Returning the cipher in finally keeps the pool size constant even when the call throws, so
      // waiting threads still get a cipher.
      synchronized (cipherList) {
        cipherList.add(cipher);
        cipherList.notifyAll();
      }
    }
  }
  
  @Override
  public String decrypt(String encryptedScript) {
    try {
      byte[] bs = syncCall(decryptCipherList, cipher -> {
        try {
          return cipher.doFinal(Base64.getDecoder().decode(encryptedScript.getBytes(CHARSET_NAME)));
        } catch (Exception e) {
          throw ScriptException.asRuntime(e);
        }
      });
      return new String(bs, CHARSET_NAME);
    } catch (Exception e) {
      throw ScriptException.asRuntime(e);
    }
  }
}
