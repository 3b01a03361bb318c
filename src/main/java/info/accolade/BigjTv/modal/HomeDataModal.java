package info.accolade.BigjTv.modal;

import java.util.List;

/**
 * One music home section; home_data is null when the section has nothing.
 */
public class HomeDataModal {

    private List<HomeModal> home_data;

    public List<HomeModal> getHomeData() {
        return home_data;
    }
}
