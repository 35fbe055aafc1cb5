/*
 * Wraps Cryption in string-in, string-out helpers: hex digests of a string, and AES/CBC encryption
 * of UTF-8 text to Base64 and back. Both directions derive the key as the SHA-256 of the key
 * string and the IV as the MD5 of the IV string, so the two sides interoperate only with identical
 * strings.
 */
package com.wellano.oh9hapilibrary.encryption

import java.io.UnsupportedEncodingException

class EnCryption {

    companion object {

        fun enCryptionByMd5Hash(value: String): String {

            // Lowercase hex of the 16-byte MD5 digest, so 32 characters when hashing succeeds.
            return Cryption.byte2Hex(Cryption.MD5Hash(value.toByteArray()))
        }

        fun enCryptionBySHA256Hash(value: String): String {

            return Cryption.byte2Hex(Cryption.SHA256Hash(value.toByteArray()))
        }

        //解密 (收)
        fun deCryption(jsonString: String, AES_KEY: String, IV_KEY: String): String {

            var jsonBytes = Cryption.decodeBase64String(jsonString)

            var keyData: ByteArray? = null
            try {
                // SHA-256 yields exactly 32 bytes, so decryptAES256 uses this key as-is instead of
                // hashing or truncating it again.
                keyData = Cryption.SHA256Hash(AES_KEY.toByteArray(charset("utf-8")))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            var ivData: ByteArray? = null
            try {
                // MD5 yields 16 bytes, the AES block size, so the IV also passes through Cryption
                // unchanged.
                ivData = Cryption.MD5Hash(IV_KEY.toByteArray(charset("utf-8")))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            var deData: ByteArray? = null

            deData = Cryption.decryptAES256(jsonBytes, keyData, ivData)

            // On cipher failure decryptAES256 returns its input, so this decodes the
            // Base64-decoded ciphertext as UTF-8 instead of throwing.
            return String(deData!!, Charsets.UTF_8)

        }

        /**
         * 加密 (送)
         *
         * @param jsonString 欲加密字串
         * @param AES_KEY    密碼字串
         * @param IV_KEY     參考 iv
         * @return Base64 字串
         */

        fun enCryption(jsonString: String, AES_KEY: String, IV_KEY: String): String {

            var jsonBytes: ByteArray? = null

            try {
                jsonBytes = jsonString.toByteArray(charset("utf-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }


            var keyData: ByteArray? = null
            try {
                keyData = Cryption.SHA256Hash(AES_KEY.toByteArray(charset("utf-8")))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            var ivData: ByteArray? = null
            try {
                ivData = Cryption.MD5Hash(IV_KEY.toByteArray(charset("utf-8")))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            var enData: ByteArray? = null

            enData = Cryption.encryptAES256(jsonBytes, keyData, ivData)

            // encryptAES256 returns null on failure, which makes this !! throw.
            return Cryption.encodeBase64String(enData!!)
        }
    }
}
