/*
 * Retrofit service declaring one multipart POST that sends a map of named parts and yields a
 * String response.
 */
package feedback;

import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface FeedbackApi {
    @Multipart
    @POST("/webapp/RlkFeedback/feedback/collectFeedBack/")
    Call<String> submitFeedback(@PartMap Map<String, RequestBody> body);
}
