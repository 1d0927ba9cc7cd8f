/*
 * Encrypts and decrypts strings with AES in GCM mode and returns Base64 text, with the key held in
 * the Android keystore. The constructor, normally reached once through getInstance, makes sure a
 * key under one alias and a 12-byte IV in the UserLogin preferences exist; encrypt and decrypt
 * both read that stored IV. From API level M the alias holds an AES key that is used directly.
 * Below M it holds an RSA pair that wraps a random 128-bit AES key kept in the same preferences.
 * Each key setup also records, through LoginUtils, an end date 30 days ahead.
 */
package daltara.max.appollution.modules.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Encrypts and decrypts values with a keystore-backed AES key
 */
public class UserValidationHelper {

    /**
     * Replaced on every construction; generateEncryptKey passes this static value, not its own
     * parameter, to LoginUtils.
     */
    private static Context context;
    /**
     * Private preferences file holding PUBLIC_IV and, below API level M, the wrapped AES key.
     */
    public static final String LOGIN_SHARED_PREFERENCE = "UserLogin";
    /**
     * Used on both API paths with a 128-bit tag, so a ciphertext is the UTF-8 plaintext plus 16
     * tag bytes.
     */
    private static final String AES_MODE_M = "AES/GCM/NoPadding";
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    private static final String AndroidKeyStore = "AndroidKeyStore";
    /**
     * Names the AES key from API level M and the RSA pair below it; getAESKeyFromKS looks it up by
     * the same literal.
     */
    private static final String KEY_ALIAS = "KEY";
    private static UserValidationHelper keyHelper;
    /**
     * Assigned in generateEncryptKey and again in getAESKeyFromKS; the RSA methods read whichever
     * instance was loaded last.
     */
    private KeyStore keyStore;
    public static final String PUBLIC_IV = "PUBLIC_IV";
    public static final String AES_ENCRYPTION_KEY = "AES_ENCRYPTION_KEY";

    /**
     * Creates the helper on the first call and returns it afterwards, ignoring later contexts. If
     * construction throws, the trace is printed, null is returned and the next call tries again.
     */
    public static UserValidationHelper getInstance(Context context) {
        if (keyHelper == null) {
            try {
                keyHelper = new UserValidationHelper(context);
            } catch (NoSuchPaddingException | NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | KeyStoreException | CertificateException | IOException e) {
                e.printStackTrace();
            }
        }
        return keyHelper;
    }

