/*
 * Gson fills these four strings from the artist_music reply by their exact snake_case names, and
 * the getters expose them under those same names, with no setters.
 */
package info.accolade.BigjTv.modal;

/**
 * One song of an artist.
 */
public class ArtistMusic {

    private String music_id;
    private String music_title;
    private String music_language;
    private String music_banner;

    public String getMusic_id() {
        return music_id;
    }

    public String getMusic_title() {
        return music_title;
    }

    public String getMusic_language() {
        return music_language;
    }

    public String getMusic_banner() {
        return music_banner;
    }
}
