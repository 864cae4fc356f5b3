/*
 * Declares the web service's HTTP endpoints as a Retrofit interface; Retrofit builds a client from
 * it, and each method returns a Call that has not yet run. Almost every endpoint is a multipart
 * POST, and its form fields come from a map the caller builds, keyed by part name with a
 * RequestBody value, so the caller picks field names and media types. Responses arrive as a raw
 * ResponseBody, so the caller parses the body and must close it after reading. Two methods add a
 * page query parameter and one adds a typed part beside the map. The last two are GET requests
 * built from a string query map.
 */
package com.zalnoro.webservice;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit.create(Api.class) supplies the implementation. No request is sent until the returned
 * Call is executed or enqueued, and each Call can run only once unless it is cloned. Paths have no
 * leading slash, so they are appended to the base URL's path.
 */
public interface Api {

    /**
     * The map carries the sign-up fields, and fk_ut_id goes as one more part with that name. A
     * plain int part needs a converter factory registered on the Retrofit instance to become a
     * body; without one, Retrofit fails to build this method. If the map also has an fk_ut_id key,
     * both parts are sent.
     */
    @Multipart
    @POST("account/signup")
    Call<ResponseBody> normalSignUpForApplication(@PartMap Map<String, RequestBody> param,
                                                  @Part("fk_ut_id") int fk_ut_id);

