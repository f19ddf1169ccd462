package it.sydarel.giochi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start for a person: mvn test -Dtest=StartApp. It prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = App.start();
        System.out.println("Screen: " + App.shown(activity).getClass().getSimpleName());
        for (String text : App.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
