package mellero.monish.spotwelding.mungiengineers.glvars;

/**
 * The web-service link in use: LoginActivity loads it from the saved settings and Settings' Save
 * replaces it.
 */
public class GlVars {
    public static String Api_Link = "";
}
