/*
 * Carries one PCM chunk with its 0–99 progress and an end flag through the decode queue; equality,
 * hashing and toString use the array contents rather than the reference, including when the data
 * is null.
 */
package audiodecode

class PcmBufferData(val pcmData: ByteArray?, val progress: Int, val isEnd: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PcmBufferData
        if (!pcmData.contentEquals(other.pcmData)) return false
        if (progress != other.progress) return false
        return isEnd == other.isEnd
    }

    override fun hashCode(): Int {
        return (pcmData.contentHashCode() * 31 + progress) * 31 + isEnd.hashCode()
    }

    override fun toString(): String {
        return "PcmBufferData(pcmData=${pcmData.contentToString()}, progress=$progress, isEnd=$isEnd)"
    }
}
