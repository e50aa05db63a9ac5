/*
 * An account list in which every account can be picked; picking one returns its UUID with
 * RESULT_OK and closes the screen.
 */
package com.melletix.k9.activity;

import android.content.Intent;

import com.melletix.k9.AccountInfo;

public class ChooseAccount extends AccountList {

    @Override
    protected void onAccountChosen(AccountInfo account) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("com.melletix.k9.ChooseAccount_account_uuid", account.getUuid());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected boolean isAccountSelectable() {
        return true;
    }
}
