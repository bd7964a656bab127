package com.pelnono.ytb.event;

/**
 * Posted with true after a login and false after a logout.
 */
public class LoginEvent {
    private boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
