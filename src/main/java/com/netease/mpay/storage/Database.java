/*
 * Each game id gets its own preferences file. Users are stored under "user.<uid>." keys, unread
 * security-message flags under "security_message.<uid>", and the last-login user id under its own
 * key. All three inner stores read and write that one file through the outer instance.
 */
package com.netease.mpay.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.storage.model.SecurityMessageState;
import com.netease.mpay.storage.model.StoredUser;

/**
 * The SDK's store for one game: a preferences file per game id.
 */
public class Database {

    private static final String LAST_LOGIN_USER_ID = "last_login_user_id";

    private final SharedPreferences prefs;

    public Database(Context context, String gameId) {
        prefs = context.getSharedPreferences("netease_mpay_" + gameId, Context.MODE_PRIVATE);
    }

    public UserStore userStore() {
        return new UserStore();
    }

    public SecurityMessageStore securityMessageStore() {
        return new SecurityMessageStore();
    }

    public SettingStore settingStore() {
        return new SettingStore();
    }

    public class UserStore {

        public StoredUser get(String uid) {
            String key = "user." + uid + ".";
            // save always writes last_login, so that key marks a saved user; when it is absent,
            // null is returned.
            if (!prefs.contains(key + "last_login")) {
                return null;
            }
            StoredUser user = new StoredUser(uid, prefs.getString(key + "token", null),
                    prefs.getString(key + "display_name", null), prefs.getInt(key + "account_type", 0));
            user.lastLogin = prefs.getBoolean(key + "last_login", false);
            return user;
        }

        /**
         * @param updateSetting also makes a user marked lastLogin the setting's last-login user
         */
        public void save(StoredUser user, String options, boolean updateSetting) {
            String key = "user." + user.uid + ".";
            SharedPreferences.Editor editor = prefs.edit().putString(key + "token", user.token)
                    .putString(key + "display_name", user.displayName).putInt(key + "account_type", user.accountType)
                    .putBoolean(key + "last_login", user.lastLogin);
            // The last-login id changes only when updateSetting and the user's lastLogin are both
            // true; saving a user whose lastLogin is false leaves an older id in place.
            if (updateSetting && user.lastLogin) {
                editor.putString(LAST_LOGIN_USER_ID, user.uid);
            }
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the edit, so a get or load right afterwards sees it.
            editor.apply();
        }
    }

    public class SecurityMessageStore {

        public SecurityMessageState get(String uid) {
            String key = "security_message." + uid;
            // null means nothing was ever stored for this uid, which differs from a stored false.
            return prefs.contains(key) ? new SecurityMessageState(prefs.getBoolean(key, false)) : null;
        }

        public void put(String uid, SecurityMessageState state) {
            // Only the unread flag is kept, and get builds a new state object from it.
            prefs.edit().putBoolean("security_message." + uid, state.hasUnread()).apply();
        }
    }

    public class SettingStore {

        public Setting load() {
            Setting setting = new Setting();
            // Stays null until a save has recorded a last-login user.
            setting.lastLoginUserId = prefs.getString(LAST_LOGIN_USER_ID, null);
            return setting;
        }
    }

    public static class Setting {

        public String lastLoginUserId;
    }
}
