/*
 * Carries the new current account when it is posted on the default EventBus after each change.
 */
package com.duowan.login;

public class AccountChangedEvent {

	public final Account account;

	public AccountChangedEvent(Account account) {
		this.account = account;
	}

}
