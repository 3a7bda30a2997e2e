/*
 * Rebuilds IpAddress objects from a Parcel by reading a four-byte array, and makes IpAddress
 * arrays for unmarshalling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class IpAddressCreator implements Parcelable.Creator {
		 
	    @Override
	    public final Object createFromParcel(Parcel source){
	        byte[] bytes = new byte[4];
	        source.readByteArray(bytes);
	        return new IpAddress(bytes);
	    }
	 
	    @Override
	    public final Object[] newArray(int size) {
	    	return new IpAddress[size];
	    }
}
