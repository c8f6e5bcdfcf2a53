/*
 * A set of user ids that starts with the given account's userId; logout passes it to
 * LoginManager.removeAccounts.
 */
package com.duowan.login;

import java.util.HashSet;

class ExcludedUidSet extends HashSet<Integer> {

	final LoginManager manager;
	final Account account;

	ExcludedUidSet(LoginManager manager, Account account) {
		this.manager = manager;
		this.account = account;
		add(this.account.getUserId());
	}

}
