package com.netease.mpay.task;

public class LoginTask {

    /**
     * What a token login asks for: the user to log in as, and whether a guest is being bound.
     */
    public static class Config {

        public final String designatedUid;

        public final boolean guestBind;

        public Config(String designatedUid, boolean guestBind) {
            this.designatedUid = designatedUid;
            this.guestBind = guestBind;
        }
    }
}
