/*
 * Builds request signatures as lowercase hex MD5 hashes, either over sorted key=value parameters
 * or over strings prefixed with the app key. It also encrypts a string with an embedded RSA public
 * key, Base64-encodes the result twice and makes it URL-safe. sortMapByKey feeds
 * createNewAccountSign a TreeMap, so the parameter order, and with it the hash, does not depend on
 * the order of the caller's map.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class SignUtil {
    /** 算法名称 */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    /**
     * RSA公钥
     */
    private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCGQWqMs4Pl5pmX99yrYZqTY6QNYt4GBSrfjSJjV0eoIwhinnbduXRwCmlZnzSCLuYkwe3b9WwQIxw9CaVvebAGPliThxZYeE3R2Kt8ipIK9IT+BAOdbV8bhT0LpMUkOjd9XSLw7yBDAI29o4FwKckhFYpOUfnPMG81V/jNVoREPQIDAQAB";

    /**
     * 获取sign签名
     */
    public static String createNewAccountSign(Context context, Map<String, String> _map) throws Exception {

        // Null or empty input comes back as null from sortMapByKey, so the method returns null
        // instead of a hash.
        Map<String, String> map = sortMapByKey(_map);
        if (map == null) {
            return null;
        } else {
            LogUtil.d("beforMD5-param:" + map.toString());
        }

        String key;
        String value;
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        // Walks the sorted entries and joins them as key=value with '&'. After the last pair it
        // appends a fixed suffix and stops with break. For example, {b=2, a=1} gives "a=1&b=2"
        // followed by the suffix.
        while (map.size() > 0) {
            Map.Entry<String, String> en = it.next();
            key = en.getKey();
            value = en.getValue();
            sb.append(key).append('=').append(value);
            if (it.hasNext()) {
                sb.append('&');
            } else {
                sb.append("SIGN_SALT_PLACEHOLDER");
                break;
            }
        }
        String param = sb.toString().trim();

        StringBuffer hexstr = new StringBuffer();

        MessageDigest md5 = MessageDigest.getInstance("MD5");

        md5.update(param.getBytes("UTF-8"));

        byte[] digest = md5.digest();
        for (int i = 0; i < digest.length; i++) {
            // Each byte is split into its high and low nibble. Values 0-9 add 48 to give '0'-'9',
            // and 10-15 add 87 to give 'a'-'f', so 0x3C gives "3c". The result is 32 lowercase hex
            // characters.
            int char1 = (digest[i] & 0xFF) >>> 4;
            int char2 = digest[i] & 0x0F;
            hexstr.append((char) (char1 + (char1 < 10 ? 48 : 87)));
            hexstr.append((char) (char2 + (char2 < 10 ? 48 : 87)));
        }

        LogUtil.d("afterMD5-param:" + hexstr.toString());

        return hexstr.toString();

    }


    public static String createGatewaySign(Context context, String param) throws Exception {
        // The app key and secret are prepended, in that order, before hashing.
        param = AppInfoUtil.getAppKey() + AppInfoUtil.getAppSecret() + param;

        StringBuffer hexstr = new StringBuffer();

        MessageDigest md5 = MessageDigest.getInstance("MD5");

        md5.update(param.getBytes("UTF-8"));

        byte[] digest = md5.digest();
        for (int i = 0; i < digest.length; i++) {
            int char1 = (digest[i] & 0xFF) >>> 4;
            int char2 = digest[i] & 0x0F;
            hexstr.append((char) (char1 + (char1 < 10 ? 48 : 87)));
            hexstr.append((char) (char2 + (char2 < 10 ? 48 : 87)));
        }

        // Keeps characters 8 through 23 of the 32-character hex digest, a 16-character middle
        // slice.
        return hexstr.toString().substring(8, 24);

    }

    /**
     * Same digest and slice as createGatewaySign, but over param alone, with no key or secret
     * prefix.
     */
    public static String createQuestionSign(Context context, String param) throws Exception {
        StringBuffer hexstr = new StringBuffer();

        MessageDigest md5 = MessageDigest.getInstance("MD5");

        md5.update(param.getBytes("UTF-8"));

        byte[] digest = md5.digest();
        for (int i = 0; i < digest.length; i++) {
            int char1 = (digest[i] & 0xFF) >>> 4;
            int char2 = digest[i] & 0x0F;
            hexstr.append((char) (char1 + (char1 < 10 ? 48 : 87)));
            hexstr.append((char) (char2 + (char2 < 10 ? 48 : 87)));
        }

        return hexstr.toString().substring(8, 24);

    }


    public static String createRSASign(Context context, String data)
            throws Exception {
        try {
            //加密
            byte[] deData = ISDKBase64.decode(publicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(deData);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            // PKCS#1 v1.5 padding is randomized, so encrypting the same data twice gives different
            // output.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // getBytes without a charset uses the platform default encoding.
            byte[] ciphertext = cipher.doFinal(data.getBytes());
            //3.1 编码密文
            String signData = new String(ISDKBase64.encode(ciphertext));
            LogUtil.d("signData == = " + signData);

            //3.1.1 再base64码
            byte[] singDataBase64 = signData.getBytes();
            // The Base64 text is encoded a second time. Then '+' and '/' become '-' and '_' and
            // the '=' padding is dropped, giving URL-safe text.
            signData = ISDKBase64.encode(singDataBase64);
            LogUtil.e("signData base64 = " + signData);
            //3.2 "+"和"/"和"=" 进行URL安全转换
            signData = signData.replace("+", "-");
            signData = signData.replace("/", "_");
            signData = signData.replaceAll("=", "");
            return signData;
        } catch (NoSuchAlgorithmException e) {
            Log.e("CYISDK", "NoSuchAlgorithmException: " + e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e("CYISDK", "Invalid key specificatio: " + e.getMessage());
        } catch (BadPaddingException e) {
            Log.e("CYISDK", "BadPaddingException exception: " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e("CYISDK", "IllegalBlockSizeException exception: " + e.getMessage());
        }
        return "";
    }

    public static String stringToMD5(String str) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(
                str.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so bytes below 0x10 get a "0" first. 0x0A yields
            // "0a", which keeps the output at 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {

            // String.compareTo orders by UTF-16 code units, so uppercase sorts before lowercase:
            // "Z" comes before "a".
            return str1.compareTo(str2);
        }
    }

    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // Returns null rather than an empty map, and createNewAccountSign treats that as no
        // signature.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<String, String> sortMap = new TreeMap<String, String>(
                new MapKeyComparator());

        // With this comparator, a null key in the input makes the TreeMap throw
        // NullPointerException.
        sortMap.putAll(map);

        return sortMap;
    }

}
