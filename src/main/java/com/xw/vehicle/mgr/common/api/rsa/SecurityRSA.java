/*
 * Encrypts and decrypts UTF-8 text with RSA under PKCS#1 padding, with keys passed as hex strings
 * of exponent and modulus. generateKey produces those strings; the encrypt methods rebuild a
 * public key from them and the decrypt methods a private key, each through KeyFactory. The plain
 * pair splits long text into 245-byte plaintext blocks and 256-byte ciphertext blocks, while the
 * short pair handles a single block; the hex variants wrap either pair with BinaryHelper
 * conversion. Errors are reported by returning null and, where a String[] is given, by writing the
 * exception message into its first element.
 */
package com.xw.vehicle.mgr.common.api.rsa;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * <p>
 * 使用非对称加密算法(RSA)加解密数据。
 * </p>
 *
 */
public class SecurityRSA
{
    /**
     * <p>
     * 生成RSA密钥对
     * </p>
     *
     * @param tagMessage 出错消息 tagMessage[0] = ex.getMessage()

     */
    public static SecurityRSAKey generateKey(String[] tagMessage)
    {
        SecurityRSAKey tagRet = null;
        // The caller must supply an array of at least one element; its first slot is cleared so
        // that a successful call leaves no old message behind.
        tagMessage[0] = null;
        try
        {
            // 生成密钥对
            KeyPairGenerator pairgen = KeyPairGenerator.getInstance("RSA");
            // A 2048-bit key gives the 256-byte modulus that the block arithmetic in encrypt and
            // decrypt is built on.
            pairgen.initialize(KEYSIZE);
            KeyPair keyPair = pairgen.generateKeyPair();

            // 返回密钥
            tagRet = new SecurityRSAKey();

            // 公钥
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            // toByteArray gives a two's-complement form, so a modulus with its top bit set gains a
            // leading zero byte; that byte keeps the value positive when the encrypt and decrypt
            // methods read it back with new BigInteger.
            tagRet.keyPublic_Exponent = BinaryHelper.BytesToHexString(publicKey.getPublicExponent().toByteArray(), true);
            tagRet.keyPublic_Modulus = BinaryHelper.BytesToHexString(publicKey.getModulus().toByteArray(), true);

            // 私钥
            RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
            tagRet.keyPrivate_Exponent = BinaryHelper.BytesToHexString(privateKey.getPrivateExponent().toByteArray(), true);
            // The private modulus equals the public one, so either modulus string serves both
            // operations.
            tagRet.keyPrivate_Modulus = BinaryHelper.BytesToHexString(privateKey.getModulus().toByteArray(), true);
        }
        catch (Exception ex)
        {
            // Any failure discards a partly filled key and reports only the message.
            tagMessage[0] = ex.getMessage();
            tagRet = null;
        }
        return tagRet;
    }

    /**
     * <p>
     * 使用公钥加密数据,使用utf-8方式进行编码
     * </p>
     *
     * @param source
     * @param kpExponent 公钥的指数
     * @param kpModulus 公钥的模数
     */
    public static byte[] encrypt(String source, String kpExponent, String kpModulus)
    {
        byte[] tagRet = null;
        try
        {
            // 编码，支持中文
            byte[] encrypt_data = source.getBytes("utf-8");

            // 重建公钥
            BigInteger bi_Modulus = new BigInteger(BinaryHelper.HexStringToBytes(kpModulus)); // 公钥模
            BigInteger bi_Exponent = new BigInteger(BinaryHelper.HexStringToBytes(kpExponent)); // 公钥指数

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bi_Modulus, bi_Exponent);
            RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

            // 公钥加密
            Cipher cipher = Cipher.getInstance(PADDING_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            // PKCS#1 padding takes 11 bytes of each 256-byte block, leaving 245 plaintext bytes
            // per block.
            int encrypt_blocksize_base = (KEYSIZE / 8) - 11; // 2048=245
            // Each RSA block's ciphertext is modulus-sized, so this one value serves as the stride
            // for every block written into tagRet.
            int encrypt_blocksize = cipher.getOutputSize(encrypt_data.length); // 每段加密后数据的长度

            // 分段数
            int encrypt_block_count = encrypt_data.length / encrypt_blocksize_base;

            // Ceiling division: 500 bytes gives 500 / 245 = 2 full blocks plus a 10-byte
            // remainder, so 3 blocks and a 768-byte result; empty text gives 0 blocks and an empty
            // array.
            if (encrypt_data.length % encrypt_blocksize_base != 0)
            {
                encrypt_block_count += 1;
            }

            // 申请返回空间
            tagRet = new byte[encrypt_block_count * encrypt_blocksize];

            // 分块加密
            int i = 0;
            byte[] block_Source;
            while (true)
            {
                // Loops while unencrypted bytes remain after i full blocks; the last block takes
                // only what is left.
                if (encrypt_data.length - i * encrypt_blocksize_base > 0)
                {
                    if (encrypt_data.length - i * encrypt_blocksize_base > encrypt_blocksize_base)
                    {
                        // doFinal resets the cipher to its initialised state, so the same instance
                        // can encrypt the next block.
                        block_Source = cipher.doFinal(encrypt_data, i * encrypt_blocksize_base, encrypt_blocksize_base);
                    }
                    else
                    {
                        block_Source = cipher.doFinal(encrypt_data, i * encrypt_blocksize_base, encrypt_data.length - i * encrypt_blocksize_base);
                    }
                    // Each block lands at i * 256 in the output, matching the fixed stride that
                    // decrypt splits on.
                    System.arraycopy(block_Source, 0, tagRet, i * encrypt_blocksize, block_Source.length);
                }
                else
                {
                    break;
                }
                i++;
            }
        }
        catch (Exception ex)
        {
            // Unlike the other methods this one has no message array, so any failure shows up only
            // as a null return.
            tagRet = null;
        }

        return tagRet;
    }

