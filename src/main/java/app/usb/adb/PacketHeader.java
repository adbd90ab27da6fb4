/*
 * Immutable value holding six int fields of a packet header. Equality, hashing and the string form
 * are all defined over every field, so two headers are equal only when all six match.
 */
package app.usb.adb;

public final class PacketHeader {
    public final int command;
    public final int arg0;
    public final int arg1;
    public final int dataLength;
    public final int dataChecksum;
    public final int magic;

    public PacketHeader(int command, int arg0, int arg1, int dataLength, int dataChecksum, int magic) {
        this.command = command;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.dataLength = dataLength;
        this.dataChecksum = dataChecksum;
        this.magic = magic;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PacketHeader)) {
            return false;
        }
        PacketHeader other = (PacketHeader) obj;
        if (this.command != other.command) {
            return false;
        }
        if (this.arg0 != other.arg0) {
            return false;
        }
        if (this.arg1 != other.arg1) {
            return false;
        }
        if (this.dataLength != other.dataLength) {
            return false;
        }
        if (this.dataChecksum != other.dataChecksum) {
            return false;
        }
        // magic is compared last, so reaching this check means the other five fields already
        // matched.
        if (this.magic == other.magic) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(command) is just command. Each later field is folded in with multiplier
        // 31, and int overflow wraps silently. For command 1 with all other fields 0, five
        // multiplications give 31^5 = 28629151.
        int result = Integer.hashCode(this.command);
        result = (result * 31) + this.arg0;
        result = (result * 31) + this.arg1;
        result = (result * 31) + this.dataLength;
        result = (result * 31) + this.dataChecksum;
        return (result * 31) + this.magic;
    }

    @Override
    public final String toString() {
        // The output begins with Header( and lists the six fields in declaration order, for
        // example Header(command=1, arg0=0, arg1=0, dataLength=0, dataChecksum=0, magic=0).
        StringBuilder sb = new StringBuilder("Header(command=");
        sb.append(this.command);
        sb.append(", arg0=");
        sb.append(this.arg0);
        sb.append(", arg1=");
        sb.append(this.arg1);
        sb.append(", dataLength=");
        sb.append(this.dataLength);
        sb.append(", dataChecksum=");
        sb.append(this.dataChecksum);
        sb.append(", magic=");
        sb.append(this.magic);
        sb.append(")");
        return sb.toString();
    }
}
