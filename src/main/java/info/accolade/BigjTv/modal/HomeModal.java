package info.accolade.BigjTv.modal;

/**
 * One item of a music home section: a track (Kannada, Hindi) or an artist.
 */
public class HomeModal {

    private String music_id;
    private String music_title;
    private String music_banner;
    private String artist_id;
    private String artist_name;
    private String artist_banner;

    public String getMusicId() {
        return music_id;
    }

    public String getMusicTitle() {
        return music_title;
    }

    public String getMusicBanner() {
        return music_banner;
    }

    public String getArtistId() {
        return artist_id;
    }

    public String getArtistName() {
        return artist_name;
    }

    public String getArtistBanner() {
        return artist_banner;
    }
}
