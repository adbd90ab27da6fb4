/*
 * Writes every field through a DataOutputStream, so ints go out big-endian in four bytes, and
 * collects the frame in memory. The header is the same for every kind; only the body after the
 * epoch differs.
 */
package wire

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import offgrid.AudioFrame
import offgrid.Commit
import offgrid.Epoched
import offgrid.FloorBusy
import offgrid.FloorRelease
import offgrid.FloorRequest
import offgrid.Reveal
import offgrid.RevealBundle
import offgrid.Roster
import offgrid.SpeakerEnded
import offgrid.SpeakerStarted

/**
 * Writes an off-grid group message as one frame: magic, version, kind, epoch, then the kind's
 * fields in [WireCodec]'s encodings, in the order the receiving radio reads them.
 */
object Serializer {
    /**
     * The fixed first four bytes of every frame, ahead of the version byte.
     */
    private const val MAGIC = 1347702599
    private const val VERSION = 1

    fun serialize(message: Epoched): ByteArray = ByteArrayOutputStream().also { bytes ->
        DataOutputStream(bytes).use { out ->
            out.writeInt(MAGIC)
            out.writeByte(VERSION)
            // kindOf runs before any body is written and throws for a type it does not list, so no
            // frame comes out with a header and no body.
            out.writeByte(kindOf(message))
            out.writeInt(message.epoch)
            when (message) {
                is Roster -> {
                    WireCodec.writeString(out, message.ownerPublicKey)
                    // writeByte keeps only the low eight bits of the count, so member counts up to
                    // 255 come through unchanged; the same holds for the nonce count further down.
                    out.writeByte(message.members.size)
                    for (member in message.members) {
                        WireCodec.writeString(out, member.deviceId)
                        WireCodec.writeString(out, member.publicKey)
                    }
                }
                is Commit -> WireCodec.writeBytes(out, message.value)
                is Reveal -> WireCodec.writeBytes(out, message.nonce)
                is RevealBundle -> {
                    out.writeByte(message.nonces.size)
                    // Entries go out in the map's own iteration order, each key followed by its
                    // nonce.
                    for ((key, nonce) in message.nonces) {
                        WireCodec.writeString(out, key)
                        WireCodec.writeBytes(out, nonce)
                    }
                }
                is FloorRequest -> {
                    WireCodec.writeString(out, message.codec)
                    WireCodec.writeBytes(out, message.noncePrefix)
                }
                is FloorBusy -> WireCodec.writeString(out, message.holder)
                is SpeakerStarted -> {
                    WireCodec.writeString(out, message.holder)
                    out.writeInt(message.streamId)
                    WireCodec.writeString(out, message.codec)
                    WireCodec.writeBytes(out, message.noncePrefix)
                }
                is FloorRelease -> out.writeInt(message.streamId)
                is SpeakerEnded -> {
                    WireCodec.writeString(out, message.holder)
                    out.writeInt(message.streamId)
                    out.writeByte(if (message.graceful) 1 else 0)
                }
                is AudioFrame -> {
                    out.writeInt(message.streamId)
                    out.writeInt(message.sequence)
                    WireCodec.writeBytes(out, message.ciphertext)
                }
            }
        }
    }.toByteArray()

    /**
     * These numbers are the kind byte on the wire. RevealBundle takes 10, after AudioFrame, rather
     * than following Reveal, so changing any of them changes the frame format.
     */
    private fun kindOf(message: Epoched): Int = when (message) {
        is Roster -> 1
        is Commit -> 2
        is Reveal -> 3
        is FloorRequest -> 4
        is FloorBusy -> 5
        is SpeakerStarted -> 6
        is FloorRelease -> 7
        is SpeakerEnded -> 8
        is AudioFrame -> 9
        is RevealBundle -> 10
        else -> throw IllegalArgumentException("not an off-grid group message: $message")
    }
}
