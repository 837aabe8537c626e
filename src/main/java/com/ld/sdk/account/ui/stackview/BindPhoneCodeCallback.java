/*
 * Handles the reply to a bind-phone verification code request. The progress dialog is dismissed
 * first. Code 1000 shows msg and starts the countdown on the owner's get-code button; any other
 * code only shows msg through LdToastUitl.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class BindPhoneCodeCallback implements RequestListener {
   final BindPhoneView owner;
   final Dialog dialog;
   final Activity activity;

   BindPhoneCodeCallback(BindPhoneView owner, Dialog dialog, Activity activity) {
      this.owner = owner;
      this.dialog = dialog;
      this.activity = activity;
   }

   public void callback(int code, String msg) {
      this.dialog.dismiss();
      if(code == 1000) {
         VerifyCodeHelper.showToastAndStartCountdown(this.activity, msg, this.owner.getCodeButton);
      } else {
         LdToastUitl.ToastMessage(this.activity, msg);
      }

   }
}
