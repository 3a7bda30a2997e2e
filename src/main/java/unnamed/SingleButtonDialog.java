/*
 * Builds a centered, untitled dialog from the progress_single_button_dialog layout and fills its
 * title and text views in the constructor. The two setters find the OK and exit buttons in that
 * same inflated view and attach listeners, returning this for chaining. Nothing here dismisses the
 * dialog, so closing it is left to those listeners.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.netsacnmanager.R;

/**
 * Dialog with a title, text, an OK button and an exit button. The setters return this so calls can
 * be chained.
 */
public final class SingleButtonDialog extends Dialog {
	private View contentView;
	
	public SingleButtonDialog(Context context, String title, String describe) {
		super(context);
		
		// Inflated with a null parent; the view takes its layout from the dialog window once set
		// as content.
		contentView = LayoutInflater.from(context).inflate(R.layout.progress_single_button_dialog, null);
		
		// requestFeature must come before setContentView or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER);
		// This window type needs the system alert window permission; without it show() throws.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setContentView(contentView);
		
		TextView titleTextView = (TextView) contentView.findViewById(R.id.title);
		titleTextView.setText(title);
		TextView describeTextView = (TextView) contentView.findViewById(R.id.text);
		describeTextView.setText(describe);
	}

	/**
	 * Works before or after show, because the button is found in the view kept from the
	 * constructor.
	 */
	public final SingleButtonDialog setOkListener(View.OnClickListener listener) {
		Button button = (Button) contentView.findViewById(R.id.single_btn_ok);
		button.setOnClickListener(listener);
		return this;
	}

	/**
	 * Calling a setter again replaces that button's earlier listener.
	 */
	public final SingleButtonDialog setExitListener(View.OnClickListener listener) {
		Button button = (Button) contentView.findViewById(R.id.exit);
		button.setOnClickListener(listener);
		return this;
	}
}
