package app.ralnerix.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.billing.BaseApi;

import com.cydetro.ralnerix.room.GenerationRecord;
import com.cydetro.common.BaseModel;

import model.AnalysisResult;
import model.AssetBalance;
import model.TrainIdModel;
import model.TrainStatusList;

import entity.GenerationStatus;
import entity.SeparationListResult;
import entity.SeparationResult;
import entity.TagsResult;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import kotlin.coroutines.Continuation;

import search.SearchResult;
import search.SongSuggestion;

import org.jetbrains.annotations.NotNull;

import myvoice.match.CoverClosestTimbre;

public interface RalnerixApi extends BaseApi {
    /**
     * Reads one balance, chosen by the business and asset query values together with the device
     * imei.
     */
    @GET("/intermusic/api/asset/balance")
    @Headers({"api:asset-balance"})
    Object getAssetBalance(@Query("imei") @NotNull String imei, @Query("business") @NotNull String business, @Query("asset") @NotNull String asset, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<AssetBalance>> continuation);

    @GET("/intermusic/api/cover/train/status/list")
    @Headers({"api:train-list"})
    Object getTrainStatusList(@Query("imei") @NotNull String imei, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<TrainStatusList>> continuation);

    /**
     * Form-encoded POST. appUserId and pushToken may be null, and Retrofit leaves a field out of
     * the body when its value is null.
     */
    @FormUrlEncoded
    @Headers({"api:token-bind"})
    @POST("/intermusic/api/push/tokenBind")
    Object bindPushToken(@Field("appUserId") String appUserId, @Field("pushToken") String pushToken, @Field("displayLang") @NotNull String displayLang, @NotNull Continuation<? super BaseModel<Object>> continuation);

    /**
     * Deletes a training job by id. It reuses the "api:train-list" header of getTrainStatusList
     * instead of a header of its own.
     */
    @DELETE("/intermusic/api/cover/train/status/{trainId}")
    @Headers({"api:train-list"})
    Object cancelTrain(@Path("trainId") @NotNull String trainId, @Query("imei") @NotNull String imei, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<Object>> continuation);

    /**
     * Returns the same CoverClosestTimbre payload type as findClosestTimbre. detail is sent
     * literally as true or false.
     */
    @GET("/intermusic/api/cover/closest-timbre/status/{processId}")
    @Headers({"api:closest-timbre-status"})
    Object getClosestTimbreStatus(@Path("processId") @NotNull String processId, @Query("imei") @NotNull String imei, @Query("keyfrom") @NotNull String keyFrom, @Query("detail") boolean detail, @NotNull Continuation<? super BaseModel<CoverClosestTimbre>> continuation);

    /**
     * Takes a prebuilt RequestBody, so the caller chooses the content type. requestSeparationByUrl
     * posts to this same path with form fields instead.
     */
    @POST("/intermusic/api/separation/request")
    @Headers({"api:separation-request"})
    Object requestSeparation(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseModel<SeparationResult>> continuation);

    /**
     * length is passed through unchanged; no default or bound is applied here.
     */
    @GET("/intermusic/api/separation/request/status/list")
    @Headers({"api:separation-list"})
    Object getSeparationList(@Query("imei") @NotNull String imei, @Query("length") int length, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<SeparationListResult>> continuation);

    @GET("/intermusic/api/separation/request/status/{separationId}")
    @Headers({"api:separation-status"})
    Object getSeparationStatus(@Path("separationId") @NotNull String separationId, @Query("imei") @NotNull String imei, @Query("detail") boolean detail, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<SeparationResult>> continuation);

    @POST("/intermusic/api/cover/closest-timbre")
    @Headers({"api:closest-timbre"})
    Object findClosestTimbre(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseModel<CoverClosestTimbre>> continuation);

    /**
     * Shares its path with getSeparationStatus and renameSeparation; the HTTP method alone selects
     * read, rename or delete.
     */
    @DELETE("/intermusic/api/separation/request/status/{separationId}")
    @Headers({"api:separation-status"})
    Object deleteSeparation(@Path("separationId") @NotNull String separationId, @Query("imei") @NotNull String imei, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<Object>> continuation);

