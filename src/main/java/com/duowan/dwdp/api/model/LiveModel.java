/*
 * Holder that nests further LiveModel objects through relates, plus info, team and played-entry
 * objects; start_time is a long, while end_time is a String.
 */
package com.duowan.dwdp.api.model;

import java.util.ArrayList;

public class LiveModel {
    public int status;
    public ArrayList<LiveModel> relates;
    public LiveInfoModel match_info;
    public ArrayList<LivePlayedModel> match_list;
    public LiveTeamModel home_team_info;
    public LiveTeamModel guest_team_info;
    public long start_time;
    public String category, match_pid, match_ppid, title, cover, channel, home_team_id, home_team_win,
            guest_team_id, guest_team_win, end_time, online_users;

}
