/*
 * Holds the server endpoint addresses, each formed by appending a script name to one root address
 * when the class loads.
 */
package the.asktechsoft.developer.chibu.urls;

public class URLs {
    /**
     * Read once from the chibu.root.url system property, with a fallback; it must end in a slash
     * because each endpoint name is appended directly.
     */
    private static final String ROOT_URL=System.getProperty("chibu.root.url", "https://portal.example/chibu/");
    private static final String APP_NAME="chibu/";

    public static final String URL_REGISTER=ROOT_URL+"register.php";
    public static final String URL_PROFILE_DETAIL=ROOT_URL+"profileDetails.php";
    public static final String URL_LOGIN=ROOT_URL+"login.php";
    public static final String URL_FORGOT_PASSWORD=ROOT_URL+"forgotPassword.php";
    public static final String URL_FEEDBACK=ROOT_URL+"feedback.php";
    public static final String URL_ADD_LMP=ROOT_URL+"addLmp.php";
    public static final String URL_UPDATE_PASSWORD_SETTINGS=ROOT_URL+"updatePasswordSetting.php";
    public static final String FEED_URL=ROOT_URL+"feed.php";
}
