/*
 * Adapts a ParcelHelper to Parcelable.Creator. createFromParcel calls helper.read with the parcel
 * and a null second argument, and newArray lets the helper create the array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreatorAdapter
    implements Parcelable.Creator
{

    public ParcelCreatorAdapter(ParcelHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final Object createFromParcel(Parcel source)
    {
        return helper.read(source, null);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return helper.newArray(size);
    }

    private ParcelHelper helper;
}
