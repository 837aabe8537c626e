/*
 * Sends every click on the bind button to BindPhoneView.submitBindPhone, ignoring which view was
 * clicked.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class BindPhoneClickListener implements View.OnClickListener {
   final BindPhoneView owner;

   BindPhoneClickListener(BindPhoneView owner) {
      this.owner = owner;
   }

   public void onClick(View v) {
      this.owner.submitBindPhone();
   }
}
