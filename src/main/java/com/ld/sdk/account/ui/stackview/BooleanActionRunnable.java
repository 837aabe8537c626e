package com.ld.sdk.account.ui.stackview;

/**
 * Defers a call to updateState with a fixed flag so it can be posted to run later.
 */
class BooleanActionRunnable implements Runnable {
   final LoginAccountView owner;
   final boolean value;

   BooleanActionRunnable(LoginAccountView owner, boolean value) {
      this.owner = owner;
      this.value = value;
   }

   public void run() {
      owner.updateState(this.value);
   }
}
