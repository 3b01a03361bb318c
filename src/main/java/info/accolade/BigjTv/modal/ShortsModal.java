/*
 * Read-only once Gson fills id, url and title from the shorts reply's snake_case keys.
 */
package info.accolade.BigjTv.modal;

/**
 * One short video.
 */
public class ShortsModal {

    private String short_id;
    private String short_url;
    private String short_title;

    public String getShortId() {
        return short_id;
    }

    public String getShortUrl() {
        return short_url;
    }

    public String getShortTitle() {
        return short_title;
    }
}
