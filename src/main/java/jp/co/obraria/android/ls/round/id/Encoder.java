/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding under a constant key, and
 * exchanges them as Base64 text. encrypt draws a new 16-byte IV for each call and puts it before
 * the ciphertext. decrypt splits that same layout apart, so each one reads only the other's
 * framing. getDummyRandom, apart from this, builds a random alphanumeric string.
 */
package jp.co.obraria.android.ls.round.id;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encoder {
    public static final String CRYPT_SEED = "PLACEHOLDER_SEED";
    private static final String SECRET_KEY = "AES_KEY_16_BYTES";
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final int RANDOM_LENGTH = 20;

    public String encrypt(String originalSource) throws Exception {
        byte[] iv = getRandIv(CRYPT_SEED.getBytes());
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(), "AES"), new IvParameterSpec(iv));
        final byte[] originalBytes = originalSource.getBytes();
        // PKCS5 padding always adds 1 to 16 bytes, so a 20-byte input gives 32 cipher bytes and a
        // 32-byte input gives 48.
        final byte[] encryptBytes = cipher.doFinal(originalBytes);

        // IV followed by the cipher text
        final byte[] result = new byte[iv.length + encryptBytes.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encryptBytes, 0, result, iv.length, encryptBytes.length);

        // Base64.DEFAULT output uses '+' and '/' and adds line breaks, which the URL building in
        // Http must handle.
        return Base64.encodeToString(result, Base64.DEFAULT);
    }

    public String decrypt(String encrypted) throws Exception {
        final byte[] decryptBytes = Base64.decode(encrypted.getBytes(), Base64.DEFAULT);
        final byte[] iv = new byte[16]; // length of frametype(AES/CBC/PKCS5Padding) is always 16
        // If the input decodes to fewer than 16 bytes, this size is negative and the call throws.
        final byte[] resultBytes = new byte[decryptBytes.length - iv.length];

        System.arraycopy(decryptBytes, 0, iv, 0, iv.length);
        System.arraycopy(decryptBytes, iv.length, resultBytes, 0, resultBytes.length);

        final IvParameterSpec ips = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(), "AES"), ips);
        final byte[] originalBytes = cipher.doFinal(resultBytes);
        return new String(originalBytes);
    }

    /**
     * Returns 16 new SecureRandom bytes, one AES block, the IV length that decrypt reads back.
     */
    private byte[] getRandIv(byte[] seed) throws Exception{
        SecureRandom random = new SecureRandom();
        byte[] raw = new byte[16]; // 16
        random.nextBytes(raw);
        return raw;
    }

    /**
     * Builds "dummyValue-" and then RANDOM_LENGTH (20) characters from the 62-character
     * alphanumeric set, 31 characters in all.
     */
    public String getDummyRandom() {
        final Random rand = new Random();
        StringBuffer buf = new StringBuffer();
        buf.append("dummyValue-");
        for (int i = 0; i < Encoder.RANDOM_LENGTH; i++) {
            int val = rand.nextInt("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".length());
            buf.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(val));
        }
        return buf.toString();
    }

}