    /**
     * generateAESKey must come last because it wraps its key with the RSA pair that
     * generateEncryptKey creates. Running the constructor again keeps an existing key, IV and
     * wrapped key, because each step checks for them first.
     */
    public UserValidationHelper(Context context)
            throws NoSuchPaddingException, NoSuchProviderException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            KeyStoreException, CertificateException, IOException {
        UserValidationHelper.context = context;
        generateEncryptKey(context);   // Generate key to use
        generateRandomIV(context);     // Generate random vector for encryption
        // Below M the keystore holds only an RSA pair, so a random AES key is wrapped with it and
        // kept in shared preferences. A failure here is thrown from the constructor as an
        // IOException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                generateAESKey(context);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }
    /**
     * Generate key in the keystore: AES on M and above, RSA key pair below
     */
    private void generateEncryptKey(Context context) throws NoSuchProviderException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            KeyStoreException, CertificateException, IOException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // This window is applied only when a new key is generated below; an existing alias keeps
        // the window it was created with.
        end.add(Calendar.DATE, 30);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                KeyGenerator keyGen = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES,
                        "AndroidKeyStore");
                // Mode and padding match AES_MODE_M. With randomized encryption turned off, the
                // keystore accepts the IV that encrypt supplies through GCMParameterSpec.
                keyGen.init(
                        new KeyGenParameterSpec.Builder(
                                KEY_ALIAS,
                                KeyProperties.PURPOSE_ENCRYPT |
                                        KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                                .setEncryptionPaddings(
                                        KeyProperties.ENCRYPTION_PADDING_NONE)
                                .setRandomizedEncryptionRequired(false)
                                .setKeyValidityStart(start.getTime())
                                .setKeyValidityEnd(end.getTime())
                                .build());
                keyGen.generateKey();
            }
        } else {
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                // Self-signed pair with subject CN=KEY and serial number 10; later only its
                // certificate's public key and its private key are used.
                KeyPairGeneratorSpec spec =
                        new KeyPairGeneratorSpec.Builder(context)
                                .setAlias(KEY_ALIAS)
                                .setSubject(
                                        new X500Principal("CN=" + KEY_ALIAS))
                                .setSerialNumber(BigInteger.TEN)
                                .setStartDate(start.getTime())
                                .setEndDate(end.getTime())
                                .build();

                KeyPairGenerator keyPairGenerator =
                        KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                keyPairGenerator.initialize(spec);
                keyPairGenerator.generateKeyPair();
            }
        }
        // Runs even when no key was generated, so the stored value is always 30 days after this
        // call.
        LoginUtils.INSTANCE.setKeyEndDate(UserValidationHelper.context, end.getTimeInMillis());
    }
    /**
     * Encrypt data using RSA
     */
    private byte[] rsaEncrypt(byte[] value) throws Exception {
        // The cast holds below API level M, where the alias names an RSA pair.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
        Cipher inputCipher = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
        inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, inputCipher);
        cipherOutputStream.write(value);
        // RSA output is written only when close() finishes the cipher, so toByteArray must come
        // after it.
        cipherOutputStream.close();
        return outputStream.toByteArray();
    }
    /**
     * Decrypt data using RSA
     */
    private byte[] rsaDecrypt(byte[] encrypted) throws Exception {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
        Cipher output = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
        ByteArrayInputStream inputStream = new ByteArrayInputStream(encrypted);
        CipherInputStream cipherInputStream = new CipherInputStream(inputStream, output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        // The output length is not known beforehand, so bytes are read one at a time until end of
        // stream; a wrapped AES key yields 16 bytes.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }
        return bytes;
    }
    /**
     * Generate AES for encrypt data
     */
    private void generateAESKey(Context context) throws Exception {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        if (sharedPreferences.getString(AES_ENCRYPTION_KEY, null) == null) {
            final int outputKeyLength = 128;
            SecureRandom secureRandom = new SecureRandom();
            byte[] randomKey = new byte[outputKeyLength / 8];
            secureRandom.nextBytes(randomKey);
            randomKey = rsaEncrypt(randomKey);
            String encrypted = Base64.encodeToString(randomKey, Base64.DEFAULT);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(AES_ENCRYPTION_KEY, encrypted);
            editor.apply();
        }
    }
    /**
     * gets key from keystore
     */
    private Key getAESKeyFromKS() throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, KeyStoreException, CertificateException, IOException, UnrecoverableKeyException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return (SecretKey) keyStore.getKey("KEY", null);
    }
    /**
     * get AES key from shared Preferences
     */
    private Key getSecretKey(Context context) throws Exception {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        String keyEncrypted = sharedPreferences.getString(AES_ENCRYPTION_KEY, null);
        byte[] keyAESBytes = Base64.decode(keyEncrypted, Base64.DEFAULT);
        keyAESBytes = rsaDecrypt(keyAESBytes);
        return new SecretKeySpec(keyAESBytes, "AES");
    }
    /**
     * Encrypt value by AES key
     */
    public String encrypt(Context context, String value)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, UnsupportedEncodingException {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        // decrypt reads this same value, so it has to stay unchanged between encrypting and
        // decrypting.
        String iv = sharedPreferences.getString(PUBLIC_IV, null);

        Cipher cipher;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // use keystore
            final int tLen = 128;
            cipher = Cipher.getInstance(AES_MODE_M);
            try {
                cipher.init(Cipher.ENCRYPT_MODE, getAESKeyFromKS(), new GCMParameterSpec(tLen, Base64.decode(iv, Base64.DEFAULT)));
            } catch (Exception e) {
                // A failed init is rethrown with its cause, so the uninitialised cipher is never
                // used.
                throw new IllegalStateException(e);
            }
        } else { // use shared preference
            cipher = Cipher.getInstance(AES_MODE_M);
            try {
                final int tLen = 128;
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(context), new GCMParameterSpec(tLen, Base64.decode(iv, Base64.DEFAULT)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Example: "hello" is 5 bytes, doFinal yields 5 + 16 = 21 bytes, and Base64.DEFAULT turns
        // those into 28 characters plus a newline.
        byte[] encryption = cipher.doFinal(value.getBytes("UTF-8"));
        return Base64.encodeToString(encryption, Base64.DEFAULT);
    }
    /**
     * decrypt value by AES key
     */
    public String decrypt(Context context, String encryptStr)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException, NoSuchProviderException,
            BadPaddingException, IllegalBlockSizeException,
            UnsupportedEncodingException {

        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        String iv = sharedPreferences.getString(PUBLIC_IV, null);
        Cipher CipherOUT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // use keystore
            final int tLen = 128;
            CipherOUT = Cipher.getInstance(AES_MODE_M);
            try {
                CipherOUT.init(Cipher.DECRYPT_MODE, getAESKeyFromKS(), new GCMParameterSpec(tLen, Base64.decode(iv, Base64.DEFAULT)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else { // use shared preference in less version
            CipherOUT = Cipher.getInstance(AES_MODE_M);
            try {
                final int tLen = 128;
                CipherOUT.init(Cipher.DECRYPT_MODE, getSecretKey(context), new GCMParameterSpec(tLen, Base64.decode(iv, Base64.DEFAULT)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        int base64Mode = Base64.DEFAULT;
        // Decoding accepts the newline that encrypt's DEFAULT encoding appends.
        byte[] decryption = Base64.decode(encryptStr.getBytes("UTF-8"), base64Mode);
        decryption = CipherOUT.doFinal(decryption);
        // The String uses the platform charset, UTF-8 on Android, which matches the encoding in
        // encrypt.
        return new String(decryption);
    }
    /**
     * generate random vector for AES
     */
    public void generateRandomIV(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        if (sharedPreferences.getString(PUBLIC_IV, null) == null) {
            int ivSizeBytes = 12;
            SecureRandom secureRandom = new SecureRandom();
            byte[] iv = new byte[ivSizeBytes];
            iv = secureRandom.generateSeed(iv.length);
            String encryptedStr = Base64.encodeToString(iv, Base64.DEFAULT);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PUBLIC_IV, encryptedStr);
            editor.apply();
        }

    }
    /**
     * Get saved string from shared preference
     */
    private String getStringFromSharedPrefs(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UserLoginKey", Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }
}
