/*
 * Holder pairing two team objects with a long start_time and the is_sub flag.
 */
package com.duowan.dwdp.api.model;

public class LiveUpcomingModel {
	public String title;
	public long start_time; //开赛时间
	public String match_pid;
	public boolean is_sub;
	public LiveTeamModel home_team_info;
	public LiveTeamModel guest_team_info;
}
