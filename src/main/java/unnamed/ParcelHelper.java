/*
 * read also receives a class loader; newArray must return an array of the requested length.
 */
package unnamed;

import android.os.Parcel;

/**
 * Reads one object from a parcel and makes arrays of its type; ParcelCreatorAdapter serves it as a Creator.
 */
public interface ParcelHelper {
    Object read(Parcel source, ClassLoader loader);

    Object[] newArray(int size);
}
