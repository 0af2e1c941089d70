/*
 * Declares the event server's REST calls and builds a single Retrofit implementation of them.
 * getService creates the RestAdapter once, on the first call, using the endpoint from the system
 * property and a Gson converter that reads dates with DateTimeDeserializer. Later calls return the
 * same instance. Most calls return RxJava Observables of raw Gson JsonObject or JsonArray, while
 * getResource delivers its answer to a Callback. Calls made on a user's behalf send access_token,
 * as a form field for POST and PUT and as a query parameter for DELETE and the message list.
 */
package de.evvenix.apps.mevents.dkk2016.networking;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.utils.DateTimeDeserializer;

import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The event server's REST API. The endpoint is the system property "mevents.api", so a run can
 * point the app at another server.
 */
public class MEventsAPI {
    /**
     * Used when the system property mevents.api is not set.
     */
    public static final String DEFAULT_ENDPOINT = "https://api.mevents.example/api/v1";

    /**
     * Null until the first getService call; after that the same instance is kept for the whole
     * process.
     */
    private static Service service;

    /**
     * Synchronized so that two threads calling it first do not each build an adapter.
     */
    public static synchronized Service getService() {
        if (service == null) {
            // The property is read only here, on the first call, so changing it later has no
            // effect on the service.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("mevents.api", DEFAULT_ENDPOINT))
                    .setConverter(new GsonConverter(new GsonBuilder()
                            .registerTypeAdapter(Date.class, new DateTimeDeserializer()).create()))
                    .build();
            // Retrofit generates the implementation of Service from the annotations on its
            // methods.
            service = restAdapter.create(Service.class);
        }
        return service;
    }

    public interface Service {
        /** Everything the app keeps of an event, with the server's "timestamp". */
        @GET("/events/{event_id}/data")
        Observable<JsonObject> getEventData(@Path("event_id") int eventID);

        /**
         * The limit caps how many news entries the server returns.
         */
        @GET("/events/{event_id}/news")
        Observable<JsonArray> getEventNews(@Path("event_id") int eventID, @Query("limit") int limit);

        /**
         * This overload asks for one comment type; the overload below omits commenttype, so its
         * request carries no type filter.
         */
        @GET("/events/{event_id}/community_stream")
        Observable<JsonArray> getCommunityStream(@Path("event_id") int eventID, @Query("commenttype") String commentType,
                                                 @Query("per_page") int perPage, @Query("page") int page);

        @GET("/events/{event_id}/community_stream")
        Observable<JsonArray> getCommunityStream(@Path("event_id") int eventID, @Query("per_page") int perPage,
                                                 @Query("page") int page);

        /**
         * Asynchronous: the result goes to the callback instead of an Observable.
         */
        @GET("/resources/{id}")
        void getResource(@Path("id") int resourceID, Callback<JsonObject> callback);

        /**
         * Paged: per_page is the page size and page picks which page.
         */
        @GET("/resources/{id}/comments")
        Observable<JsonArray> getResourceComment(@Path("id") int resourceID, @Query("per_page") int perPage,
                                                 @Query("page") int page);

        @GET("/contentsessions/{id}/comments")
        Observable<JsonArray> getSessionComment(@Path("id") int sessionID, @Query("per_page") int perPage,
                                                @Query("page") int page);

        @FormUrlEncoded
        @POST("/resources/{id}/comments")
        Observable<JsonObject> postResourceComment(@Path("id") int resourceID, @Field("access_token") String accessToken,
                                                   @Field("user_id") int userID, @Field("text") String text);

        @FormUrlEncoded
        @POST("/contentsessions/{id}/comments")
        Observable<JsonObject> postSessionComment(@Path("id") int sessionID, @Field("access_token") String accessToken,
                                                  @Field("user_id") int userID, @Field("text") String text);

        /**
         * Sends no token or user id; the comment type tells which kind of item source_id refers
         * to.
         */
        @FormUrlEncoded
        @POST("/anonym_comments")
        Observable<JsonObject> postAnonymComment(@Field("source_id") int sourceID, @Field("text") String text,
                                                 @Field("commenttype") String commentType);

