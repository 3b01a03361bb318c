package info.accolade.BigjTv.modal;

/**
 * One verse: its number, text and audio file name. selected is the list's own state, not the
 * server's.
 */
public class MainModal {

    private String count;
    private String text;
    private String voice;
    private boolean selected;

    public String getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    public String getVoice() {
        return voice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