    /**
     * As with every PartMap method here, Retrofit rejects a null map, or a null value inside it,
     * with an IllegalArgumentException when the request is built.
     */
    @Multipart
    @POST("account/login")
    Call<ResponseBody> normalLoginForApplication(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("account/verify")
    Call<ResponseBody> accountVerify(@PartMap Map<String, RequestBody> param);

    /**
     * This only asks the server to end the session; nothing in this interface holds login state,
     * so any stored credentials stay where they are.
     */
    @Multipart
    @POST("account/logout")
    Call<ResponseBody> logout(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("account/delete-account")
    Call<ResponseBody> deleteAccount(@PartMap Map<String, RequestBody> param);

    /**
     * userBusinessCat, under the business-owner heading, posts to this same path with the same
     * parameters, so either method produces an identical request.
     */
    @Multipart
    @POST("user/business-category")
    Call<ResponseBody> businessCategory(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/business-category")
    Call<ResponseBody> customerBusinessCategory(@PartMap Map<String, RequestBody> param);

    /**
     * Despite its name, this posts to customer/user-business-category.
     */
    @Multipart
    @POST("customer/user-business-category")
    Call<ResponseBody> customerServices(@PartMap Map<String, RequestBody> param);

    /**
     * The page number goes in the URL as ?page=N while the filters go in the multipart body.
     * Retrofit writes the int as text, so zero or a negative value is sent unchanged.
     */
    @Multipart
    @POST("customer/salon-list")
    Call<ResponseBody> salonList(@PartMap Map<String, RequestBody> param,
                                 @Query("page") int pageNo);

    @Multipart
    @POST("customer/salon-names")
    Call<ResponseBody> salonNames(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/salon-address")
    Call<ResponseBody> salonAddress(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/salon-details")
    Call<ResponseBody> salonDetails(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/service-detail")
    Call<ResponseBody> serviceDetail(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/get-booking-staff-hours")
    Call<ResponseBody> getBookingStaffHours(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/get-booking-staff-list")
    Call<ResponseBody> getBookingStaffList(@PartMap Map<String, RequestBody> param);

    /**
     * The method name spells it Barbar, but the path is get-booking-barber-hours.
     */
    @Multipart
    @POST("customer/get-booking-barber-hours")
    Call<ResponseBody> getBookingBarbarHourList(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/add-meetings")
    Call<ResponseBody> addMeeting(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/get-personal-info")
    Call<ResponseBody> personalInfo(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/update-personal-info")
    Call<ResponseBody> updatePersonalInfo(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/get-reviews")
    Call<ResponseBody> getReviews(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/add-review")
    Call<ResponseBody> addReviews(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/add-favourite")
    Call<ResponseBody> addFavSalon(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/remove-favourite")
    Call<ResponseBody> removeFavSalon(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("customer/get-favourite-list")
    Call<ResponseBody> favSalonList(@PartMap Map<String, RequestBody> param);

    /**
     * userCancelBooking uses the same final segment under the user/ prefix; which side cancels
     * depends only on the method chosen.
     */
    @Multipart
    @POST("customer/cancel-meeting")
    Call<ResponseBody> cancelBooking(@PartMap Map<String, RequestBody> param);


    /*-------------------------- USER API - Business owner ------------------------*/

    @Multipart
    @POST("user/business-category")
    Call<ResponseBody> userBusinessCat(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/user-business-category")
    Call<ResponseBody> userBusinessCategory(@PartMap Map<String, RequestBody> param);

    /**
     * Adding, reading, updating and deleting a user's business categories use separate paths here;
     * each takes only the part map, so the map must carry any identifier the server expects.
     */
    @Multipart
    @POST("user/add-user-business-category")
    Call<ResponseBody> addUserBusinessCategory(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/get-user-business-category")
    Call<ResponseBody> getUserBusinessCategory(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/customer-list")
    Call<ResponseBody> customerList(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/add-new-staff")
    Call<ResponseBody> addStaffList(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/get-staff-categories")
    Call<ResponseBody> getStaffCategories(@PartMap Map<String, RequestBody> param);

    /**
     * myBookings lists the bookings; the details of one booking come from myBookingsDetails, which
     * needs its own identifying fields in the map.
     */
    @Multipart
    @POST("user/my-bookings")
    Call<ResponseBody> myBookings(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/cancel-meeting")
    Call<ResponseBody> userCancelBooking(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/booking-details")
    Call<ResponseBody> myBookingsDetails(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/change-password")
    Call<ResponseBody> changePassword(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/update-general-info")
    Call<ResponseBody> updateUserInfo(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/get-general-info")
    Call<ResponseBody> getUserInfo(@PartMap Map<String, RequestBody> param);


    /**
     * Location and business hours each have a matching get/update pair of paths; both directions
     * use the same multipart map shape.
     */
    @Multipart
    @POST("user/update-location-address")
    Call<ResponseBody> updateLocationAddress(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/get-location-address")
    Call<ResponseBody> getLocationAddress(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/update-business-hours")
    Call<ResponseBody> updateBusinessHours(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/get-business-hours")
    Call<ResponseBody> getBusinessHours(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/get-staff-details")
    Call<ResponseBody> getStaffDetails(@PartMap Map<String, RequestBody> param);


    /**
     * Staff hours are read and written on separate paths from the business-wide hours above.
     */
    @Multipart
    @POST("user/get-staff-business-hours")
    Call<ResponseBody> getStaffBusinessHours(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/update-staff-business-hours")
    Call<ResponseBody> updateStaffBusinessHours(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/delete-staff")
    Call<ResponseBody> deleteStaff(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/get-staff-list")
    Call<ResponseBody> getStaffList(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/update-staff")
    Call<ResponseBody> updateStaff(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/update-staff-categories")
    Call<ResponseBody> updateStaffCategories(@PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("user/get-settings")
    Call<ResponseBody> getSettings(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/update-settings")
    Call<ResponseBody> updateSettings(@PartMap Map<String, RequestBody> param);


    /**
     * An image upload goes through the same map: the caller wraps the file bytes in a RequestBody
     * with its media type, and the map key becomes the form-data part name.
     */
    @Multipart
    @POST("user/update-profile-image")
    Call<ResponseBody> updateProfileImage(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/get-profile-image")
    Call<ResponseBody> getProfileImage(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/delete-profile-image")
    Call<ResponseBody> deleteProfilePic(@PartMap Map<String, RequestBody> param);


    /**
     * Notes have add, list, update and delete paths; deleteNoteList posts to user/delete-note.
     */
    @Multipart
    @POST("user/add-note")
    Call<ResponseBody> addNote(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/get-note-list")
    Call<ResponseBody> getNoteList(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/update-note")
    Call<ResponseBody> updateNote(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/delete-note")
    Call<ResponseBody> deleteNoteList(@PartMap Map<String, RequestBody> param);


    /**
     * Album images, like the profile image, travel as RequestBody parts in the map.
     */
    @Multipart
    @POST("user/add-album-image")
    Call<ResponseBody> addAlbumImages(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/get-album-images")
    Call<ResponseBody> getAlbumImages(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/delete-album-images")
    Call<ResponseBody> deleteAlbumImages(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/update-user-business-category")
    Call<ResponseBody> updateUserBusinessCategory(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/delete-user-business-category")
    Call<ResponseBody> deleteBusinessCat(@PartMap Map<String, RequestBody> param);

    /**
     * This path differs from user/update-user-business-category above only by the user- segment,
     * so the two methods are not interchangeable.
     */
    @Multipart
    @POST("user/update-business-category")
    Call<ResponseBody> updateBusinessCategory(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/get-inbox")
    Call<ResponseBody> getInbox(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/delete-thread")
    Call<ResponseBody> deleteThread(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/send-message")
    Call<ResponseBody> sendMessage(@PartMap Map<String, RequestBody> param);


    /**
     * The second paged endpoint: page is sent as a URL query parameter, and the conversation's
     * identifying fields go in the multipart body.
     */
    @Multipart
    @POST("user/get-conversation")
    Call<ResponseBody> getConversation(@PartMap Map<String, RequestBody> param,
                                       @Query("page") int pageNo);

    /**
     * Instagram images are uploaded through the same part map as the other image uploads.
     */
    @Multipart
    @POST("user/upload-instagram-images")
    Call<ResponseBody> uploadInstagramImage(@PartMap Map<String, RequestBody> param);


    @Multipart
    @POST("user/staffs-salon-service-list")
    Call<ResponseBody> staffServiceList(@PartMap Map<String, RequestBody> param);

    /**
     * A plain GET: each map entry becomes a URL-encoded query parameter. The path resolves against
     * the base URL of whichever Retrofit instance created this client, so that instance must point
     * at the host that serves it.
     */
    @GET("place/autocomplete/json")
    Call<ResponseBody> getPlaceAddressByAutoComplete(@QueryMap Map<String, String> param);

    /**
     * Same request shape as the autocomplete call: a string query map on a GET, returning the raw
     * body for the caller to parse.
     */
    @GET("place/details/json")
    Call<ResponseBody> getPlaceDetails(@QueryMap Map<String, String> param);


}
