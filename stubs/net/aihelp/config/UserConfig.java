// Stand-in for the AIHelp customer-support SDK (a support service that cannot be had here): what
// the support staff see of the signed-in player.
package net.aihelp.config;

public class UserConfig {

    private final String userName;
    private final String serverId;
    private final String userTags;
    private final String customData;

    private UserConfig(Builder builder) {
        userName = builder.userName;
        serverId = builder.serverId;
        userTags = builder.userTags;
        customData = builder.customData;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUserTags() {
        return userTags;
    }

    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private String userName;
        private String serverId;
        private String userTags;
        private String customData;

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
