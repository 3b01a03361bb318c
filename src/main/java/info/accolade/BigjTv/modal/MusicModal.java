package info.accolade.BigjTv.modal;

/**
 * A track: a row of the language lists and the watchlist, and the player's reply (success, like, song_url).
 */
public class MusicModal {

    private boolean success;
    private String music_id;
    private String music_title;
    private String artist_name;
    private String music_language;
    private String music_banner;
    private boolean like;
    private String song_url;

    public boolean getSuccess() {
        return success;
    }

    public String getMusicId() {
        return music_id;
    }

    public String getMusicTitle() {
        return music_title;
    }

    public String getArtistName() {
        return artist_name;
    }

    public String getMusicLanguage() {
        return music_language;
    }

    public String getMusicBanner() {
        return music_banner;
    }

    public boolean getLike() {
        return like;
    }

    public String getSong_url() {
        return song_url;
    }
}
