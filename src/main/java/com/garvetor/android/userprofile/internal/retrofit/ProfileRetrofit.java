/*
 * Retrofit declarations for two profile calls. One checks a session by sending a Cookie header and
 * expects no body. The other fetches an account by signature path and authKey query.
 */
package com.garvetor.android.userprofile.internal.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import com.garvetor.android.userprofile.UserProfile;

public interface ProfileRetrofit {

	@GET("/auth/michelin/profile")
	Call<Void> getIsSessionValid(@Header("Cookie") String cookie);

	@GET("/apir/1/myvm.json/private/{signature}")
	Call<UserProfile> getUserAccount(@Path("signature") String signature, @Query("authKey") String authKey);
}
