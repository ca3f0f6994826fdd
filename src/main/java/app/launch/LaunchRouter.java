/*
 * Picks the screen shown after launch. The main screen opens only when the user is logged in and
 * has agreed; otherwise the login screen opens with type 0. The calling activity then finishes, so
 * it leaves the back stack.
 */
package app.launch;

import android.app.Activity;

import app.login2.LoginManager;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.login.ui.LoginActivity;

/**
 * 启动页面跳转路由器
 * 负责根据登录状态和协议同意状态决定跳转到哪个页面
 */
public class LaunchRouter {
	
	/**
	 * 根据登录状态和协议同意状态跳转到相应页面
	 */
	public static void launchNextScreen(Activity activity) {
		boolean isLoggedIn = LoginManager.getInstance().isLoggedIn();
		boolean shouldGoToMainScreen = isLoggedIn;
		
		// 检查用户是否已同意协议
		if (shouldGoToMainScreen) {
			// Agreement is only checked for users who are logged in.
			boolean isAgreed = LoginManager.getInstance().isAgreed(activity);
			if (!isAgreed) {
				shouldGoToMainScreen = false;
			}
		}
		
		if (shouldGoToMainScreen) {
			ClientMainActivity.start(activity);
		} else {
			LoginActivity.launchWithType(activity, 0);
		}
		activity.finish();
	}
}
