package info.accolade.BigjTv.modal;

/**
 * The server's plain reply: its success flag and message.
 */
public class DefaultModal {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
