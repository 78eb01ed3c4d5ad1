// Stand-in for the Facebook SDK's GameRequestContent (plain, no network).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestContent {

    private final String message;
    private final List<String> recipients;
    private final String title;
    private final String data;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        recipients = builder.recipients;
        title = builder.title;
        data = builder.data;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public static final class Builder {
        private String message;
        /**
         * Recipients that are never set, or set to null, give an empty list in this stub, while
         * the Facebook SDK's builder leaves them null.
         */
        private List<String> recipients = new ArrayList<String>();
        private String title;
        private String data;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients == null ? new ArrayList<String>() : new ArrayList<String>(recipients);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