    /**
     * <p>
     * 使用私钥解密数据，使用utf-8方式进行解码
     * </p>
     *
     * @param encrypt_data
     * @param prKeyExponent 私钥的指数
     * @param prkeyModulus 私钥的模数
     * @param tagMessage 发生异常返回的错误信息 tagMessage[0] = ex.getMessage()
     */
    public static String decrypt(byte[] encrypt_data, String prKeyExponent, String prkeyModulus, String[] tagMessage)
    {
        String tagRet = null;
        tagMessage[0] = null;
        try
        {
            // 重建私钥
            BigInteger bi_Modulus = new BigInteger(BinaryHelper.HexStringToBytes(prkeyModulus)); // 私钥模
            BigInteger bi_Exponent = new BigInteger(BinaryHelper.HexStringToBytes(prKeyExponent)); // 私钥指数

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(bi_Modulus, bi_Exponent);
            RSAPrivateKey privKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);

            // 使用私钥进行解密
            Cipher decrypt_cipher = Cipher.getInstance(PADDING_NAME);
            // ECB mode in PADDING_NAME means each block stands alone, so decrypting block by block
            // is valid.
            decrypt_cipher.init(Cipher.DECRYPT_MODE, privKey);

            // Ciphertext is cut into modulus-sized blocks, matching the 256-byte stride that
            // encrypt produces.
            int decrypt_blocksize_base = KEYSIZE / 8; // 2048=256
            int block_index = 0;
            byte[] block_Source;

            // 申请内存空间
            ByteArrayOutputStream baos_source = new ByteArrayOutputStream(encrypt_data.length * 3);

            while (true)
            {
                if (encrypt_data.length - block_index * decrypt_blocksize_base > 0)
                {
                    if (encrypt_data.length - block_index * decrypt_blocksize_base > decrypt_blocksize_base)
                    {
                        block_Source = decrypt_cipher.doFinal(encrypt_data, block_index * decrypt_blocksize_base, decrypt_blocksize_base);
                    }
                    else
                    {
                        block_Source = decrypt_cipher.doFinal(encrypt_data, block_index * decrypt_blocksize_base, encrypt_data.length - block_index * decrypt_blocksize_base);
                    }
                    // Plaintext blocks are joined as bytes before decoding, so a multibyte UTF-8
                    // character split across two 245-byte blocks is rebuilt whole.
                    baos_source.write(block_Source, 0, block_Source.length);
                }
                else
                {
                    break;
                }
                block_index++;
            }
            byte[] decrypted = baos_source.toByteArray();
            baos_source.close();

            // 解码
            tagRet = new String(decrypted, "utf-8");
        }
        catch (Exception ex)
        {
            tagMessage[0] = ex.getMessage();
            tagRet = null;
        }
        return tagRet;
    }

    /**
     * <p>
     * 使用公钥加密短数据,使用utf-8方式进行编码,明文长度必须小于密钥模的长度
     * </p>
     *
     * @param source
     * @param kpExponent
     * @param kpModulus
     * @param tagMessage 发生异常返回的错误信息 tagMessage[0] = ex.getMessage()
     */
    public static byte[] encrypt_short(String source, String kpExponent, String kpModulus, String[] tagMessage)
    {
        byte[] tagRet = null;
        tagMessage[0] = null;
        try
        {
            // 编码，支持中文
            byte[] encrypt_data = source.getBytes("utf-8");

            // 重建公钥
            BigInteger bi_Modulus = new BigInteger(BinaryHelper.HexStringToBytes(kpModulus)); // 公钥模
            BigInteger bi_Exponent = new BigInteger(BinaryHelper.HexStringToBytes(kpExponent)); // 公钥指数

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bi_Modulus, bi_Exponent);
            RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

            // 公钥加密
            Cipher cipher = Cipher.getInstance(PADDING_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // Works on one block only: with a 2048-bit modulus the UTF-8 text may be at most 245
            // bytes, and longer input makes doFinal throw so that only the message is returned.
            tagRet = cipher.doFinal(encrypt_data);
        }
        catch (Exception ex)
        {
            // tagRet stays null here because the throwing doFinal call never completes its
            // assignment.
            tagMessage[0] = ex.getMessage();
        }
        return tagRet;
    }

    /**
     * <p>
     * 用私钥解密短数据，使用utf-8方式进行解码
     * <p>
     *
     * @param encrypt_data
     * @param prKeyExponent
     * @param prkeyModulus
     * @param tagMessage 发生异常返回的错误信息 tagMessage[0] = ex.getMessage()

     */
    public static String decrypt_short(byte[] encrypt_data, String prKeyExponent, String prkeyModulus, String[] tagMessage)
    {
        String tagRet = null;
        tagMessage[0] = null;
        try
        {
            // 重建私钥
            BigInteger bi_Modulus = new BigInteger(BinaryHelper.HexStringToBytes(prkeyModulus)); // 私钥模
            BigInteger bi_Exponent = new BigInteger(BinaryHelper.HexStringToBytes(prKeyExponent)); // 私钥指数
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(bi_Modulus, bi_Exponent);
            RSAPrivateKey privKey = (RSAPrivateKey)keyFactory.generatePrivate(keySpec);

            // 使用私钥进行解密
            Cipher decrypt_cipher = Cipher.getInstance(PADDING_NAME);
            decrypt_cipher.init(Cipher.DECRYPT_MODE, privKey);
            // The whole input must be one modulus-sized block, as encrypt_short produces.
            byte[] decrypted = decrypt_cipher.doFinal(encrypt_data);

            // 解码
            tagRet = new String(decrypted, "utf-8");
        }
        catch (Exception ex)
        {
            tagMessage[0] = ex.getMessage();
            tagRet = null;
        }
        return tagRet;
    }

    /**
     * <p>
     * 使用公钥加密数据,使用utf-8方式进行编码
     * </p>
     *
     * @param source

     */
    public static String encrypt_hex(String source, String kpExponent, String kpModulus)
    {
        String tagRet = null;
        // encrypt returns null on any failure and an empty array for empty text, and
        // BytesToHexString maps both to a null result here.
        byte[] encrypt_data = encrypt(source, kpExponent, kpModulus);
        if (encrypt_data != null)
        {
            tagRet = BinaryHelper.BytesToHexString(encrypt_data, true);
        }
        return tagRet;
    }

    /**
     * <p>
     * 使用私钥解密数据，使用utf-8方式进行解码
     * </p>
     *
     * @param hex_data
     * @param prKeyExponent
     * @param prkeyModulus
     * @param tagMessage 发生异常返回的错误信息 tagMessage[0] = ex.getMessage()
     */
    public static String decrypt_hex(String hex_data, String prKeyExponent, String prkeyModulus, String[] tagMessage)
    {
        String tagRet = null;
        // Null or empty hex yields null bytes, in which case decrypt is skipped and tagMessage is
        // left as the caller passed it.
        byte[] encrypt_data = BinaryHelper.HexStringToBytes(hex_data);
        if (encrypt_data != null)
        {
            tagRet = decrypt(encrypt_data, prKeyExponent, prkeyModulus, tagMessage);
        }
        return tagRet;
    }

    /**
     * <p>
     * 用公钥加密短数据,使用utf-8方式进行编码
     * </p>
     *
     * @param source
     * @param kpExponent
     * @param kpModulus
     * @param tagMessage 发生异常返回的错误信息 tagMessage[0] = ex.getMessage()

     */
    public static String encrypt_short_hex(String source, String kpExponent, String kpModulus, String[] tagMessage)
    {
        String tagRet = null;
        // On failure tagMessage[0] already holds encrypt_short's message, and null is returned.
        byte[] encrypt_data = encrypt_short(source, kpExponent, kpModulus, tagMessage);
        if (encrypt_data != null)
        {
            tagRet = BinaryHelper.BytesToHexString(encrypt_data, true);
        }
        return tagRet;
    }

    /**
     * 用私钥解密短数据，使用utf-8方式进行解码
     *
     * @param hex_data
     * @param prKeyExponent
     * @param prkeyModulus
     * @param tagMessage 发生异常返回的错误信息 tagMessage[0] = ex.getMessage()
     */
    public static String decrypt_short_hex(String hex_data, String prKeyExponent, String prkeyModulus, String[] tagMessage)
    {
        String tagRet = null;
        // Same rule as decrypt_hex: null or empty input skips decryption and leaves tagMessage
        // untouched.
        byte[] encrypt_data = BinaryHelper.HexStringToBytes(hex_data);
        if (encrypt_data != null)
        {
            tagRet = decrypt_short(encrypt_data, prKeyExponent, prkeyModulus, tagMessage);
        }
        return tagRet;
    }

    /**
     * 密钥长度(位)
     */
    private final static int KEYSIZE = 2048;

    /**
     * 加密填充方式名
     */
    private final static String PADDING_NAME = "RSA/ECB/PKCS1Padding";
}
