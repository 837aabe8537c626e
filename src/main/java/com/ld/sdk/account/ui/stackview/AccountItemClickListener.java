/*
 * Handles a tap on a row of AccountSelectView's saved-account list. It stores the tapped entry as
 * the view's selectedUser. If the agreement is already accepted for the host activity, it logs in
 * with that entry at once. Otherwise it sends a tag-110 click to the view's shared listener
 * through a throwaway View.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.AdapterView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.entry.info.PublicUserInfo;

import java.util.List;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountSelectView owner;
    final List list;

    AccountItemClickListener(AccountSelectView selectAccountView, List searchList) {
        this.owner = selectAccountView;
        this.list = searchList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list must be the same one given to the adapter, so the position indexes the row that
        // was shown.
        owner.selectedUser = (PublicUserInfo) list.get(position);
        if (AccountManager.getInstance().isAgreementAccepted(owner.hostActivity)) {
            owner.loginWithUser(owner.hostActivity, owner.selectedUser);
        } else {
            View transView = new View(owner.hostActivity);
            transView.setOnClickListener(owner.listener);
            transView.setTag(110);
            transView.performClick();
        }
    }
}
