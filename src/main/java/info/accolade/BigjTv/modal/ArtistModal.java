/*
 * Id, name and banner are strings that Gson fills from the artists reply's snake_case keys; there
 * are no setters.
 */
package info.accolade.BigjTv.modal;

/**
 * One artist of the artist list.
 */
public class ArtistModal {

    private String artist_id;
    private String artist_name;
    private String artist_banner;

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
