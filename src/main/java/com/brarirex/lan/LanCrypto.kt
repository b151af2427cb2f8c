package com.brarirex.lan

import java.util.Base64

/** How the v2 protocol uses [LanPrims]: the pairing proof and keys, and the sealed sync. */
object LanCrypto {
    fun b64(b: ByteArray): String = Base64.getEncoder().encodeToString(b)
    fun unb64(s: String): ByteArray? = runCatching { Base64.getDecoder().decode(s) }.getOrNull()

    /**
     * The keys of one pairing, from the X25519 secret of the hub's hello and the phone, salted with
     * what the phone was shown (the QR's secret or the typed code): the first proves that secret,
     * the second seals the grant.
     */
    fun pairKeys(shared: ByteArray, secret: ByteArray, helloNonce: String): Pair<ByteArray, ByteArray> {
        val k = LanPrims.hkdf(shared, secret, "khayatyar-pair-v2|$helloNonce".toByteArray(), 64)
        return k.copyOfRange(0, 32) to k.copyOfRange(32, 64)
    }

    fun proof(macKey: ByteArray, via: PairVia, phonePub: String, info: String): ByteArray =
        LanPrims.hmac(macKey, "proof|${via.name}|$phonePub|$info".toByteArray(Charsets.UTF_8))

    /** The device and the sealing time are bound to the sealed sync, so neither can be swapped. */
    fun syncAad(deviceId: String, ts: Long): ByteArray = "sync|$deviceId|$ts".toByteArray(Charsets.UTF_8)

    /** A reply is bound to its request through the request's nonce (the first 16 Base64 letters). */
    fun replyAad(requestBody: String): ByteArray = "reply|${requestBody.take(16)}".toByteArray(Charsets.UTF_8)

    fun seal(key: ByteArray, text: String, aad: ByteArray): String =
        b64(LanPrims.seal(key, text.toByteArray(Charsets.UTF_8), aad))

    fun open(key: ByteArray, sealed: String, aad: ByteArray): String? =
        unb64(sealed)?.let { LanPrims.open(key, it, aad) }?.toString(Charsets.UTF_8)
}
