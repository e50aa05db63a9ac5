/*
 * Creates two accounts and opens ChooseAccount. It taps the second row and checks that the picker
 * finishes with RESULT_OK and the tapped account's UUID in its result extra.
 */
package com.melletix.k9.compose;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melletix.k9.Account;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.activity.ChooseAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The account picker lists the accounts and hands back the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void chooseAccountReturnsTheTappedAccount() {
        // The loop keeps only the account created last, so ravi holds the second one. Tapping
        // position 1 therefore assumes rows appear in creation order.
        Account ravi = null;
        for (String email : new String[]{"asha@example.com", "ravi@example.com"}) {
            ravi = AccountSupport.account(RuntimeEnvironment.getApplication(), email);
        }
        ChooseAccount chooser = Robolectric.buildActivity(ChooseAccount.class).setup().get();
        ListView list = chooser.getListView();
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);

        ShadowActivity shadow = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The UUID is returned under the extra key "com.melletix.k9.ChooseAccount_account_uuid",
        // spelled out here as a literal.
        assertEquals(ravi.getUuid(), result.getStringExtra("com.melletix.k9.ChooseAccount_account_uuid"));
    }
}
