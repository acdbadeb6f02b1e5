package com.evtatix.encryption;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * parameterized password based cipher with a number of helper methods for encrypting, decrypting, and event compressing
 * data.
 */
public class PasswordCipher {

    //algorithm identifiers
    public static final String PBE_ALGORITHM = "PBEWITHSHAANDTWOFISH-CBC";
    public static final String KEY_FACTORY_ALGORITHM = "PBKDF2WithHmacSHA1";
    //other
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";
    private static final String PADDING_SCHEME = "PKCS7";
    private static final int ITERATIONS = 100;
    //derived key length in bits
    private static final int KEY_BITS = 256;
    //16-byte salt used when none is given
    private static final byte[] DEFAULT_SALT = {(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    //IV used when none is given, one 16-byte cipher block long
    private static final byte[] DEFAULT_IV = {(byte) 10, (byte) 1, (byte) 11, (byte) 5, (byte) 4, (byte) 15, (byte) 7, (byte) 9, (byte) 23, (byte) 3, (byte) 1, (byte) 6, (byte) 8, (byte) 12, (byte) 13, (byte) 91};
    //the key
    private SecretKeySpec key = null;
    private IvParameterSpec iv;
    private SecureRandom random;
    //transformation passed to Cipher.getInstance
    private String transformation;
    private String charset;


    public PasswordCipher() {
    }

    /**
     * This is the meat of the constructor, it seeds a secure random with our salt, initializes
     * the SecretKeyFactory and uses it to derive this cipher's key from the password and salt.
     * <p/>
     * the other constructors simply reflect a call to this one based on defaults
     *
     * @param algorithm           algorithm - transformed into the specific mode and padding scheme specified
     * @param keyFactoryAlgorithm secret key generator algorithm
     * @param randomAlgorithm     secure random generator algorithm
     * @param paddingScheme       padding scheme for use as part of the transformation
     * @param iterations          iterations for key generation
     * @param keyBits             key bits
     * @param password            the password as a char array
     * @param salt                the salt, also used to seed the secure random
     * @param iv                  initialization vector - one cipher block long
     * @param charsetName         charset used to convert between strings and bytes
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public PasswordCipher(String algorithm, String keyFactoryAlgorithm, String randomAlgorithm,
                          String paddingScheme, int iterations, int keyBits,
                          char[] password, byte[] salt, byte[] iv, String charsetName)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        charset = charsetName;
        this.iv = new IvParameterSpec(iv);
        transformation = algorithm + "/CBC/" + paddingScheme + "Padding";

        random = SecureRandom.getInstance(randomAlgorithm);
        random.setSeed(salt);

        SecretKeyFactory factory = SecretKeyFactory.getInstance(keyFactoryAlgorithm);
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyBits);
        SecretKey tmp = factory.generateSecret(spec);
        key = new SecretKeySpec(tmp.getEncoded(), algorithm);
    }

    public String getTransformation() {
        return transformation;
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }



    public SecretKeySpec getKey() {
        return key;
    }

    public void setKey(SecretKeySpec key) {
        this.key = key;
    }

    public IvParameterSpec getIv() {
        return iv;
    }

    public void setIv(IvParameterSpec iv) {
        this.iv = iv;
    }

    public SecureRandom getRandom() {
        return random;
    }

    public void setRandom(SecureRandom random) {
        this.random = random;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public PasswordCipher(String algorithm, String keyFactoryAlgorithm, String randomAlgorithm,
                          String paddingScheme, int iterations, int keyBits, char[] password, byte[] salt, byte[] iv)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        this(algorithm, keyFactoryAlgorithm, randomAlgorithm, paddingScheme, iterations, keyBits, password, salt, iv, "utf8");
    }

    public PasswordCipher(String algorithm, String keyFactoryAlgorithm, String randomAlgorithm,
                          String paddingScheme, int iterations, int keyBits,
                          String password, String salt, String iv, String charsetName)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException {
        this(algorithm, keyFactoryAlgorithm, randomAlgorithm, paddingScheme, iterations, keyBits,
                password.toCharArray(), salt.getBytes(charsetName), iv.getBytes(charsetName),
                charsetName);
    }

    public PasswordCipher(String algorithm, String keyFactoryAlgorithm, String randomAlgorithm,
                          String paddingScheme, int iterations, int keyBits,
                          String password, String salt, String iv)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException {
        this(algorithm, keyFactoryAlgorithm, randomAlgorithm, paddingScheme, iterations, keyBits,
                password.toCharArray(), salt.getBytes("utf8"), iv.getBytes("utf8"),
                "utf8");
    }


    public PasswordCipher(String algorithm, String password, String charsetName)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException {
        this(algorithm, KEY_FACTORY_ALGORITHM, RANDOM_ALGORITHM, PADDING_SCHEME, ITERATIONS, KEY_BITS,
                password.toCharArray(), DEFAULT_SALT, DEFAULT_IV, charsetName);
    }

    public PasswordCipher(String algorithm, String password, String salt, String iv, String charsetName)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        this(algorithm, KEY_FACTORY_ALGORITHM, RANDOM_ALGORITHM, PADDING_SCHEME, ITERATIONS, KEY_BITS,
                password.toCharArray(), salt.getBytes(charsetName), iv.getBytes(charsetName), charsetName);
    }

    public PasswordCipher(String algorithm, String password)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException {
        this(algorithm, KEY_FACTORY_ALGORITHM, RANDOM_ALGORITHM, PADDING_SCHEME, ITERATIONS, KEY_BITS,
                password.toCharArray(), DEFAULT_SALT, DEFAULT_IV);
    }

    //default algorithm is AES with a 256 bit key

    /**
     * Retrieve an instance with a provided password and set of hard-coded defaults
     */
    public static PasswordCipher forPassword(String password)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException {
        return new PasswordCipher("AES", password);
    }

    public static PasswordCipher forPasswordAndCharset(String password, String charsetName)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException {
        return new PasswordCipher("AES", password, charsetName);
    }

    public static PasswordCipher forPasswordSaltIvCharset(String password, String salt, String iv, String charsetName)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException {
        return new PasswordCipher("AES", password, salt, iv, charsetName);
    }

    /****** Encrypt and String Methods ******/

    /**
     * Compresses the text with gzip, encrypts it and returns the result encoded as base64. The decrypt
     * side also inflates (with gzip)
     *
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws IOException
     */
    public String encryptCompressed(String plainText)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            IOException {
        byte[] data = plainText.getBytes(charset);
        byte[] zipped = GzipUtil.compress(data);
        return encryptToString(zipped);
    }

    /**
     * Encrypts the text without compression and returns the result encoded as base64.
     *
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws IOException
     */
    public String encrypt(String plainText)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            IOException {
        byte[] data = plainText.getBytes(charset);
        return encryptToString(data);
    }

    public String encryptToString(byte[] zipped)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] encrypted = encryptBytes(zipped);
        return Base64Codec.encode(encrypted);
    }

    public byte[] encryptBytes(byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return doCipher(true, data);
    }

    public String decryptDecompressed(String cipherText)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            IOException {
        byte[] data = Base64Codec.decode(cipherText);
        byte[] decrypted = decryptBytes(data);
        byte[] inflated = GzipUtil.decompress(decrypted);
        return new String(inflated, charset);
    }

    public String decrypt(String cipherText)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            IOException {
        byte[] data = Base64Codec.decode(cipherText);
        byte[] decrypted = decryptBytes(data);
        return new String(decrypted, charset);
    }

    public byte[] decryptBytes(byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return doCipher(false, data);
    }

    private byte[] doCipher(boolean encrypt, byte[] data) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, iv, random);
        return cipher.doFinal(data);
    }

    public static void main(String[] args) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException {
    }
}
