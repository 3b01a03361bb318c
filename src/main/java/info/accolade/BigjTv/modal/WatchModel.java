package info.accolade.BigjTv.modal;

/**
 * The watchlist toggle's reply: status 1 when the track is now in the watchlist.
 */
public class WatchModel {

    private boolean success;
    private int status;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
