/*
 * Role details held as strings. setRolelevel adds a delta to the parsed rolelevel and stores the
 * sum as text, so "5" plus 2 gives "7". A null or non-numeric level throws.
 */
package com.mobile.fps.cmstrike.com.model.platfrom;

public class RoleInfo {
    public static String OLD_ROLE = "1";
    public static String NEW_ROLE = "2";
    public String laborunion;
    public String playerid;
    public String rolelevel;
    public String rolename;
    public String sendtype;
    public String serverid;
    public String servername;
    public String viplevel;

    public int getLevel() {
        return Integer.parseInt(this.rolelevel);
    }

    public void setRolelevel(int changeLevel) {
        this.rolelevel = "" + (Integer.parseInt(this.rolelevel) + changeLevel);
    }
}
