/*
 * A static slot for the current account, shared across the process; only this package can set it,
 * and each set posts an AccountChangedEvent.
 */
package com.duowan.login;

/**
 * 保存当前登录用户的数据
 */
public class CurrentAccountHolder {

	private static Account currentAccount;

	public static Account getCurrentAccount() {
		return currentAccount;
	}

	static void setCurrentAccount(Account account) {
		currentAccount = account;
		// 发出账号改变消息
		de.greenrobot.event.EventBus.getDefault().post(new AccountChangedEvent(account));
	}

}
