/*
 * Stand-in for the share SDK's content base type (com.facebook.share.model, SDK 4.x API).
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
