package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.analytics.StatManager;

class LoginResultCallback implements LoginListener {
   final LoginAccountView owner;

   LoginResultCallback(LoginAccountView owner) {
      this.owner = owner;
   }

   public void callback(int code, String msg, Session session) {
      // Codes 1000 and 3002 are reported with no message; every other code carries the server
      // message.
      StatManager.getInstance().reportAsync(this.owner.passwordInput, this.owner.loginButton, code != 1000 && code != 3002 ? msg : null);
      int curPage = 0;
      if(session != null) {
         // Page 3 is passed when the account has no phone, 0 otherwise; a null session also gives
         // 0.
         curPage = session.hasPhone?0:3;
      }

      // Reloads the account list only when the result was not consumed by a dialog, a redirect or
      // the success path.
      if (!owner.handleSessionResult(this.owner.passwordInput, curPage, code, msg, session, this.owner.usernameInput)) {
         this.owner.refreshAccountList();
      }
   }
}
