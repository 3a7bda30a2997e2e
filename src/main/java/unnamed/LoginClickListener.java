/*
 * Starts a login when clicked. It copies the typed credentials into the shared manager and shows a
 * loading dialog that cannot be dismissed by touching outside it, drawn as a system alert. It then
 * sends request 5000 with the manager's routerCallback as listener.
 */
package unnamed;

import android.view.View;
import android.view.WindowManager;

import com.dorvoria.os.NetAPP;

final class LoginClickListener implements View.OnClickListener {
	final LoginManager manager;
	
	LoginClickListener(LoginManager loginManager){
		this.manager = loginManager;
	}

	public final void onClick(View view) {
		this.manager.username = this.manager.usernameEdit.getText().toString();
		this.manager.password = this.manager.passwordEdit.getText().toString();
		// An empty username falls back to the field's hint text, so the hint acts as the default
		// account name.
		if (this.manager.username.equals("")) 
			this.manager.username = this.manager.usernameEdit.getHint().toString();
		
		this.manager.loadingDialog = new SingleButtonDialog(NetAPP.getInstance(),
				"提示",
				"正在登录,请耐心等待...")
				.setOkListener(new LoginProgressOkListener(this))
				.setExitListener(new LoginProgressCancelListener(this));
		this.manager.loadingDialog.setCanceledOnTouchOutside(false);
		this.manager.loadingDialog.getWindow()
				.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		this.manager.loadingDialog.show();
		System.out.println("--YF--LoginManager-start!");
		RequestManager.getInstance().sendRequest(null, 5000, null,
				this.manager.routerCallback);
	}
}
