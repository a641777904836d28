/*
 * Packs an UploadModel into multipart parts and sends them asynchronously to the feedback
 * endpoint. upload turns each photo path into an octet-stream file part and each text field into a
 * text part. It leaves out email, feedback and phone when they are null, then hands the map to
 * sendFeedback and enqueues the call with the caller's callback. sendFeedback builds a new
 * Retrofit instance against FeedbackServer.baseUrl() on every call and creates the FeedbackApi
 * service from it.
 */
package feedback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.volume.UploadModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import feedbackserver.FeedbackServer;

public final class FeedbackUploader {

    public static final FeedbackUploader.Companion companion = new FeedbackUploader.Companion((DefaultConstructorMarker) null);

    /**
     * Each call builds a fresh Retrofit and service, so a change in FeedbackServer.baseUrl() takes
     * effect on the next upload.
     */
    private final Call<String> sendFeedback(Map<String, RequestBody> body) {
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl(FeedbackServer.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "Builder()\n            .b\u2026arse\n            .build()");
        Object api = retrofit.create(FeedbackApi.class);
        Intrinsics.checkNotNullExpressionValue(api, "retrofit.create(FeedbackApi::class.java)");
        return ((FeedbackApi)api).submitFeedback(body);
    }

    public final void upload(UploadModel uploadModel, Callback<String> callback) {
        Intrinsics.checkNotNullParameter(uploadModel, "uploadModel");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Map body = (new HashMap());
        Iterator iterator = uploadModel.getPhotoPaths().entrySet().iterator();

        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            // Only the entry value, a file path, is used; the map keys are ignored. OkHttp reads
            // the file when the request body is written, so the file must still exist at that
            // point.
            File file = new File((String)entry.getValue());
            RequestBody.Companion fileBodyFactory = RequestBody.Companion;
            MediaType mediaType;
            mediaType = MediaType.get("application/octet-stream");

            RequestBody value = fileBodyFactory.create(mediaType, file);
            StringBuilder key = new StringBuilder();
            String filename=file.getName();
            // Retrofit places a PartMap key inside name="..." of the Content-Disposition header,
            // so the embedded quotes add a filename attribute. For /sdcard/a.jpg the key photo";
            // filename="a.jpg yields name="photo"; filename="a.jpg". Two photos with the same file
            // name give the same key, and only the later one stays in the map.
            String keyFile = key.append("photo").append("\"; filename=\"").append(filename).toString();
            body.put(keyFile, value);
        }

        // All text parts share this media type; the null checks below drop optional fields
        // entirely rather than sending empty parts.
        MediaType mediaType2 = MediaType.get("multipart/form-data");
        RequestBody.Companion bodyFactory = RequestBody.Companion;
        body.put("title",bodyFactory.create(uploadModel.getTitle(), mediaType2));
        String value = uploadModel.getEmail();
        if (value != null) {

            body.put("email",bodyFactory.create(value, mediaType2));
        }

        body.put("fbsortId",bodyFactory.create(uploadModel.getSortId(), mediaType2));
        value = uploadModel.getFeedback();
        if (value != null) {

            body.put("feedback",bodyFactory.create(value, mediaType2));
        }

        body.put("token",bodyFactory.create(uploadModel.getToken(), mediaType2));
        value = uploadModel.getPhone();
        if (value != null) {

            body.put("phone",bodyFactory.create(value, mediaType2));
        }

        body.put("catalogId",bodyFactory.create(uploadModel.getCatalogId(), mediaType2));
        body.put("itemId",bodyFactory.create(uploadModel.getItemId(), mediaType2));
        body.put("imei",bodyFactory.create(uploadModel.getImei(), mediaType2));
        body.put("brand",bodyFactory.create(uploadModel.getBrand(), mediaType2));
        body.put("xuiVersion",bodyFactory.create(uploadModel.getXuiVersion(), mediaType2));
        body.put("versionNumber",bodyFactory.create(uploadModel.getVersionNumber(), mediaType2));
        body.put("language",bodyFactory.create(uploadModel.getLanguage(), mediaType2));
        body.put("modle",bodyFactory.create(uploadModel.getModel(), mediaType2));
        // enqueue returns at once; success or failure reaches the caller only through callback.
        this.sendFeedback(body).enqueue(callback);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
