/*
 * Shared constants: a configuration URL, the app token, two mutable tokens set at runtime, and the
 * key strings used for server JSON fields, call names in the configuration, and fragment argument
 * bundles.
 */
package it.sydarel.giochi.tools;

import java.util.Locale;

public class Ids {

    /**
     * Built once at class load, so the language suffix reflects the locale at that moment; the
     * braced segments are placeholders of the same form that getCallTag substitutes.
     */
    public static final String CONFIG = "http://games-platform.example/YOUR_APP_TOKEN/{IMSI}/{DeviceId}/Config?lang=" + Locale.getDefault().toString();

    public static final String APP_TOKEN = "YOUR_APP_TOKEN";
    /**
     * Mutable and empty until set at runtime; getCallTag reads them on every call, so URLs built
     * before they are set carry empty values.
     */
    public static String USER_TOKEN = "";
    public static String DEVICE_ID = "";

    public static final String GAME_URL = "gameUrl";
    public static final String ALIAS = "Alias";

    public static final String CALLS = "Calls";
    public static final String AVATAR = "Avatar";

    /**
     * Names of entries in the calls map, each passed to Controller.getCallTag, as RICERCA,
     * GIOCHI_LISTE and DEVICE_REGISTER are by the fragments and service.
     */
    public static final String GIOCHI_LISTE = "GiochiListe";
    public static final String GIOCHI_CATEGORIA = "GiochiCategoria";
    public static final String GIOCHI = "Giochi";

    public static final String PREFERITI = "Preferiti";
    public static final String RICERCA = "Ricerca";
    public static final String SET_PUNTEGGIO = "SetPunteggio";
    public static final String SESSIONE = "Sessione";
    public static final String DATA_SCADENZA = "DataScadenza";
    public static final String DEVICE_REGISTER = "DeviceRegister";
    public static final String SET_NOME = "SetNome";
    public static final String SET_AVATAR = "SetAvatar";

    /**
     * Keys of the response envelope; RankingFragment reads the success flag, the data array and
     * the message through them, and URL also keys its argument bundle.
     */
    public static final String URL = "Url";
    public static final String DATA = "Data";
    public static final String RESPONSE = "Response";
    public static final String MESSAGE = "Message";
    public static final String MENU = "Menu";
    public static final String SUB_MENU = "SubMenu";
    public static final String IS_SUB_MENU = "IsSubMenu";

    /**
     * Argument bundle keys for fragments; ID and TITLE also carry the search text and subtitle in
     * SearchFragment.
     */
    public static final String TRANSITION_NAME_PREV = "TRANSITION_NAME_PREV";
    public static final String TRANSITION_NAME_TITLE = "TRANSITION_NAME_TITLE";
    public static final String TRANSITION_NAME_FAV = "TRANSITION_NAME_FAV";
    public static final String ID = "ID";
    public static final String TITLE = "Title";

    public static final String PAGINE = "Pagine";

    public static final String TITOLO = "titolo";

    public static final String ICON = "Icon";
    public static final String NAME = "Name";
    public static final String TYPE = "Type";

    public static final String IMAGE = "Image";
    public static final String COLOR = "Color";

    public static final String IS_FAVORITE = "isFavorite";

    public static final String GAME = "game";

    public static final String IS_OPEN = "is_open";

    public static final String FAV_CHANGED = "FAV_CHANGED";
    public static final String LOG_TAG = "GAMES_TAG";

    public static final String DESCRIZIONE_EN = "descrizioneEN";
    public static final String SCREENSHOT = "screenshot";
    public static final String CAT_NAME = "catName";
    public static final String NOME = "Nome";
    public static final String AVATAR_DATA = "avatarData";
    public static final String AVATAR_MINI = "avatarMini";

    public static final String IS_TRIAL = "IsTrial";
    public static final String CAN_PLAY = "CanPlay";

    /**
     * Response key for the user's ranking position, where -1 means no position.
     */
    public static final String POSIZIONE = "Posizione";
    public static final String TICK = "TICK";
    public static final String SUBSCRIPTION = "Subscription";


}
