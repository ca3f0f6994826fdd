/*
 * Retrofit interface for a GET to the relative path "su" with four query parameters, returning the
 * raw response body without decoding it.
 */
package suggest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SuggestApi {

    @GET("su")
    Call<ResponseBody> fetchSuggestions(
            @Query("action") String action,
            @Query("ie") String ie,
            @Query("from") String from,
            @Query("wd") String wd
    );
}
