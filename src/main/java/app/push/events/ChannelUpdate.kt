/*
 * Holds one channel's settings as a StreamEvent with value equality. equals compares all nine
 * fields, hashCode folds the same nine in the same order, and toString lists them. Two distinct
 * objects with identical values are therefore equal and collapse to one entry when used as a set
 * member or map key.
 */
package app.push.events

class ChannelUpdate(
    val channelId: String,
    val name: String,
    val description: String,
    val quickConnect: Boolean?,
    val p2pDispatch: Boolean?,
    val p2pTaxi: Boolean?,
    val taxiFareMode: String?,
    val taxiFareCurrency: String?,
    val taxiCounterOffers: Boolean?,
) : StreamEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelUpdate) return false

        // Fields are checked in declaration order, and the first mismatch returns false; a null
        // field equals only another null.
        if (channelId != other.channelId) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (quickConnect != other.quickConnect) return false
        if (p2pDispatch != other.p2pDispatch) return false
        if (p2pTaxi != other.p2pTaxi) return false
        if (taxiFareMode != other.taxiFareMode) return false
        if (taxiFareCurrency != other.taxiFareCurrency) return false
        if (taxiCounterOffers != other.taxiCounterOffers) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running result by 31 and adds the next field's hash, so
        // swapping two field values usually changes the hash.
        var result = channelId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        // A null flag adds 0, while false adds 1237 and true adds 1231, so null and false still
        // hash differently at this step.
        result = 31 * result + (quickConnect?.hashCode() ?: 0)
        result = 31 * result + (p2pDispatch?.hashCode() ?: 0)
        result = 31 * result + (p2pTaxi?.hashCode() ?: 0)
        result = 31 * result + (taxiFareMode?.hashCode() ?: 0)
        result = 31 * result + (taxiFareCurrency?.hashCode() ?: 0)
        result = 31 * result + (taxiCounterOffers?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChannelUpdate(channelId=$channelId, name=$name, description=$description, " +
                "quickConnect=$quickConnect, p2pDispatch=$p2pDispatch, " +
                "p2pTaxi=$p2pTaxi, taxiFareMode=$taxiFareMode, " +
                "taxiFareCurrency=$taxiFareCurrency, taxiCounterOffers=$taxiCounterOffers)"
    }
}
