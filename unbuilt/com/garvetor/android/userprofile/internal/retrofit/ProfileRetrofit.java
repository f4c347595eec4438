package com.garvetor.android.userprofile.internal.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface ProfileRetrofit {

	@GET("/auth/michelin/profile")
	Call<Void> getIsSessionValid(@Header("Cookie") String cookie);
}
