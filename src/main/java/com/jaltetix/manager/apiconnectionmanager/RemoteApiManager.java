/*
 * Wraps one Retrofit client for the API server, built with Gson conversion from the api_base_url
 * string, and hands out its endpoints as Call objects that the caller then executes or enqueues.
 * Every instance forwards to the same static proxy, so after the first construction creating a
 * RemoteApiManager builds nothing. Account, purchase-restore and plugin requests go as
 * form-encoded POSTs; the magazine list comes from a plain GET.
 */
package com.jaltetix.manager.apiconnectionmanager;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.accountSettings.LoginResult;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.data.magazinedata.activedata.plugins.PluginRequestResult;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.datastorage.SharedPreferenceUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The calls of the app's API server, on the api_base_url setting.
 */
public class RemoteApiManager {
    /**
     * Static and shared by all instances: the first constructor call creates it, and every later
     * instance reuses it.
     */
    private static Api sApi;

    public RemoteApiManager() {
        // Retrofit rejects a base URL whose path does not end in '/', so api_base_url must end
        // with one for the relative paths of Api to resolve under it.
        if (sApi == null) {
            sApi = new Retrofit.Builder()
                    .baseUrl(JaltetixApplication.getContext().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(Api.class);
        }
    }

    public Call<LoginResult> login(String email, String password) {
        return sApi.login(email, password);
    }

    public Call<LoginResult> createAccount(String name, String email, String password) {
        return sApi.createAccount(name, email, password);
    }

    public Call<LoginResult> createGuest() {
        return sApi.createGuest();
    }

    /**
     * The token is read from preferences at call time, so this call belongs after a login that
     * stored it; the three password values are sent as given.
     */
    public Call<Status> changePassword(String oldPassword, String newPassword, String retypedPassword) {
        return sApi.changePassword(SharedPreferenceUtils.loadStringFromPreference(SharedPreferenceUtils.USER_TOKEN),
                oldPassword, newPassword, retypedPassword);
    }

    /**
     * user is either a token or a guest id, as the caller chooses; the SKU list becomes repeated
     * form fields.
     */
    public Call<List<String>> restorePurchases(String user, List<String> skus) {
        return sApi.restorePurchases(user, skus);
    }

    public Call<List<MagazineMobileFull>> getMagazines() {
        return sApi.getMagazines();
    }

    /**
     * The three plugin calls pass id, link and params through unchanged to their endpoints.
     */
    public Call<PluginRequestResult> sendFeedBack(String id, String link, String params) {
        return sApi.sendFeedBack(id, link, params);
    }

    public Call<PluginRequestResult> getShoutboxLastComments(String id, String link, String params) {
        return sApi.getShoutboxLastComments(id, link, params);
    }

    public Call<PluginRequestResult> sendShoutboxComment(String pluginId, String link, String params) {
        return sApi.sendShoutboxComment(pluginId, link, params);
    }

    interface Api {
        @FormUrlEncoded
        @POST("account/login")
        Call<LoginResult> login(@Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST("account/create")
        Call<LoginResult> createAccount(@Field("name") String name, @Field("email") String email, @Field("password") String password);

        /**
         * Sends no form fields at all.
         */
        @POST("account/guest")
        Call<LoginResult> createGuest();

        @FormUrlEncoded
        @POST("account/password")
        Call<Status> changePassword(@Field("token") String token, @Field("old") String oldPassword,
                                    @Field("new") String newPassword, @Field("retyped") String retypedPassword);

        /**
         * Retrofit repeats a list field once per element, e.g. skus [a, b] sends sku=a&sku=b.
         */
        @FormUrlEncoded
        @POST("purchases/restore")
        Call<List<String>> restorePurchases(@Field("user") String user, @Field("sku") List<String> skus);

        @GET("magazines")
        Call<List<MagazineMobileFull>> getMagazines();

        @FormUrlEncoded
        @POST("plugins/feedback")
        Call<PluginRequestResult> sendFeedBack(@Field("id") String id, @Field("link") String link, @Field("params") String params);

        @FormUrlEncoded
        @POST("plugins/shoutbox/comments")
        Call<PluginRequestResult> getShoutboxLastComments(@Field("id") String id, @Field("link") String link, @Field("params") String params);

        @FormUrlEncoded
        @POST("plugins/shoutbox/send")
        Call<PluginRequestResult> sendShoutboxComment(@Field("id") String pluginId, @Field("link") String link, @Field("params") String params);
    }
}
