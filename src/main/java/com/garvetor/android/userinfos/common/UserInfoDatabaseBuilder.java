/*
 * Builds one UserInfoOpenHelper lazily and shares it across all instances through a static field,
 * using the application context.
 */
package com.garvetor.android.userinfos.common;

import android.content.Context;

public class UserInfoDatabaseBuilder {
  private static UserInfoOpenHelper userInfoOpenHelper = null;

  public UserInfoDatabaseBuilder(Context context) {
    // Only the first instance creates the helper, and later contexts are ignored.
    if (userInfoOpenHelper == null) {
      userInfoOpenHelper = getUserInfoOpenHelper(context.getApplicationContext());
    }
  }

  public UserInfoOpenHelper getUserInfoOpenHelper() {
    return userInfoOpenHelper;
  }

  private static UserInfoOpenHelper getUserInfoOpenHelper(Context context) {
    return UserInfoOpenHelper.Companion.getInstance(context);
  }
}