        /**
         * The user id goes into the path and the resource id into the form body.
         */
        @FormUrlEncoded
        @POST("/users/{user_id}/resource_favourites")
        Observable<JsonObject> saveResourceFavourite(@Field("access_token") String accessToken,
                                                     @Field("resource_id") int resourceID, @Path("user_id") int userID);

        /**
         * A DELETE carries no form body here, so the token is sent as a query parameter.
         */
        @DELETE("/users/{user_id}/resource_favourites/{resource_id}")
        Observable<JsonObject> deleteResourceFavourite(@Query("access_token") String accessToken,
                                                       @Path("resource_id") int resourceID, @Path("user_id") int userID);

        @FormUrlEncoded
        @POST("/users/{user_id}/contentsession_favourites")
        Observable<JsonObject> saveContentsessionFavourite(@Field("access_token") String accessToken,
                                                           @Field("contentsession_id") int sessionID, @Path("user_id") int userID);

        @DELETE("/users/{user_id}/contentsession_favourites/{contentsession_id}")
        Observable<JsonObject> deleteContentsessionFavourite(@Query("access_token") String accessToken,
                                                             @Path("contentsession_id") int sessionID, @Path("user_id") int userID);

        /**
         * The JSON answer carries the fields that the Login model stores.
         */
        @FormUrlEncoded
        @POST("/login")
        Observable<JsonObject> login(@Field("email") String email, @Field("password") String password);

        /**
         * The two consent values are sent as strings, and event_id ties the registration to an
         * event.
         */
        @FormUrlEncoded
        @POST("/users")
        Observable<JsonObject> registerUser(@Field("title") String title, @Field("gender") String gender,
                                            @Field("street") String street, @Field("zipcode") String zipcode,
                                            @Field("city") String city, @Field("firstname") String firstname,
                                            @Field("surname") String surname, @Field("password") String password,
                                            @Field("email") String email, @Field("country") String country,
                                            @Field("accept_message") String acceptMessage,
                                            @Field("email_notification") String emailNotification,
                                            @Field("event_id") int eventID);

        /**
         * withBarcodes is sent as the barcodes query value to say whether the answer should
         * include the user's barcodes.
         */
        @GET("/users/{user_id}")
        Observable<JsonObject> getUser(@Path("user_id") int userID, @Query("barcodes") int withBarcodes,
                                       @Query("event_id") int eventID);

        /**
         * Sends the same profile fields as registration but without a password, and authenticates
         * with the token.
         */
        @FormUrlEncoded
        @PUT("/users/{user_id}")
        Observable<JsonObject> updateUser(@Path("user_id") int userID, @Field("access_token") String accessToken,
                                          @Field("title") String title, @Field("gender") String gender,
                                          @Field("street") String street, @Field("zipcode") String zipcode,
                                          @Field("city") String city, @Field("firstname") String firstname,
                                          @Field("surname") String surname, @Field("email") String email,
                                          @Field("country") String country, @Field("accept_message") String acceptMessage,
                                          @Field("email_notification") String emailNotification);

        /**
         * box selects which mailbox the server lists.
         */
        @GET("/users/{user_id}/messages")
        Observable<JsonArray> getMessages(@Path("user_id") int userID, @Query("access_token") String accessToken,
                                          @Query("box") String boxType);

        @FormUrlEncoded
        @POST("/users/{user_id}/messages")
        Observable<JsonObject> sendMessage(@Path("user_id") int userID, @Field("access_token") String accessToken,
                                           @Field("to_user_id") int toUserID, @Field("title") String title,
                                           @Field("body") String body);

        /**
         * Same endpoint as sendMessage; the extra previous_message_id links the new message to the
         * one it answers.
         */
        @FormUrlEncoded
        @POST("/users/{user_id}/messages")
        Observable<JsonObject> replyMessage(@Path("user_id") int userID, @Field("access_token") String accessToken,
                                            @Field("to_user_id") int toUserID, @Field("title") String title,
                                            @Field("body") String body, @Field("previous_message_id") int previousMessageID);
    }
}
