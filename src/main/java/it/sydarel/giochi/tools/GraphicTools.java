/*
 * Holds the app's two typefaces in static fields, loaded from assets by setTypeFace, and gives the
 * default display width in pixels.
 */
package it.sydarel.giochi.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.WindowManager;

public class GraphicTools {


    /**
     * Null until setTypeFace runs; screens such as RankingFragment read these fields directly.
     */
    public static Typeface huggable = null;
    public static Typeface line5 = null;

    public static void setTypeFace(Context act) {
        line5 = Typeface.createFromAsset(act.getAssets(), "font/VetryaLine-5.otf");
        huggable = Typeface.createFromAsset(act.getAssets(), "font/huggable.ttf");
    }

    public static int getScreenWidth(Context con) {
        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize gives the usable area, which can be smaller than the physical screen.
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }

}
