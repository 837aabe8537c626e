/*
 * Clears the owner's launching flag, ending the repeat-launch guard.
 */
package com.ld.sdk;

class LoginFlagResetter implements Runnable {
    final LoginManager owner;

    LoginFlagResetter(LoginManager owner) { this.owner = owner; }

    @Override
    public void run() { owner.launching = false; }
}
