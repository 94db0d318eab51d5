/*
 * Callbacks for user info updates, changed user data, login state changes and logout.
 */
package app.event;

import com.velrivex.common.bean.UserInfo;

import java.util.HashMap;

public interface UserStateListener {
   void onUserInfoUpdated(UserInfo userInfo);

   void onUserDataChanged(HashMap<String, Object> hashMap);

   void onLoginChanged(boolean hasLogin);

   void onLogout();
}
