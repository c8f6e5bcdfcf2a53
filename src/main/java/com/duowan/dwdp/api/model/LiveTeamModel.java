/*
 * Holder of five String fields, used by both live models.
 */
package com.duowan.dwdp.api.model;

public class LiveTeamModel {
	public String team_name, team_id, team_full_name, logo, intro;
}
