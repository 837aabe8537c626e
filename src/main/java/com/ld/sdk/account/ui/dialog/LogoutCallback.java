/*
 * Hook run by TipsLogoutListener after the exit button cancels the tips dialog and opens logout
 * page 89. When no hook is set, neither step past the cancel happens.
 */
package com.ld.sdk.account.ui.dialog;

public interface LogoutCallback {

    void onLogout();
}
