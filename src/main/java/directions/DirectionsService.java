/*
 * Declares two Retrofit endpoints for one directions route request, which take the same 27
 * arguments and differ only in how they send them. Both fill {user} and {profile} in the path,
 * send the User-Agent as a header and keep access_token in the query string. Every other option
 * goes into a form body for POST or into the query string for GET. Retrofit leaves out any @Query
 * or @Field argument passed as null, so a null option is simply absent from the request.
 */
package directions;

import call.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DirectionsService {

    @FormUrlEncoded
    @POST("directions/v5/{user}/{profile}")
    Call postDirections(
            @Header("User-Agent") String userAgent,
            @Path("user") String user,
            @Path("profile") String profile,
            @Field("coordinates") String coordinates,
            @Query("access_token") String accessToken,
            @Field("alternatives") Boolean alternatives,
            @Field("geometries") String geometries,
            @Field("overview") String overview,
            @Field("radiuses") String radiuses,
            @Field("steps") Boolean steps,
            @Field("bearings") String bearings,
            @Field("continue_straight") Boolean continueStraight,
            @Field("annotations") String annotations,
            @Field("language") String language,
            @Field("roundabout_exits") Boolean roundaboutExits,
            @Field("voice_instructions") Boolean voiceInstructions,
            @Field("banner_instructions") Boolean bannerInstructions,
            @Field("voice_units") String voiceUnits,
            @Field("exclude") String exclude,
            @Field("approaches") String approaches,
            @Field("waypoints") String waypoints,
            @Field("waypoint_names") String waypointNames,
            @Field("waypoint_targets") String waypointTargets,
            @Field("enable_refresh") Boolean enableRefresh,
            @Field("walking_speed") Double walkingSpeed,
            @Field("walkway_bias") Double walkwayBias,
            @Field("alley_bias") Double alleyBias
    );

    /**
     * Here coordinates become the last path segment and all options join access_token in the query
     * string, so the URL grows with every coordinate and every non-null option.
     */
    @GET("directions/v5/{user}/{profile}/{coordinates}")
    Call getDirections(
            @Header("User-Agent") String userAgent,
            @Path("user") String user,
            @Path("profile") String profile,
            @Path("coordinates") String coordinates,
            @Query("access_token") String accessToken,
            @Query("alternatives") Boolean alternatives,
            @Query("geometries") String geometries,
            @Query("overview") String overview,
            @Query("radiuses") String radiuses,
            @Query("steps") Boolean steps,
            @Query("bearings") String bearings,
            @Query("continue_straight") Boolean continueStraight,
            @Query("annotations") String annotations,
            @Query("language") String language,
            @Query("roundabout_exits") Boolean roundaboutExits,
            @Query("voice_instructions") Boolean voiceInstructions,
            @Query("banner_instructions") Boolean bannerInstructions,
            @Query("voice_units") String voiceUnits,
            @Query("exclude") String exclude,
            @Query("approaches") String approaches,
            @Query("waypoints") String waypoints,
            @Query("waypoint_names") String waypointNames,
            @Query("waypoint_targets") String waypointTargets,
            @Query("enable_refresh") Boolean enableRefresh,
            @Query("walking_speed") Double walkingSpeed,
            @Query("walkway_bias") Double walkwayBias,
            @Query("alley_bias") Double alleyBias
    );
}
