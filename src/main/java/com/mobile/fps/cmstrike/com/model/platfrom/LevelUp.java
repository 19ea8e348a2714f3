/*
 * Holds a role level as a plain public int field.
 */
package com.mobile.fps.cmstrike.com.model.platfrom;

public class LevelUp {
    public int roleLevel;
}
