/*
 * Shows the registry's selected devices in a list, one row per array slot in order. Each row has
 * the device name, its MAC in the view named for the IP, a drawable looked up by name, and grey
 * text. A tap on a row goes to a DeviceItemClick made for that device, which uses this adapter's
 * context, handler and loginManager. Nothing is cached here, so a registry change shows after the
 * next notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netsacnmanager.R;

/**
 * 此类用来管理Listview  预管理函数中之前的被禁用列表
 */
public final class ProhibitedDeviceAdapter extends BaseAdapter {
    /**
     * context, loginManager and handler are package-visible because DeviceItemClick reads context and
     * handler and writes loginManager.
     */
    Context context;
    /**
     * Starts null; nothing in this class sets it.
     */
    LoginManager loginManager = null;
    private LayoutInflater inflater;
    Handler handler = null;
    
    public ProhibitedDeviceAdapter(Context context,
                                 Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }
    /**
     * The array is fetched again on each call, so the row count always follows the registry's
     * current selection.
     */
    @Override
    public final int getCount() {
        
        return DeviceRegistry.getInstance().getSelectedDevices().length;
    }
    
    @Override
    public final Object getItem(int position) {
        // Reads the same live array as getCount, so position maps to the slot as it is at call
        // time.
        return DeviceRegistry.getInstance().getSelectedDevices()[position];
    }
    
    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the device.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without clearing. If the device or its name or mac is null, the
        // old row's text and listener stay.
        if (convertView == null) {
            // Inflated with no parent, so the list supplies the row's layout params.
            convertView = inflater.inflate(R.layout.device_prohibitted, null);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.prohibitted_device_name);
        ImageView imageView =
            (ImageView) convertView.findViewById(R.id.prohibitted_device_image);
        TextView ipText =
            (TextView) convertView.findViewById(R.id.prohibitted_device_ip);
        // Grey is set on every bind, so a recycled row never keeps another colour.
        nameText.setTextColor(Color.GRAY);
        ipText.setTextColor(Color.GRAY);
        RelativeLayout relativeLayout =
            (RelativeLayout) convertView.findViewById(R.id.prohibit_relative);
        // A null slot also keeps the recycled row's icon.
        DeviceInfo device = DeviceRegistry.getInstance().getSelectedDevices()[position];
        if (device == null) {
            return convertView;
        }
        
        if (device.name != null) {
            nameText.setText(device.name);
        }
        
        if (device.mac != null) {
            ipText.setText(device.mac);
        }
        
        // The icon is looked up by the resource name in icon. ic_generic is used when no
        // drawable has that name.
        int iconId = context.getResources().getIdentifier(device.icon, "drawable",
                context.getPackageName());
        // getIdentifier answers 0 when no drawable has the name, and getDrawable(0) would throw
        // Resources.NotFoundException, so 0 goes straight to the fallback.
        Drawable drawable = iconId != 0 ? context.getResources().getDrawable(iconId) : null;
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(
                R.drawable.ic_generic));
        }
        
        // A new listener is made on every bind. It captures the device object, not the position.
        relativeLayout.setOnClickListener(new DeviceItemClick(this, device));
        
        return convertView;
    }
    
    
    
}
