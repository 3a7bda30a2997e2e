/*
 * Turns the little-endian int that Android reports into byte order and prints it dotted; instances
 * travel between components as Parcelables through IpAddressCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IPv4 address as its 4 bytes in dotted order. Android's DhcpInfo/WifiInfo ints hold the first
 * byte in the lowest 8 bits, e.g. 0x0100A8C0 is 192.168.0.1.
 */
public final class IpAddress implements Parcelable {
	public static final Parcelable.Creator CREATOR = new IpAddressCreator();
	public byte[] bytes;

	public IpAddress(byte[] bytes) {
		this.bytes = bytes;
	}

	public IpAddress(int address) {
		// Each shift brings the next 8 bits down, and the cast keeps only those bits.
		bytes = new byte[] { (byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24) };
	}

	public static String intToIp(int address) {
		return new IpAddress(address).toString();
	}

	@Override
	public final String toString() {
		// Masking with 0xff undoes Java's signed bytes, so the byte 0xC0 prints as 192, not -64.
		return (bytes[0] & 0xff) + "." + (bytes[1] & 0xff) + "." + (bytes[2] & 0xff) + "." + (bytes[3] & 0xff);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Only the array is written, so the creator must read one byte array back.
		dest.writeByteArray(bytes);
	}
}
