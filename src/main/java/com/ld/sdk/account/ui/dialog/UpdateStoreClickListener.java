/*
 * Update-button handler. It picks which app to launch from the dialog's storeInstalled flag,
 * starts it if a launch intent exists, and dismisses the dialog in every case.
 */
package com.ld.sdk.account.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class UpdateStoreClickListener implements android.view.View.OnClickListener {
    final Context context;
    final UpdateStoreDialog dialog;

    UpdateStoreClickListener(UpdateStoreDialog updatestoredialog, Context context) {
        dialog = updatestoredialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The first intent is kept only when storeInstalled is true; otherwise the second
        // package's intent replaces it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.flysilkworm");
        if (!dialog.storeInstalled) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.ld.phonestore");
        }
        if (intent != null) {
            context.startActivity(intent);
        }
        dialog.dismiss();
    }
}
