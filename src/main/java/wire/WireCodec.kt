package wire

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException

/** The field encodings of an off-grid group message: strings and byte strings, each length first. */
object WireCodec {
    private const val MAX_STRING_BYTES = 512
    private const val MAX_BYTES = 16384

    /** A UTF-8 string after its unsigned 16-bit byte length. */
    fun readString(input: DataInputStream): String {
        val length = input.readUnsignedShort()
        if (length > MAX_STRING_BYTES) throw IOException("string length outside bounds")
        return String(ByteArray(length).also(input::readFully), Charsets.UTF_8)
    }

    fun writeString(output: DataOutputStream, value: String) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        if (bytes.size > MAX_STRING_BYTES) throw IOException("string length outside bounds")
        output.writeShort(bytes.size)
        output.write(bytes)
    }

    /** Bytes after their unsigned 16-bit length. */
    fun readBytes(input: DataInputStream): ByteArray {
        val length = input.readUnsignedShort()
        if (length > MAX_BYTES) throw IOException("byte string length outside bounds")
        return ByteArray(length).also(input::readFully)
    }

    fun writeBytes(output: DataOutputStream, value: ByteArray) {
        if (value.size > MAX_BYTES) throw IOException("byte string length outside bounds")
        output.writeShort(value.size)
        output.write(value)
    }

    /** A key or codec name: not blank and at most 512 UTF-8 bytes. */
    fun isValidKey(value: String): Boolean =
        value.isNotBlank() && value.toByteArray(Charsets.UTF_8).size <= MAX_STRING_BYTES
}
