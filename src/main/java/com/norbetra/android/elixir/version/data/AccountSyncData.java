/*
 * Declares an account's sync setup for one authority: the Account, its auto-sync flag, its
 * syncable value as an int, and PropertyItem rows.
 */
package com.norbetra.android.elixir.version.data;

import android.accounts.Account;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

public interface AccountSyncData {

    public Account getAccount();

    public String getAuthority();

    public boolean getSyncAutomatically();

    public int isSyncable();

    public List<PropertyItem> getPropertyItems();

}
