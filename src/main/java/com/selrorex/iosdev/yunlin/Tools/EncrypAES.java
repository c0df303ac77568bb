package com.selrorex.iosdev.yunlin.Tools;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

//AES加密
public class EncrypAES {
    private static final String KEY_ALGORITHM = "AES";

    private KeyGenerator keygen;

    private SecretKey deskey;

    private Cipher c;

    private byte[] cipherByte = null;

    private static final EncrypAES encrypAES = new EncrypAES();

    private EncrypAES() {
        try {
            keygen = KeyGenerator.getInstance(KEY_ALGORITHM);
            // A new key each time the class is loaded.
            deskey = keygen.generateKey();
            // "AES" alone lets the provider choose the mode and padding.
            c = Cipher.getInstance(KEY_ALGORITHM);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        }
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
        try {
            c.init(Cipher.ENCRYPT_MODE, deskey);
            // On failure the previous result in cipherByte is returned, or null if nothing has
            // succeeded yet.
            cipherByte = c.doFinal(myByte);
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
        try {
            c.init(Cipher.DECRYPT_MODE, deskey);
            // A null file read result makes doFinal fail; the exception is not caught here.
            byte[] encByte = toByteArray3(filePath);
            // Shares cipherByte and the cipher with encryption, so concurrent calls interfere with
            // each other.
            cipherByte = c.doFinal(encByte);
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

        FileChannel fc = null;
        RandomAccessFile rf = null;
        byte[] data = null;
        try {
            rf = new RandomAccessFile(filename, "r");
            fc = rf.getChannel();
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY,
                    0, fc.size()).load();
            data = new byte[(int) fc.size()];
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
