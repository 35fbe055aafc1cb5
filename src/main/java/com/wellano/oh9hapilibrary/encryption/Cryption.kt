package com.wellano.oh9hapilibrary.encryption

import android.util.Base64
import java.security.MessageDigest
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * <p>
 *     使用方式:
 *     <p>
 *         1.加密:先 (1.1)把字串和 key 及 IV 轉成 ByteArray 陣列,key 需為 32 byte,IV 需為 16 byte,
 *         再來 (1.2)用 encryptAES256 去進行加密,回來的是 ByteArray 陣列,再 (1.3)轉成 Base64 字串
 *      <p>
 *      <p>
 *      2.解密:先 (2.1)先把 Base64 字串轉成 ByteArray 陣列,再(2.2)用 decryptAES256 去進行解密,回來的是 ByteArray 陣列,再 (2.3)轉成 UTF8 字串
 *      <p>
 */

class Cryption {

    companion object {

        private var kCCKeySizeAES256 = 32

        /**
         * 加密
         * key 過長時截斷,過短時以 SHA-256 雜湊補足;iv 過長時截斷為 16 byte,過短時以 MD5 雜湊補足
         *
         * @param input 預計要加密的資料
         * @param key   加密鑰匙
         * @param iv    這個加密參考 iv
         * @return 加密後資料,失敗時回傳 null
         */
        fun encryptAES256(input: ByteArray?, key: ByteArray?, iv: ByteArray?): ByteArray? {

            val keyData = key
            val dataIn = input ?: return null

            if(key == null){
                return null
            }

            val fixedKeyBytes: ByteArray = if (keyData!!.size > kCCKeySizeAES256) {
                keyData.copyOf(kCCKeySizeAES256)
            } else if (keyData.size < kCCKeySizeAES256) {

                SHA256Hash(keyData)

            } else {
                keyData
            }

            val dataOut: ByteArray

            val secretKeySpec = SecretKeySpec(fixedKeyBytes, "AES")

            var ivSpex : AlgorithmParameterSpec? = null

            if (iv != null){
                val ivData = iv

                val fixedIvBytes: ByteArray = if (ivData!!.size > 16) {
                    ivData.copyOf(16)
                } else if (ivData.size < 16) {

                    MD5Hash(ivData)

                } else {
                    ivData
                }

                ivSpex = IvParameterSpec(fixedIvBytes)
            }

            try {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpex)
                dataOut = cipher.doFinal(input)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            return dataOut

        }

        /**
         * 解密
         *
         * @param input 預計要解密的資料
         * @param key   解密鑰匙
         * @param iv    這個解密參考 iv
         * @return 解密後資料,失敗時回傳原始 input
         */
        fun decryptAES256(input: ByteArray?, key: ByteArray?, iv: ByteArray?): ByteArray? {

            val keyData = key
            val dataIn = input ?: return null

            if(key == null){
                return input
            }

            val fixedKeyBytes: ByteArray = if (keyData!!.size > kCCKeySizeAES256) {
                keyData.copyOf(kCCKeySizeAES256)
            } else if (keyData.size < kCCKeySizeAES256) {

                SHA256Hash(keyData)

            } else {
                keyData
            }

            val dataOut: ByteArray

            val secretKeySpec = SecretKeySpec(fixedKeyBytes, "AES")

            var ivSpex : AlgorithmParameterSpec? = null

            if (iv != null){
                val ivData = iv

                val fixedIvBytes: ByteArray = if (ivData!!.size > 16) {
                    ivData.copyOf(16)
                } else if (ivData.size < 16) {

                    MD5Hash(ivData)

                } else {
                    ivData
                }

                ivSpex = IvParameterSpec(fixedIvBytes)
            }


            try {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpex)
                dataOut = cipher.doFinal(input)
            } catch (e: Exception) {
                e.printStackTrace()
                return input
            }

            return dataOut

        }

        /*
     * Convert byte array to Base64 string
     */
        fun encodeBase64String(input: ByteArray): String {

            return Base64.encodeToString(input, Base64.DEFAULT)
        }


        /*
     * Convert Base64 string to byte array
     */
        fun decodeBase64String(inputString: String): ByteArray {

            return Base64.decode(inputString, Base64.DEFAULT)
        }

        /**
         * 產生 SHA-256 雜湊
         *
         * @param data 指定資料
         * @return 雜湊結果,失敗時回傳原始 data
         */
        fun SHA256Hash(data: ByteArray): ByteArray {
            var md: MessageDigest? = null

            try {
                md = MessageDigest.getInstance("SHA-256")
                md!!.update(data)
            } catch (e: Exception) {
                e.printStackTrace()
                return data
            }

            return md!!.digest()
        }

        /**
         * 產生 MD5 雜湊
         *
         * @param data 指定資料
         * @return 雜湊結果,失敗時回傳原始 data
         */
        fun MD5Hash(data: ByteArray): ByteArray {
            var md: MessageDigest? = null

            try {
                md = MessageDigest.getInstance("MD5")
                md!!.update(data)
            } catch (e: Exception) {
                e.printStackTrace()
                return data
            }

            return md!!.digest()

        }

        /**
         * byte array to Hex
         *
         * @param data 指定資料
         * @return String
         */
        fun byte2Hex(data: ByteArray): String {

            var mdString = ""

            for(c in data){
                mdString += String.format("%02x", c)
            }
            return mdString
        }
    }
}
