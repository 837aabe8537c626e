/*
 * Ties one CompleteAccountView and one activity to a click handler, so that each click passes
 * both, plus the clicked view, to the static dispatcher.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

/**
 * Forwards clicks to CompleteAccountView.dispatchStartClick with the activity bound at construction.
 */
class ActivityClickListener implements View.OnClickListener {
    final CompleteAccountView owner;
    final Activity activity;

    ActivityClickListener(CompleteAccountView completeAccountView, Activity activity) {
        owner = completeAccountView;
        this.activity = activity;
    }

    public void onClick(View view) {
        // The owner is passed in as an argument because the dispatcher is static.
        CompleteAccountView.dispatchStartClick(owner, activity, view);
    }
}
