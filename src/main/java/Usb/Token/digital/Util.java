/*
 * Shared constants: user-facing message strings, server-relative servlet paths and the integer
 * result codes a signing servlet returns.
 */
package Usb.Token.digital;

public class Util {

    // digital signing messages
    public static final String NOT_INPUT_TOKEN = "xin vui l\u00f2ng ki\u1ec3m tra Token";
    public static final String PASSWORD_INVALID = "PASSWORD kh\u00f4ng h\u1ee3p l\u1ec7";
    public static final String SUCCESS = "\u0111\u00e3 k\u00ed th\u00e0nh c\u00f4ng";
    public static final String SERVER_CONNECT = "Kh\u00f4ng k\u1ebft n\u1ed1i \u0111\u01b0\u1ee3c server";
    public static final String CANCEL_PASS = "h\u1ee7y b\u1ecf";
    /**
     * Server-relative path starting with a slash; it carries no scheme or host, so it needs a
     * server address before use.
     */
    public static final String SEVERLET = "/app/applet";

    //return servlet
    public static final int SIGN_SUCCESS = 1;
    /**
     * Result code for a tax-code mismatch, paired with SIGN_TAX_CODE_INVALID as its message;
     * success is 1.
     */
    public static final int SIGN_TAX_INVALID = 0;
    public static final String SIGN_TAX_CODE_INVALID = "Ki\u1ec3m tra MST v\u1edbi username";

    // file upload
    public static final String SEVERLETUPLOAD = "/app/upload";
    public static final String UPloadPath = "";

}
