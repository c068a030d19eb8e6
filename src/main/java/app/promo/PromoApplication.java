/*
 * Keeps the running Application in a static field for getInstance; it is null until onCreate runs.
 */
package app.promo;

import android.app.Application;

public class PromoApplication extends Application {

    public static PromoApplication instance;

    public static PromoApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