    @GET
    @Streaming
    Object downloadFile(@Url @NotNull String url, @NotNull Continuation<? super ResponseBody> continuation);

    @GET("/intermusic/api/cover/generate/status/{generationId}")
    @Headers({"api:generation-status"})
    Object getGenerationStatus(@Path("generationId") @NotNull String generationId, @Query("imei") @NotNull String imei, @Query("detail") boolean detail, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<GenerationRecord>> continuation);

    /**
     * Sends no imei, keyfrom or other parameters, unlike the other cover calls.
     */
    @GET("/intermusic/api/cover/train-id")
    @Headers({"api:train-id"})
    Object getTrainId(@NotNull Continuation<? super BaseModel<TrainIdModel>> continuation);

    @POST("/intermusic/api/cover/generate")
    @Headers({"api:generate"})
    Object generateCover(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseModel<GenerationRecord>> continuation);

    @FormUrlEncoded
    @POST("/intermusic/api/separation/request")
    @Headers({"api:separation-request"})
    Object requestSeparationByUrl(@Field("srcUrl") @NotNull String srcUrl, @Field("separationService") @NotNull String separationService, @NotNull Continuation<? super BaseModel<SeparationResult>> continuation);

    /**
     * Repeats the term parameter three times, and Retrofit skips null query values. Passing ("a",
     * null, null) sends only term=a, while three non-null values send term=a&term=b&term=c.
     */
    @GET("/intermusic/api/song/search/term-analysis-batch")
    @Headers({"api:term-analysis-batch"})
    Object analyzeTermsBatch(@Query("term") String term1, @Query("term") String term2, @Query("term") String term3, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<AnalysisResult>> continuation);

    /**
     * This is the only endpoint in the interface without an "api:..." header.
     */
    @GET("/intermusic/api/song/suggest")
    Object suggestSongs(@Query("term") @NotNull String term, @Query("size") int size, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<SongSuggestion>> continuation);

    @GET("/intermusic/api/v2/song/search")
    @Headers({"api:search"})
    Object searchSongs(@Query("term") @NotNull String term, @Query("pageSize") int pageSize, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<SearchResult>> continuation);

    /**
     * Renames by POSTing a form-encoded title to the separation's status path and returns the
     * updated SeparationResult.
     */
    @Headers({"api:separation-rename"})
    @FormUrlEncoded
    @POST("/intermusic/api/separation/request/status/{separationId}")
    Object renameSeparation(@Path("separationId") @NotNull String separationId, @Field("title") @NotNull String title, @NotNull Continuation<? super BaseModel<SeparationResult>> continuation);

    /**
     * This call uses the /intervip path prefix, while every other endpoint uses /intermusic.
     */
    @FormUrlEncoded
    @Headers({"api:email-event-info"})
    @POST("/intervip/api/user/email-event-info")
    Object reportEmailEvent(@Field("emailEventId") @NotNull String emailEventId, @Field("eventData") @NotNull String eventData, @NotNull Continuation<? super BaseModel<Object>> continuation);

    @FormUrlEncoded
    @Headers({"api:feedback-copyright"})
    @POST("/intermusic/api/feedback/copyright")
    Object submitCopyrightFeedback(@Field("title") @NotNull String title, @Field("ownerName") @NotNull String ownerName, @Field("email") @NotNull String email, @Field("legalName") @NotNull String legalName, @NotNull Continuation<? super BaseModel<Object>> continuation);

    /**
     * Returns GenerationStatus, whereas generateCover returns a GenerationRecord.
     */
    @Headers({"api:train"})
    @POST("/intermusic/api/cover/train")
    Object trainCover(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseModel<GenerationStatus>> continuation);

    @Headers({"api:cover-upload"})
    @POST("/intermusic/api/cover/upload")
    Object uploadCover(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseModel<Object>> continuation);

    @GET("/intermusic/api/homepage/cover/tags")
    @Headers({"api:tags"})
    Object getTags(@Query("displayLang") @NotNull String displayLang, @Query("keyfrom") @NotNull String keyFrom, @NotNull Continuation<? super BaseModel<TagsResult>> continuation);
}
