/*
 * Static helpers for app-signature checks, digests, Base64 and symmetric encryption.
 * getKeystoreHash reads the first signing certificate of the running package through
 * PackageManager and returns a Base64 SHA digest of it, which the signature checks feed into
 * digestMD5. Digests are rendered as hex strings by digestToString, md5, byte2HexFormatted or
 * bytesToHex. DES helpers exchange Base64 ciphertext, while the AES helpers exchange lower-case
 * hex and share one static Cipher that every call re-initializes. Because of that shared Cipher,
 * each public AES method is synchronized or delegates to one that is. Errors are mostly printed
 * and turned into a null or false result rather than rethrown.
 */
package com.telmera.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.telmera.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Util methods to manage security.
 */
public class Security {
    /**
     * Lazily created by getInstance; every helper shown is static, so the instance carries no
     * state.
     */
    private static Security mInstance;

    /**
     * Shared by all AES calls: created once, then re-initialized with a new key and IV on every
     * getCipherAES call. The synchronized callers keep one call's init and doFinal from
     * interleaving with another's.
     */
    private static Cipher mCipherAES;

    public static Security getInstance() {
        if(mInstance == null) {
            mInstance = new Security();
        }
        return mInstance;
    }

    private Security() { }

    /** TAG of the lib. */
    public static String TAG = "Security";
    /**
     * Charset names passed to getBytes and new String; those overloads declare
     * UnsupportedEncodingException, which the callers catch.
     */
    private static String UTF8 = "UTF-8"; //$NON-NLS-1$
    private static String ASCII = "ASCII"; //$NON-NLS-1$

