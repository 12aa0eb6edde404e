// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): a game request to send to friends.
package com.facebook.share.model;

public class GameRequestContent {

    private final String message;

    private GameRequestContent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message);
        }
    }
}
