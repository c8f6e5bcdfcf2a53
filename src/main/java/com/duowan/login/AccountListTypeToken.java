/*
 * Supplies Gson with the full generic type ArrayList<Account>, which LoginManager needs to parse
 * its saved account list.
 */
package com.duowan.login;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AccountListTypeToken extends TypeToken<ArrayList<Account>> {

	final LoginManager manager;

	AccountListTypeToken(LoginManager manager) {
		this.manager = manager;
	}

}
