package info.accolade.BigjTv.modal;

/**
 * One chapter of a book with its card colour.
 */
public class ChapterModal {

    private String id;
    private String name;
    private String color;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
