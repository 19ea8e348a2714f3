/*
 * Stand-in for the share SDK's link content (com.facebook.share.model, SDK 4.x API): keeps title, description, url.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps the builder's title, description and url in public fields, whereas the SDK's class exposes
 * them only through getters.
 */
public final class ShareLinkContent extends ShareContent {
    public final String title;
    public final String description;
    public final Uri url;

    ShareLinkContent(Builder b) {
        title = b.title;
        description = b.description;
        url = b.url;
    }

    public static class Builder {
        String title;
        String description;
        Uri url;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
