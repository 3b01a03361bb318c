package info.accolade.BigjTv.modal;

/**
 * One Bible book with its card colour.
 */
public class BookModal {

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
