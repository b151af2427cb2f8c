package com.brarirex.lan

import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The JDK's own primitives the v2 hub protocol is built from: X25519, HMAC-SHA256, HKDF, AES-GCM. */
object LanPrims {
    private val rng = SecureRandom()

    fun random(n: Int): ByteArray = ByteArray(n).also { rng.nextBytes(it) }

    fun hmac(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(key, "HmacSHA256"))
            doFinal(data)
        }

    /** RFC 5869 HKDF with SHA-256. */
    fun hkdf(ikm: ByteArray, salt: ByteArray, info: ByteArray, length: Int): ByteArray {
        val prk = hmac(if (salt.isEmpty()) ByteArray(32) else salt, ikm)
        var block = ByteArray(0)
        val out = java.io.ByteArrayOutputStream()
        var i = 1
        while (out.size() < length) {
            block = hmac(prk, block + info + byteArrayOf(i++.toByte()))
            out.write(block)
        }
        return out.toByteArray().copyOf(length)
    }

    /** Compares in time independent of where the first difference lies. */
    fun same(a: ByteArray, b: ByteArray): Boolean = MessageDigest.isEqual(a, b)

    /** AES-256-GCM: the 12-byte nonce followed by the ciphertext and its tag. */
    fun seal(key: ByteArray, plain: ByteArray, aad: ByteArray): ByteArray {
        val nonce = random(12)
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        c.updateAAD(aad)
        return nonce + c.doFinal(plain)
    }

    /** Null when [sealed] was not made with [key] and [aad], or was altered. */
    fun open(key: ByteArray, sealed: ByteArray, aad: ByteArray): ByteArray? = runCatching {
        require(sealed.size > 12 + 16)
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, sealed, 0, 12))
        c.updateAAD(aad)
        c.doFinal(sealed, 12, sealed.size - 12)
    }.getOrNull()

    fun x25519(): KeyPair = KeyPairGenerator.getInstance("X25519").generateKeyPair()

    /** The shared secret of our private key and the other side's X.509-encoded public key. */
    fun agree(mine: PrivateKey, theirs: ByteArray): ByteArray = KeyAgreement.getInstance("X25519").run {
        init(mine)
        doPhase(KeyFactory.getInstance("X25519").generatePublic(X509EncodedKeySpec(theirs)), true)
        generateSecret()
    }
}
