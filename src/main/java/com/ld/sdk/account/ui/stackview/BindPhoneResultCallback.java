/*
 * Handles the reply to a bind-phone request, choosing the next step from the values set by
 * BindPhoneView.configure. The dialog is dismissed first, only code 1000 can advance the flow, and
 * msg is shown as an activity toast on every code.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Dialog;
import android.view.View;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

class BindPhoneResultCallback implements RequestListener {
   final BindPhoneView owner;
   final Dialog dialog;

   BindPhoneResultCallback(BindPhoneView owner, Dialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   public void callback(int code, String msg) {
      this.dialog.dismiss();
      if(code == 1000) {
         // nextStep 1, 50 or 106 fires tag 80 and 43 fires tag 60. Otherwise a password-login
         // origin shows the login error, and any other non-zero nextStep is fired as its own tag
         // unless bindRequired is set.
         if (this.owner.nextStep == 1 || this.owner.nextStep == 50 || this.owner.nextStep == 106) {
            View v = new View(this.owner.activity);
            v.setTag(80);
            v.setOnClickListener(this.owner.clickListener);
            v.performClick();
         } else if(this.owner.nextStep == 43) {
            View v = new View(this.owner.activity);
            v.setTag(60);
            v.setOnClickListener(this.owner.clickListener);
            v.performClick();
         } else if (this.owner.fromPasswordLogin) {
            VerifyCodeHelper.showLoginError(owner.activity, code, msg);
         } else {
            if (this.owner.nextStep != 0 && !this.owner.bindRequired) {
               View v = new View(this.owner.activity);
               v.setTag(this.owner.nextStep);
               v.setOnClickListener(this.owner.clickListener);
               v.performClick();
            }
         }
      }
      VerifyCodeHelper.showActivityToast(this.owner.activity, msg);
   }
}
