/*
 * Value holding the list of members a group is to be formed from. Equality and hashing defer
 * entirely to the list's own equals and hashCode. Two Forms therefore match when their lists hold
 * equal members in the same order.
 */
package offgrid;

import java.util.List;

/** A group to form from [members]. */
public final class Form {
    public final List<OffGridMember> members;

    /** A group to form from [members]. */
    public Form(List<OffGridMember> members) {
        this.members = members;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            boolean result = o instanceof Form;
            if (result) {
                Form other = (Form) o;
                result = false;
                if (members.equals(other.members)) {
                    result = true;
                }
            }

            return result;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return members.hashCode();
    }

    @Override
    public final String toString() {
        return "Form(members=" + members + ")";
    }
}
