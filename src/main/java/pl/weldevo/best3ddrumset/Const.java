/*
 * Holds shared string constants: a tag and three ad identifiers, one for the app, one for a
 * full-screen ad and one for a banner.
 */
package pl.weldevo.best3ddrumset;

class Const {

    public static final String TAG = "drumapp";

    public static final String ADMOB_APP_ID ="ca-app-pub-0000000000000000~0000000000";
    public static final String FULL_SCREEN_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String BANNER_ID = "ca-app-pub-0000000000000000/1111111111";

}
