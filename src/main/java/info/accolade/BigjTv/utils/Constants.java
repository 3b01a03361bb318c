package info.accolade.BigjTv.utils;

/**
 * The server's address and the addresses that ServiceHandler calls on it. The address is one
 * setting, the "bigjtv.server" property, and by default points at this machine, where
 * stubs/backend listens.
 */
public class Constants {

    public static final String SERVER = System.getProperty("bigjtv.server", "http://127.0.0.1:8080/");

    public static final String url_fcminsert = SERVER + "fcm_insert";
    public static final String url_sliderlink = SERVER + "slider";
    public static final String url_livestreaminglink1 = SERVER + "live1";
    public static final String url_livestreaminglink2 = SERVER + "live2";
    public static final String url_newsdetails = SERVER + "news_details";
}
