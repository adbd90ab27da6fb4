package app.usb.adb

import android.content.Context
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateCrtKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import javax.crypto.Cipher

/**
 * The host side of the ADB protocol over a [UsbAdbTransport]: the connect handshake with RSA key
 * authentication, then commands run on `exec:` streams (the stream's input written after it opens).
 * Each packet is a [PacketHeader] of six little-endian ints, then its data.
 */
class AdbSession(private val transport: UsbAdbTransport) {
    /** The handset's banner from its CNXN (`device::ro.product.model=...;`), once connected. */
    var banner: String = ""
        private set
    private var maxData = 4096

    /**
     * Sends CNXN and answers the handset's AUTH tokens: first signed with [key]; if the handset does
     * not know the key, the public key, for its user to allow ([onPrompt] is called then). False
     * when the handset never answers CNXN (its user did not allow USB debugging).
     */
    fun connect(key: KeyPair, onPrompt: () -> Unit): Boolean {
        send(CNXN, VERSION, MAX_DATA, "host::\u0000".toByteArray())
        var signed = false
        var offered = false
        while (true) {
            val (header, data) = receive(if (offered) PROMPT_TIMEOUT_MS else TIMEOUT_MS) ?: return false
            when {
                header.command == CNXN -> {
                    maxData = minOf(header.arg1, MAX_DATA)
                    banner = String(data).trimEnd('\u0000')
                    return true
                }
                header.command == AUTH && header.arg0 == AUTH_TOKEN && !signed -> {
                    signed = true
                    send(AUTH, AUTH_SIGNATURE, 0, sign(key, data))
                }
                header.command == AUTH && header.arg0 == AUTH_TOKEN && !offered -> {
                    offered = true
                    send(AUTH, AUTH_RSAPUBLICKEY, 0, (publicKeyText(key.public as RSAPublicKey) + "\u0000").toByteArray())
                    onPrompt()
                }
                header.command == AUTH -> return false
            }
        }
    }

    /** Runs [command] on an `exec:` stream, writing [input] to it first; the stream's output. */
    fun exec(command: String, input: ByteArray? = null): String {
        val local = transport.channel.getAndIncrement()
        send(OPEN, local, 0, "exec:$command\u0000".toByteArray())
        val (opened, _) = receive(TIMEOUT_MS) ?: throw IOException("the handset did not open a stream for $command")
        if (opened.command != OKAY) throw IOException("the handset refused a stream for $command")
        val remote = opened.arg0
        var offset = 0
        while (input != null && offset < input.size) {
            val end = minOf(offset + maxData, input.size)
            send(WRTE, local, remote, input.copyOfRange(offset, end))
            offset = end
            // Each write waits for the handset's OKAY before the next.
            receive(TIMEOUT_MS)?.takeIf { it.first.command == OKAY } ?: throw IOException("the handset stopped reading")
        }
        val output = StringBuilder()
        while (true) {
            val (header, data) = receive(INSTALL_TIMEOUT_MS) ?: throw IOException("no answer to $command")
            when (header.command) {
                WRTE -> {
                    output.append(String(data))
                    send(OKAY, local, remote)
                }
                CLSE -> {
                    send(CLSE, local, remote)
                    return output.toString()
                }
            }
        }
    }

    private fun send(command: Int, arg0: Int, arg1: Int, data: ByteArray = ByteArray(0)) {
        val header = PacketHeader(command, arg0, arg1, data.size, data.sumOf { it.toInt() and 0xff }, command.inv())
        val bytes = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(header.command).putInt(header.arg0).putInt(header.arg1)
            .putInt(header.dataLength).putInt(header.dataChecksum).putInt(header.magic).array()
        write(bytes)
        if (data.isNotEmpty()) write(data)
    }

    private fun write(bytes: ByteArray) {
        if (transport.connection.bulkTransfer(transport.outEndpoint, bytes, bytes.size, TIMEOUT_MS) != bytes.size) {
            throw IOException("USB write failed")
        }
    }

