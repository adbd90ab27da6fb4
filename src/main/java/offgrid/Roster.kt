/*
 * An epoch-tagged roster pairing the owner's public key with a member list; equality and hashing
 * cover all three fields.
 */
package offgrid


/**
 * Members of an epoch together with the owner's
 * public key.
 */
class Roster(override val epoch: Int, val ownerPublicKey: String, val members: List<OffGridMember>) : Epoched {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Roster) {
            return false
        }
        if (epoch != other.epoch) {
            return false
        }
        if (ownerPublicKey != other.ownerPublicKey) {
            return false
        }
        // List equality compares members in order by their own equals, so the same members in
        // another order make a different roster.
        if (members != other.members) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = epoch
        result = 31 * result + ownerPublicKey.hashCode()
        // members.hashCode also depends on element order, matching the list comparison above.
        result = 31 * result + members.hashCode()
        return result
    }

    override fun toString(): String {
        return "Roster(epoch=$epoch, ownerPublicKey=$ownerPublicKey, members=$members)"
    }
}
