package com.pelnono.ytb.login;

import android.content.Intent;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.MainActivity;

import java.util.ArrayList;

/**
 * Base of the login, register and find-password screens.
 */
public class BaseLoginActivity extends BaseActivity {

    /**
     * Whether a MainActivity is still alive under the login screens.
     */
    protected boolean containMain() {
        for (BaseActivity activity : activities) {
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every open login and register screen, this one included.
     */
    protected void finishLogin() {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            if (activity instanceof BaseLoginActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Clears the task and starts a new MainActivity, so its tabs are built for the new user.
     */
    protected void reStartMain() {
        Intent it = new Intent(this, MainActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
    }
}
