/*
 * Encrypts byte arrays and decrypts files with AES-GCM, using one key held by the single instance.
 * On first use the key is generated and written to aes.key under Tool.privateDir; later runs read
 * it from that file so older files can still be decrypted. Each encryption puts a fresh random
 * 12-byte IV in front of the ciphertext and its tag, and decryption expects that same layout in
 * the file. Both crypto methods return null on failure.
 */
package com.selrorex.iosdev.yunlin.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

//AES加密
public class EncrypAES {
    private static final String KEY_ALGORITHM = "AES";
    // GCM：每次加密用随机的12字节IV（写在密文前面），并带校验
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    // 密钥保存在应用私有目录，重启后仍能解密以前加密的文件
    private static final String KEY_PATH = Tool.privateDir+"aes.key";

    /**
     * Used only by loadKey when no key file exists yet.
     */
    private KeyGenerator keygen;

    private SecretKey deskey;

    private Cipher c;

    /**
     * Holds the result of the most recent call; each crypto method resets it to null first.
     */
    private byte[] cipherByte = null;

    /**
     * Built when the class loads, which already reads or creates the key file, so Tool.privateDir
     * must be usable by then.
     */
    private static final EncrypAES encrypAES = new EncrypAES();

    private EncrypAES() {
        try {
            keygen = KeyGenerator.getInstance(KEY_ALGORITHM);
            // loadKey may call keygen.generateKey(), so keygen must be created first.
            deskey = loadKey();
            c = Cipher.getInstance(TRANSFORMATION);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        }
    }

    /** 读取保存的密钥；没有时生成一个并保存 */
    private SecretKey loadKey() {
        File keyFile = new File(KEY_PATH);
        if (keyFile.exists()) {
            // The file bytes are used as the raw key, so their length must be a valid AES key size
            // (16, 24 or 32 bytes).
            return new SecretKeySpec(toByteArray3(KEY_PATH), KEY_ALGORITHM);
        }
        SecretKey key = keygen.generateKey();
        // Creates the private directory if it is missing so the key file can be written.
        keyFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(keyFile)) {
            out.write(key.getEncoded());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return key;
    }

    public static EncrypAES getInstance() {
        return encrypAES;
    }

    /**
     * 对字节数据进行加密处理
     *
     * @param myByte 传入 Bmp数据 转化为 Byte[] 后传入
     * @return 返回已加密的 Byte[] 数据
     */
    public byte[] EncrytorBmp(byte[] myByte) {
        // On failure null is returned.
        cipherByte = null;
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            // A 128-bit tag; a fresh random IV for each call keeps IVs from repeating under the
            // same key.
            c.init(Cipher.ENCRYPT_MODE, deskey, new GCMParameterSpec(128, iv));
            byte[] encByte = c.doFinal(myByte);
            // Layout is IV then ciphertext plus tag: 100 input bytes give 116 from doFinal, so 128
            // bytes in all.
            cipherByte = new byte[IV_LENGTH + encByte.length];
            System.arraycopy(iv, 0, cipherByte, 0, IV_LENGTH);
            System.arraycopy(encByte, 0, cipherByte, IV_LENGTH, encByte.length);
        } catch (InvalidAlgorithmParameterException e2) {
            e2.printStackTrace();
        } catch (InvalidKeyException e3) {
            e3.printStackTrace();
        } catch (IllegalBlockSizeException e4) {
            e4.printStackTrace();
        } catch (BadPaddingException e5) {
            e5.printStackTrace();
        }
        return cipherByte;
    }

    /**
     * 读取文件内容并进行解密
     *
     * @param filePath 加密文件的全路径地址
     * @return 返回已解密的Byte数据
     */
    public byte[] DecryptorBmp(String filePath) {
        // A missing, unreadable, corrupted or too short file gives null, not an earlier call's
        // bytes.
        cipherByte = null;
        try {
            byte[] encByte = toByteArray3(filePath);
            // A file shorter than the IV returns null at once; one of exactly 12 bytes fails the
            // tag check below and also gives null.
            if (encByte == null || encByte.length < IV_LENGTH) {
                return null;
            }
            // The IV is read from the first 12 bytes of the file.
            c.init(Cipher.DECRYPT_MODE, deskey, new GCMParameterSpec(128, encByte, 0, IV_LENGTH));
            // The tag is verified here; altered data or a different key raises
            // AEADBadTagException, a BadPaddingException, so null is returned.
            cipherByte = c.doFinal(encByte, IV_LENGTH, encByte.length - IV_LENGTH);
        } catch (InvalidAlgorithmParameterException e2) {
            e2.printStackTrace();
        } catch (InvalidKeyException e3) {
            e3.printStackTrace();
        } catch (IllegalBlockSizeException e4) {
            e4.printStackTrace();
        } catch (BadPaddingException e5) {
            e5.printStackTrace();
        }
        return cipherByte;
    }


    /**
     * 得到文件的文件数据，以字节数组的形式保存文件的数据
     *
     * @param filename 文件的全路径地址
     * @return 文件数据，打开失败时为 null
     */
    public static byte[] toByteArray3(String filename) {

        // Maps the whole file read-only and copies it into a new array; a missing or unreadable
        // file gives null.
        FileChannel fc = null;
        RandomAccessFile rf = null;
        byte[] data = null;
        try {
            rf = new RandomAccessFile(filename, "r");
            fc = rf.getChannel();
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY,
                    0, fc.size()).load();
            data = new byte[(int) fc.size()];
            // An empty file skips the copy and returns a zero-length array.
            if (byteBuffer.remaining() > 0) {
                byteBuffer.get(data, 0, byteBuffer.remaining());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

}
