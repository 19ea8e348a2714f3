/*
 * Stand-in for the Facebook Android SDK (com.facebook, not the real library): only the members this project calls.
 * Sign-in signs in one stand-in user whose id and token are made from the request; nothing reaches a network.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
