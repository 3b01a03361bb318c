/*
 * Declares each server endpoint as a Retrofit Call relative to the base URL set in ApiClient, with
 * Gson reading each reply into the model, or list of models, named in its type. Methods marked
 * FormUrlEncoded send their Field values as the form body. Those without it take no arguments and
 * send a POST with no fields. A caller enqueues the Call and can cancel it, as VerifyActivity does
 * with verify.
 */
package info.accolade.BigjTv.utils;

import info.accolade.BigjTv.modal.ArtistModal;
import info.accolade.BigjTv.modal.ArtistMusic;
import info.accolade.BigjTv.modal.BookModal;
import info.accolade.BigjTv.modal.ChapterModal;
import info.accolade.BigjTv.modal.DefaultModal;
import info.accolade.BigjTv.modal.HomeDataModal;
import info.accolade.BigjTv.modal.MainModal;
import info.accolade.BigjTv.modal.MusicModal;
import info.accolade.BigjTv.modal.ShortsModal;
import info.accolade.BigjTv.modal.SongModal;
import info.accolade.BigjTv.modal.VideoListModal;
import info.accolade.BigjTv.modal.VoteModel;
import info.accolade.BigjTv.modal.WatchModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's calls. Every one is a POST; the arguments go as form fields, in the order the
 * activities pass them.
 */
public interface ApiIterface {

    /**
     * phone and country here are the same pair that many later calls send to identify the user.
     */
    @FormUrlEncoded
    @POST("data")
    Call<DefaultModal> getDataResponse(@Field("phone") String phone, @Field("email") String email,
                                       @Field("country") String country, @Field("iso") String iso,
                                       @Field("code") String code);

    /**
     * The code the user typed goes under the field name otp; the code field of getDataResponse is
     * a different field.
     */
    @FormUrlEncoded
    @POST("verify")
    Call<DefaultModal> getVerifyResponse(@Field("phone") String phone, @Field("country") String country,
                                         @Field("otp") String otp);

    @FormUrlEncoded
    @POST("delete_data")
    Call<DefaultModal> getDeleteDataResponse(@Field("phone") String phone, @Field("country") String country);

    @POST("songs")
    Call<SongModal> getSongResponse();

    @POST("artists")
    Call<List<ArtistModal>> getArtistResponse();

    @POST("books")
    Call<List<BookModal>> getBookResponse();

    @FormUrlEncoded
    @POST("chapters")
    Call<List<ChapterModal>> getChapterResponce(@Field("book_id") String book_id);

    /**
     * A verse is fetched by both book and chapter id; the server sends no selected flag, so each
     * MainModal starts with it false.
     */
    @FormUrlEncoded
    @POST("verses")
    Call<List<MainModal>> getMainResponce(@Field("book_id") String book_id, @Field("chapter_id") String chapter_id);

    @FormUrlEncoded
    @POST("videos")
    Call<List<VideoListModal>> getVideoListResponce(@Field("book_id") String book_id, @Field("chapter_id") String chapter_id);

    @FormUrlEncoded
    @POST("language")
    Call<List<MusicModal>> getLanguageResponse(@Field("language_id") int language_id);

    @POST("home_data")
    Call<List<HomeDataModal>> getHomeDataResponse();

    /**
     * Here the field order is music_id, country, phone, while vote_data and vote take phone before
     * country. Arguments are positional, so swapping two of them sends each value under the wrong
     * name.
     */
    @FormUrlEncoded
    @POST("music")
    Call<MusicModal> getMusicDataResponse(@Field("music_id") String music_id, @Field("country") String country,
                                          @Field("phone") String phone);

    /**
     * Takes the same three fields as music; the reply's status tells which way the toggle went.
     */
    @FormUrlEncoded
    @POST("watch")
    Call<WatchModel> getWatchDataResponse(@Field("music_id") String music_id, @Field("country") String country,
                                          @Field("phone") String phone);

    @FormUrlEncoded
    @POST("watch_list")
    Call<List<MusicModal>> getWatchListResponse(@Field("country") String country, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("vote_data")
    Call<VoteModel> getVoteDataResponse(@Field("phone") String phone, @Field("country") String country);

    @FormUrlEncoded
    @POST("vote")
    Call<DefaultModal> getVoteResponse(@Field("phone") String phone, @Field("country") String country,
                                       @Field("qid") String qid, @Field("answer") String answer);

    @POST("shorts")
    Call<List<ShortsModal>> getShortsResponse();

    @FormUrlEncoded
    @POST("artist_music")
    Call<List<ArtistMusic>> getArtistMusicResponse(@Field("artist_id") String artist_id);
}
