// Stand-in for Facebook login: no one is ever signed in to Facebook here, so logging out has nothing to clear.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
