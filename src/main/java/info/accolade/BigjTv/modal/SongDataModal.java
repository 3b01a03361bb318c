package info.accolade.BigjTv.modal;

/**
 * One song: serial number, title and lyrics.
 */
public class SongDataModal {

    private String slno;
    private String title;
    private String lyrics;

    public String getSlno() {
        return slno;
    }

    public String getTitle() {
        return title;
    }

    public String getLyrics() {
        return lyrics;
    }
}