    /** The next packet, or null when the handset sent nothing within [timeoutMs]. */
    private fun receive(timeoutMs: Int): Pair<PacketHeader, ByteArray>? {
        val raw = read(24, timeoutMs) ?: return null
        val b = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN)
        val header = PacketHeader(b.int, b.int, b.int, b.int, b.int, b.int)
        if (header.magic != header.command.inv()) throw IOException("bad packet from the handset: $header")
        val data = if (header.dataLength == 0) ByteArray(0) else read(header.dataLength, TIMEOUT_MS) ?: throw IOException("short packet")
        return header to data
    }

    private fun read(length: Int, timeoutMs: Int): ByteArray? {
        val out = ByteArray(length)
        var got = 0
        while (got < length) {
            val chunk = ByteArray(length - got)
            val n = transport.connection.bulkTransfer(transport.inEndpoint, chunk, chunk.size, timeoutMs)
            if (n <= 0) return if (got == 0) null else throw IOException("short read")
            System.arraycopy(chunk, 0, out, got, n)
            got += n
        }
        return out
    }

    companion object {
        const val CNXN = 0x4e584e43
        const val AUTH = 0x48545541
        const val OPEN = 0x4e45504f
        const val OKAY = 0x59414b4f
        const val CLSE = 0x45534c43
        const val WRTE = 0x45545257
        const val VERSION = 0x01000001
        const val MAX_DATA = 256 * 1024
        const val AUTH_TOKEN = 1
        const val AUTH_SIGNATURE = 2
        const val AUTH_RSAPUBLICKEY = 3
        const val TIMEOUT_MS = 5000
        /** How long the handset's user has to allow USB debugging. */
        const val PROMPT_TIMEOUT_MS = 30000
        const val INSTALL_TIMEOUT_MS = 60000

        /** The DER prefix of a SHA-1 DigestInfo: ADB signs the token as if it were a SHA-1 digest. */
        private val SHA1_DIGEST_INFO = byteArrayOf(
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14,
        )

        /** This app's ADB key (RSA 2048), made once and kept in its files as `adbkey`. */
        fun loadKey(context: Context): KeyPair {
            val file = File(context.filesDir, "adbkey")
            if (file.exists()) {
                val priv = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(file.readBytes())) as RSAPrivateCrtKey
                val pub = KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(priv.modulus, priv.publicExponent))
                return KeyPair(pub, priv)
            }
            val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
            file.writeBytes(pair.private.encoded)
            return pair
        }

        /** The token signed as ADB does: PKCS#1 v1.5 over a SHA-1 DigestInfo holding the token. */
        fun sign(key: KeyPair, token: ByteArray): ByteArray =
            Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key.private) }
                .doFinal(SHA1_DIGEST_INFO + token)

        /**
         * The public key in ADB's form: base64 of (word count, n0inv, modulus, R² mod n, exponent),
         * little-endian, then a space and the key's name.
         */
        fun publicKeyText(key: RSAPublicKey): String {
            val n = key.modulus
            val r32 = BigInteger.ONE.shiftLeft(32)
            val n0inv = r32.subtract(n.mod(r32).modInverse(r32)).toInt()
            val rr = BigInteger.ONE.shiftLeft(4096).mod(n)
            val buf = ByteBuffer.allocate(524).order(ByteOrder.LITTLE_ENDIAN)
            buf.putInt(64).putInt(n0inv).put(littleEndian(n)).put(littleEndian(rr)).putInt(key.publicExponent.toInt())
            return Base64.getEncoder().encodeToString(buf.array()) + " push.tt@admin"
        }

        private fun littleEndian(value: BigInteger): ByteArray {
            val big = value.toByteArray().dropWhile { it == 0.toByte() }
            return ByteArray(256) { i -> if (i < big.size) big[big.size - 1 - i] else 0 }
        }
    }
}
