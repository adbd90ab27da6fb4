package stubs.usb

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import javax.crypto.Cipher
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Stands in for a handset attached over USB with USB debugging on (a device, outside the app): its
 * adbd, the device side of the ADB protocol the app's USB enrolment speaks (CNXN; AUTH with an RSA
 * token, a signature it checks against the keys its user allowed, or a public key its user allows
 * or, with [allowsDebugging] false, refuses; OPEN of `exec:` streams, WRTE, OKAY, CLSE), and the
 * commands run there: `cmd package install -S SIZE` (the APK written to the stream; a zip naming
 * its package), `pm list packages -3`, `pm uninstall PKG`, `dpm set-device-owner PKG/CLASS` and
 * `am start -n PKG/ACTIVITY --es enrolment_token CODE`, which starts the installed Device Manager:
 * it enrols with the backend ([backendUrl], `POST /api/v1/devices/enrol` with the code as bearer).
 * [fromHost] takes the bytes the app writes to the bulk OUT endpoint, [toHost] gives what it answers.
 */
class AdbHandset(
    private val backendUrl: String,
    val model: String = "Pixel 7",
    val serial: String = "HS0001",
    val allowsDebugging: Boolean = true,
) {
    /** The third-party packages installed. */
    val packages = linkedSetOf("com.example.game")
    var deviceOwner: String? = null
        private set
    /** The Device Manager's enrolment: the handset id the backend gave, or its error. */
    var enrolment: String? = null
        private set
    /** What the user answered on "Allow USB debugging?" (null: never asked). */
    var allowed: Boolean? = null
        private set

    private val input = ByteArrayOutputStream()
    private val output = LinkedBlockingQueue<ByteArray>()
    private var partial: ByteArray? = null
    private val keys = ArrayList<PublicKey>()
    private var token = ByteArray(20)
    private var nextId = 1
    private class Stream(val hostId: Int, val size: Int, val data: ByteArrayOutputStream = ByteArrayOutputStream())
    private val installs = HashMap<Int, Stream>()

    /** Bytes the host wrote; whole packets are answered at once. */
    @Synchronized
    fun fromHost(bytes: ByteArray, offset: Int, length: Int): Int {
        input.write(bytes, offset, length)
        while (true) {
            val buffered = input.toByteArray()
            if (buffered.size < 24) return length
            val b = ByteBuffer.wrap(buffered).order(ByteOrder.LITTLE_ENDIAN)
            val command = b.int
            val arg0 = b.int
            val arg1 = b.int
            val size = b.int
            if (buffered.size < 24 + size) return length
            input.reset()
            input.write(buffered, 24 + size, buffered.size - 24 - size)
            packet(command, arg0, arg1, buffered.copyOfRange(24, 24 + size))
        }
    }

    /**
     * Up to [length] bytes of the answer, waiting up to [timeoutMs]; -1 when there is none. A
     * refused host gets -1 at once: nothing more will come, so the wait is not run out.
     */
    fun toHost(buffer: ByteArray, offset: Int, length: Int, timeoutMs: Int): Int {
        val chunk = partial ?: (if (allowed == false) output.poll() else output.poll(minOf(timeoutMs, 5000).toLong(), TimeUnit.MILLISECONDS)) ?: return -1
        val n = minOf(length, chunk.size)
        System.arraycopy(chunk, 0, buffer, offset, n)
        partial = if (n < chunk.size) chunk.copyOfRange(n, chunk.size) else null
        return n
    }

    private fun packet(command: Int, arg0: Int, arg1: Int, data: ByteArray) {
        when (command) {
            CNXN -> {
                SecureRandom().nextBytes(token)
                send(AUTH, 1, 0, token)
            }
            AUTH -> when (arg0) {
                2 -> if (keys.any { verifies(it, data) }) connected() else send(AUTH, 1, 0, token)
                3 -> {
                    allowed = allowsDebugging
                    if (allowsDebugging) {
                        keys += adbPublicKey(String(data).trimEnd('\u0000').substringBefore(' '))
                        connected()
                    }
                }
            }
            OPEN -> {
                val id = nextId++
                val cmd = String(data).trimEnd('\u0000').removePrefix("exec:")
                send(OKAY, id, arg0)
                if (cmd.startsWith("cmd package install -S ")) installs[id] = Stream(arg0, cmd.substringAfterLast(' ').toInt())
                else answer(id, arg0, run(cmd))
            }
            WRTE -> {
                val stream = installs[arg1] ?: return
                stream.data.write(data)
                send(OKAY, arg1, arg0)
                if (stream.data.size() >= stream.size) {
                    installs.remove(arg1)
                    answer(arg1, stream.hostId, install(stream.data.toByteArray()))
                }
            }
        }
    }

    private fun connected() = send(CNXN, 0x01000001, 256 * 1024, "device::ro.product.model=$model;ro.serialno=$serial;\u0000".toByteArray())

    private fun answer(id: Int, hostId: Int, text: String) {
        send(WRTE, id, hostId, text.toByteArray())
        send(CLSE, id, hostId)
    }

    private fun install(apk: ByteArray): String {
        val manifest = runCatching {
            ZipInputStream(apk.inputStream()).use { zip ->
                generateSequence { zip.nextEntry }.firstOrNull { it.name == "AndroidManifest.xml" }?.let { String(zip.readBytes()) }
            }
        }.getOrNull() ?: return "Failure [INSTALL_PARSE_FAILED_NOT_APK: not an APK]\n"
        packages += manifest.substringAfter("package=").trim()
        return "Success\n"
    }

    private fun run(cmd: String): String {
        val args = cmd.split(" ")
        return when {
            cmd == "pm list packages -3" -> packages.joinToString("") { "package:$it\n" }
            cmd.startsWith("pm uninstall ") -> if (packages.remove(args.last())) "Success\n" else "Failure [DELETE_FAILED_INTERNAL_ERROR]\n"
            cmd.startsWith("dpm set-device-owner ") -> {
                val component = args.last()
                when {
                    component.substringBefore('/') !in packages -> "java.lang.IllegalArgumentException: Unknown admin: ComponentInfo{$component}\n"
                    deviceOwner != null -> "java.lang.IllegalStateException: Trying to set the device owner, but device owner is already set.\n"
                    else -> {
                        deviceOwner = component
                        "Success: Device owner set to package ${component.substringBefore('/')}\nActive admin set to component {$component}\n"
                    }
                }
            }
            cmd.startsWith("am start -n ") -> {
                val component = args[3]
                if (component.substringBefore('/') !in packages) return "Error: Activity not started, unable to resolve Intent { cmp=$component }\n"
                val code = args.getOrNull(args.indexOf("enrolment_token") + 1)
                if (args.contains("enrolment_token") && code != null) enrolment = enrol(code)
                "Starting: Intent { cmp=$component (has extras) }\n"
            }
            else -> "/system/bin/sh: ${args.first()}: inaccessible or not found\n"
        }
    }

    /** The Device Manager's first start with its enrolment code: it enrols this handset. */
    private fun enrol(code: String): String {
        val body = """{"model":"$model","serial":"$serial"}""".toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("${backendUrl.trimEnd('/')}/api/v1/devices/enrol").header("Authorization", "Bearer $code").post(body).build()
        return OkHttpClient().newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (response.isSuccessful) text.substringAfter("\"id\":\"").substringBefore('"') else "failed (${response.code}): $text"
        }
    }

    private fun send(command: Int, arg0: Int, arg1: Int, data: ByteArray = ByteArray(0)) {
        output.put(
            ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(command).putInt(arg0).putInt(arg1).putInt(data.size)
                .putInt(data.sumOf { it.toInt() and 0xff }).putInt(command.inv()).array(),
        )
        if (data.isNotEmpty()) output.put(data)
    }

    /** The host's signature of the token: PKCS#1 v1.5 over a SHA-1 DigestInfo holding the token. */
    private fun verifies(key: PublicKey, signature: ByteArray): Boolean = runCatching {
        Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }.doFinal(signature)
            .contentEquals(SHA1_DIGEST_INFO + token)
    }.getOrDefault(false)

    /** ADB's public key form: base64 of (word count, n0inv, modulus, R² mod n, exponent), little-endian. */
    private fun adbPublicKey(text: String): PublicKey {
        val b = ByteBuffer.wrap(Base64.getDecoder().decode(text)).order(ByteOrder.LITTLE_ENDIAN)
        val words = b.int
        b.int
        val modulus = ByteArray(words * 4).also { b.get(it) }.reversedArray()
        b.position(b.position() + words * 4)
        val exponent = b.int
        return KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(BigInteger(1, modulus), BigInteger.valueOf(exponent.toLong())))
    }

    companion object {
        const val CNXN = 0x4e584e43
        const val AUTH = 0x48545541
        const val OPEN = 0x4e45504f
        const val OKAY = 0x59414b4f
        const val CLSE = 0x45534c43
        const val WRTE = 0x45545257
        private val SHA1_DIGEST_INFO = byteArrayOf(
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14,
        )
    }
}
