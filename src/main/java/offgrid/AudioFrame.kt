/*
 * Holds one encrypted audio frame of a stream, with value equality that compares the ciphertext
 * bytes by content, so equal frames also hash alike.
 */
package offgrid

/** One encrypted audio frame of a stream. */
internal class AudioFrame(
    override val epoch: Int,
    val streamId: Int,
    val sequence: Int,
    val ciphertext: ByteArray,
) : Epoched {
    /**
     * Arrays compare by identity under ==, so the ciphertext needs contentEquals here.
     */
    override fun equals(other: Any?): Boolean = this === other || other is AudioFrame &&
        (epoch == other.epoch) &&
        (streamId == other.streamId) &&
        (sequence == other.sequence) &&
        ciphertext.contentEquals(other.ciphertext)

    /**
     * Mixes the fields with 31: epoch 1, stream 2 and sequence 3 give 1026 before the ciphertext
     * hash is added.
     */
    override fun hashCode(): Int {
        var h = epoch
        h = 31 * h + streamId
        h = 31 * h + sequence
        return 31 * h + ciphertext.contentHashCode()
    }

    override fun toString(): String = "Audio(epoch=$epoch, streamId=$streamId, sequence=$sequence, " +
        "ciphertext=${ciphertext.contentToString()})"
}
