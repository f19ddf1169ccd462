/*
 * Process-wide singleton holding configuration from the server: the map of call URL templates, the
 * user's avatar JSON, a menu list and a miscellaneous object. getCallTag turns a template into a
 * URL by substituting the app token, user token and device id from Ids.
 */
package it.sydarel.giochi.tools;

import java.util.LinkedList;

import org.json.JSONObject;

public class Controller {

    private static Controller instance = null;
    private final LinkedList<JSONObject> menuList = new LinkedList<>();
    private JSONObject calls = null;
    private JSONObject avatar = null;
    private final JSONObject miscellaneous = new JSONObject();

    private Controller() {
        /* NO-OP */
    }

    /**
     * Created lazily on first call, without synchronization.
     */
    public static Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    public LinkedList<JSONObject> getMenuList() {
        return menuList;
    }


    public void setCalls(JSONObject calls) {
        this.calls = calls;
    }

    public void setAvatar(JSONObject avatar) {
        this.avatar = avatar;
    }

    public JSONObject getMiscellaneous() {
        return miscellaneous;
    }

    public JSONObject getAvatar() {
        return avatar;
    }

    /**
     * Requires setCalls first, since calls is read without a null check; a missing tag yields an
     * empty string. Tokens are read on every call, so later changes to USER_TOKEN or DEVICE_ID
     * show up in URLs built afterwards.
     */
    public String getCallTag(String tag) {
        return calls.optString(tag).replace("{AppToken}", Ids.APP_TOKEN).replace("{UserToken}", Ids.USER_TOKEN).replace("{DeviceId}", Ids.DEVICE_ID);
    }

    /**
     * Null-safe, so it can be called before configuration arrives.
     */
    public boolean callContains(String tag) {
        return calls != null && calls.has(tag);
    }
}
