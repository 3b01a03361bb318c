package info.accolade.BigjTv.modal;

/**
 * One video of a chapter.
 */
public class VideoListModal {

    private String video_name;

    public String getVideoName() {
        return video_name;
    }
}
