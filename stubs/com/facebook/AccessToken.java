/*
 * Stand-in for the Facebook Android SDK (com.facebook, not the real library): only the members this project calls.
 * Sign-in signs in one stand-in user whose id and token are made from the request; nothing reaches a network.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final Set<String> permissions;

    /** The stand-in user of this app: id from the app id, token from the id and the permissions asked. */
    public AccessToken(String applicationId, Collection<String> permissions) {
        this.userId = "fb" + Integer.toHexString(applicationId.hashCode());
        this.token = "fbtoken." + userId + "." + String.join("+", permissions);
        this.permissions = new HashSet<>(permissions);
    }

    /** The permissions granted. */
    public Set<String> getPermissions() {
        return permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
