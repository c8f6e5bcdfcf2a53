/*
 * Holder of five String fields; status and result stay as text.
 */
package com.duowan.dwdp.api.model;

public class LivePlayedModel {
	public String title, status, result, match_id, intro;
}
