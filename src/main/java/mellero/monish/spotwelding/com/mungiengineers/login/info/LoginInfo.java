package mellero.monish.spotwelding.com.mungiengineers.login.info;

/**
 * Who is signed in: LoginActivity sets the user code, which each entry sends as EntryBy.
 */
public class LoginInfo {
    public static String gStrUserCode = "";
    public static String gStrLaunchActivity = "";
}