    /**
     * Retrieves the KeyStore hash.
     * @param c the application's context
     * @return the KeyStore hash or <code>null</code> on error or if there is no sign
     */
    public static String getKeystoreHash(Context c) {
        String packageName = null;
        String signature = null;
        try {
            // The package name comes from ApplicationInfo, so the hash is of the app running this
            // code.
            packageName = c.getApplicationInfo().packageName;
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed; a null array throws here and ends in the generic
            // catch, returning null.
            if (signatures.length > 0) {
                Signature sign = signatures[0];
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(sign.toByteArray());
                // Flag 0 is Base64.DEFAULT, so the encoded digest carries line breaks; callers use
                // the string exactly as returned, line breaks included.
                signature = new String(Base64.encode(messageDigest.digest(), 0));
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null when the package has no signature or any step throws.
        return signature;
    }

    /**
     * Checks the signature.
     * @param c application's context
     * @param signature signature to be checked
     * @return <code>true</code> when the signature passed the checking, otherwise <code>false</code>
     */
    public static boolean checkSignature(Context c, String signature) {
        boolean verifiedSignature = false;
        try {
            // If getKeystoreHash returns null, or signature is null, the resulting exception is
            // caught and the result stays false.
            String sig = digestMD5(getKeystoreHash(c));
            verifiedSignature = signature.equals(sig);
        } catch (Exception e) {
            LogUtil.e("Exception", e.toString());
        }
        return verifiedSignature;
    }

    /**
     * Checks the signature.<br/>
     * <b><u>WITHOUT PARAMETER</u></b>
     * @param c application's context
     * @return <code>true</code> when the signature passed the checking, otherwise <code>false</code>
     */
    public static boolean checkSignature(Context c) {
        boolean result = false;
        try {
            // Same digest as the two-argument form, but compared with a literal written in the
            // code instead of a caller value.
            String sig = Security.digestMD5(getKeystoreHash(c));
            result = "".equals(sig); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets the X509Certificate in SHA1 fingerprint.
     * @param context Application's context
     * @return X509Certificate in SHA1 fingerprint
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        String hexString = null;
        try {
            // SHA1 is taken over the DER encoding of the whole first certificate, not over the
            // signature bytes that getKeystoreHash uses.
            packageInfo = packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        byte[] certificateBytes = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(certificateBytes);
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance(""); //$NON-NLS-1$
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) certificateFactory.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        byte[] publicKey = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1"); //$NON-NLS-1$
            publicKey = messageDigest.digest(cert.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Formats bytes as upper-case hex pairs joined by colons, e.g. {10, -1} gives "0A:FF".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Negative bytes sign-extend, e.g. -1 gives "ffffffff"; the two checks below left-pad
            // single digits and keep only the last two characters.
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) {
                h = "0" + h; //$NON-NLS-1$
            }
            if (l > 2) {
                h = h.substring(l - 2, l);
            }
            str.append(h.toUpperCase());
            if (i < arr.length - 1) {
                str.append(':');
            }
        }
        return str.toString();
    }

    /**
     * Digest with the SHA1.
     * @param value the entry
     * @return the digest
     */
    public static String digestSHA1(final String value) {
        return digestSHA1(value, false);
    }

    /**
     * Digest with the SHA1.
     * @param value the entry
     * @param handler defines the encoding base64
     * @return the digest
     */
    public static String digestSHA1(final String value, final boolean handler) {
        String sha1 = null;

        try {
            // True hashes the ASCII bytes and returns Base64 (DEFAULT, so with line breaks); false
            // hashes the UTF-8 bytes and returns hex.
            if (handler) {
                MessageDigest sha = MessageDigest.getInstance("SHA1");
                sha.update(value.getBytes(ASCII));
                sha1 = Base64.encodeToString(sha.digest(), Base64.DEFAULT);
            } else {
                MessageDigest sha = MessageDigest.getInstance("SHA1");
                sha.update(value.getBytes(UTF8), 0, value.getBytes(UTF8).length);
                // A SHA1 digest is 20 bytes, hence 40 hex digits; padding restores leading zeros
                // that BigInteger drops.
                sha1 = digestToString(sha.digest(), 40);

            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        return sha1;

    }

    /**
     * Digest with the MD5.
     * @param value the entry
     * @return the digest
     */
    public static String digestMD5(String value) {
        String regResult = null;
        try {
            MessageDigest ps = MessageDigest.getInstance("");
            // The length passed is the char count of the string, while the bytes come from the
            // platform default charset.
            ps.update(value.getBytes(), 0, value.length());
            // Left-pads the hex to 32 digits.
            regResult = digestToString(ps.digest(), 32);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return regResult;
    }

    /**
     * Digest with the MD5, as a lower-case hex string.
     * @param value the entry
     * @return the digest or <code>null</code> on error
     */
    public static final String md5(final String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(value.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0, length = messageDigest.length; i < length; i++) {
                // Masking with 0xFF avoids sign extension, and the loop left-pads, so 0x05 becomes
                // "05"; output is always two lower-case digits per byte.
                String h = Integer.toHexString(messageDigest[i] & 0xFF);
                while (h.length() < 2) {
                    h = "0" + h; //$NON-NLS-1$
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Convert byte tab to string.
     * @param digest the digest bytes
     * @param size the minimal length of the result, left-padded with zeros
     * @return the hex string or <code>null</code> when there is no digest
     */
    private static String digestToString(byte[] digest, int size) {
        String regResult = null;
        // The padding target only applies when there is a digest; a null digest returns null.
        int range = (digest != null ? size : 0);
        if (digest != null) {
            // Signum 1 reads the bytes as a positive number, so the top bit is not a sign;
            // toString(16) drops leading zeros, e.g. {0x00, 0x0f} gives "f", which size 4 pads to
            // "000f".
            regResult = new BigInteger(1, digest).toString(16);
            while (regResult.length() < range) {
                regResult = "0" + regResult; //$NON-NLS-1$
            }
        }
        return regResult;
    }

    /**
     * Base64 encoding.
     * @param password the entry
     * @return the encoded password or <code>null</code> on error
     */
    public static String encodeBase64(String password) {
        try {
            // DEFAULT flag, so the result carries line breaks; a null input throws and returns
            // null.
            byte[] data = Base64.encode(password.getBytes(UTF8), Base64.DEFAULT);
            return new String(data, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 decoding.
     * @param password the entry
     * @return the decoded password or <code>null</code> on error
     */
    public static String decodeBase64(String password) {
        try {
            byte[] data = Base64.decode(password.getBytes(UTF8), Base64.DEFAULT);
            return new String(data, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Encryption DES, return encrypted value */
    public static String encryptDES(String secret, String textToEncrypt) {
        String base64EncryptedString = null;
        try {
            // DESKeySpec keeps the first 8 bytes of the secret's UTF-8 encoding and throws if
            // there are fewer, which ends in a null result.
            final DESKeySpec key = new DESKeySpec(secret.getBytes("UTF-8")); //$NON-NLS-1$
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES"); //$NON-NLS-1$
            final SecretKey secretKey = keyFactory.generateSecret(key);
            byte[] plainTextBytes = textToEncrypt.getBytes("UTF-8"); //$NON-NLS-1$
            // No mode or padding is named, so the provider's default transformation for DES is
            // used; decryptDES must request the same name to reverse it.
            final Cipher cipher = Cipher.getInstance("DES"); //$NON-NLS-1$
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            final byte[] base64EncryptedBytes = cipher.doFinal(plainTextBytes);
            base64EncryptedString = Base64.encodeToString(base64EncryptedBytes, Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return base64EncryptedString;

    }

    /** Decryption DES, return decrypted value */
    public static String decryptDES(String secret, String key) {

        // The second argument is the Base64 ciphertext produced by encryptDES; the result is the
        // UTF-8 plaintext or null on any failure.
        String decrypt = null;
        try {
            final DESKeySpec keySpec = new DESKeySpec(secret.getBytes("UTF-8")); //$NON-NLS-1$
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES"); //$NON-NLS-1$
            final SecretKey myDesKey = keyFactory.generateSecret(keySpec);
            // Decode base64 to get bytes
            byte[] dec = Base64.decode(key, Base64.DEFAULT);
            // Decrypt
            Cipher cipher = Cipher.getInstance("DES"); //$NON-NLS-1$
            // A wrong secret or altered ciphertext usually surfaces from doFinal as
            // BadPaddingException.
            cipher.init(Cipher.DECRYPT_MODE, myDesKey);
            byte[] decrypted = cipher.doFinal(dec);
            // Decode using utf-8
            decrypt = new String(decrypted, "UTF-8"); //$NON-NLS-1$
        } catch (BadPaddingException e) {
            // The secret is masked so that it never reaches the logs
            LogUtil.e(TAG,
                    "decryptDES(\"***\", \"" + key + "\");");  //$NON-NLS-1$
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    /** Encryption AES, return encrypted value */
    public static synchronized String encryptAES(String secret, String toEncrypt, String vector) {
        String encryptedHexString = null;
        try {
            // NoPadding CBC only accepts whole 16-byte blocks, so the text is space-padded first;
            // decryptAES trims those spaces off.
            final String paddedString = padString(toEncrypt);
            Cipher cipher = getCipherAES(secret, Cipher.ENCRYPT_MODE, vector);
            byte[] encryptedBytes = cipher.doFinal(paddedString.getBytes("UTF-8")); //$NON-NLS-1$
            // Ciphertext is returned as lower-case hex, the form hexToBytes expects.
            encryptedHexString = bytesToHex(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedHexString;
    }

    /** Encryption AES without vector, return encrypted value */
    public static String encryptAES(String secret, String toEncrypt) {
        // Passing a null vector makes getCipherAES use the built-in IV; this overload relies on
        // the synchronized three-argument method.
        return encryptAES(secret, toEncrypt, null);
    }

    /** Decryption AES, return decrypted value */
    public static synchronized String decryptAES(String secret, String hexString, String vector) {
        String decrypt = null;

        try {
            Cipher cipher = getCipherAES(secret, Cipher.DECRYPT_MODE, vector);
            byte[] encryptedBytes = hexToBytes(hexString);
            // trim removes the padding spaces, and also any whitespace the original text had at
            // either end.
            decrypt = new String(cipher.doFinal(encryptedBytes), "UTF-8").trim(); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    /** Decryption AES without vector, return decrypted value */
    public static synchronized String decryptAES(String secret, String hexString) {
        String decrypt = null;

        try {
            // Uses the built-in IV, matching ciphertext made by encryptAES without a vector.
            Cipher cipher = getCipherAES(secret, Cipher.DECRYPT_MODE);
            byte[] encryptedBytes = hexToBytes(hexString);
            decrypt = new String(cipher.doFinal(encryptedBytes), "UTF-8").trim(); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    private static Cipher getCipherAES(String secret, int mode, String vector) {
        try {
            if (mCipherAES == null) {
                // AES/CBC needs a 16-byte IV and a key of 16, 24 or 32 bytes; other sizes make
                // init throw, which is only printed here.
                mCipherAES = Cipher.getInstance("AES/CBC/NoPadding"); //$NON-NLS-1$
            }
            SecretKeySpec sKeySpec = getSecretKeySpecAES(secret);
            // The vector's UTF-8 bytes form the IV, so a 16-character ASCII vector gives the 16
            // bytes CBC needs.
            IvParameterSpec ivSpecAES = vector == null ? getIvParameterSpecAES() : getIvParameterSpecAES(vector);
            mCipherAES.init(mode, sKeySpec, ivSpecAES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCipherAES;
    }

    /**
     * Same as the three-argument form called with a null vector.
     */
    private static Cipher getCipherAES(String secret, int mode) {
        try {
            if (mCipherAES == null) {
                mCipherAES = Cipher.getInstance("AES/CBC/NoPadding"); //$NON-NLS-1$
            }
            SecretKeySpec sKeySpec = getSecretKeySpecAES(secret);
            IvParameterSpec ivSpecAES = getIvParameterSpecAES();
            mCipherAES.init(mode, sKeySpec, ivSpecAES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCipherAES;
    }

    private static IvParameterSpec getIvParameterSpecAES(String vector) {
        IvParameterSpec result = null;

        try {
            // A null vector throws here and the method returns null.
            result = new IvParameterSpec(vector.getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static IvParameterSpec getIvParameterSpecAES() {
        IvParameterSpec result = null;

        try {
            result = new IvParameterSpec("".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static SecretKeySpec getSecretKeySpecAES(String secret) {
        SecretKeySpec result = null;

        try {
            // The key is the raw UTF-8 bytes of the secret, with no hashing or stretching, so the
            // secret's byte length sets the AES key size.
            final byte[] b = secret.getBytes("UTF-8"); //$NON-NLS-1$
            result = new SecretKeySpec(b, "AES"); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /** Bytes to Hex String */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0, length = bytes.length; i < length; i++) {
            // Values below 16 get a leading zero, e.g. {0x0a, 0xff} gives "0aff".
            if ((bytes[i] & 0xFF) < 16) {
                result.append("0" + Integer.toHexString(bytes[i] & 0xFF)); //$NON-NLS-1$
            } else {
                result.append(Integer.toHexString(bytes[i] & 0xFF));
            }
        }

        return result.toString();
    }

    /** Convert Hex String To bytes */
    private static byte[] hexToBytes(String str) {
        // Two hex characters per byte; with an odd length the last character is ignored.
        byte[] result = new byte[str.length() / 2];
        int i = 0;

        for (int j = 0; i < result.length; ++i) {
            // Only lower-case digits are found; any other character gives indexOf -1, which & 0xf
            // turns into 15. For "ff": 15 << 4 is 240, which casts to -16, and adding 15 gives -1,
            // i.e. 0xff.
            result[i] = ((byte) ((("0123456789abcdef".indexOf(str.charAt(j))) & 0xf) << 4));

            ++j;

            result[i] += ((byte) (("0123456789abcdef".indexOf(str.charAt(j)) & 0xf)));

            ++j;
        }

        return result;
    }

    /** Padding string to 16 sizes multiples */
    private static String padString(String source) throws UnsupportedEncodingException {
        int paddingChar = ' ';
        int size = 16;
        // Counts UTF-8 bytes, and the appended spaces are one byte each, so the byte length ends
        // on a multiple of 16.
        int x = source.getBytes(UTF8).length % size;
        // When the length is already a multiple of 16, x is 0 and a full block of 16 spaces is
        // added: 5 bytes gets 11 spaces, 16 bytes gets 16.
        int padLength = size - x;
        for (int i = 0; i < padLength; i++) {
            source += (char) paddingChar;
        }
        return source;
    }

    /**
     * Generates a random UUID.
     * @return the random UUID
     */
    public static String randomUUID() {
        // A random version-4 UUID in its 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

}
