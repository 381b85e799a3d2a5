// Stand-in for Facebook share: a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private Uri contentUrl;
    private String contentTitle;
    private String contentDescription;
    private Uri imageUrl;

    private ShareLinkContent() {
    }

    public static final class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            content.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            content.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        /**
         * This returns the same object on every call, so a later setter changes content already
         * built; Facebook's builder makes a new object.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
