package info.accolade.BigjTv.modal;

import java.util.List;

/**
 * The song search list: success, message and the songs.
 */
public class SongModal {

    private boolean success;
    private String message;
    private List<SongDataModal> song;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<SongDataModal> getSong() {
        return song;
    }
}
