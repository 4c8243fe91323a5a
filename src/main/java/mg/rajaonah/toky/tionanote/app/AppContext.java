package mg.rajaonah.toky.tionanote.app;

import android.app.Application;

import lombok.Getter;

/**
 * This class is mainly used to keep track of the application context.
 */
public final class AppContext extends Application {

    @Getter
    private static AppContext instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set in onCreate, so getInstance returns null until the application object has been
        // created.
        instance = this;
    }
}
