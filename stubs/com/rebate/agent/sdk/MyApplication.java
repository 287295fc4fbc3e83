package com.rebate.agent.sdk;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the SDK's Application class (the SDK is not rebuilt here). It keeps the context
 * and the game args that the SDK's init and login fill in.
 */
public class MyApplication extends Application {
    public static Context context;
    private static MyApplication instance;
    private final GameArgs gameArgs = new GameArgs();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    public static MyApplication getAppContext() {
        return instance;
    }

    public GameArgs getGameArgs() {
        return gameArgs;
    }

    public static class GameArgs {
        private String account_id;
        private String gameno;
        private String publisher;

        public String getAccount_id() {
            return account_id;
        }

        public void setAccount_id(String account_id) {
            this.account_id = account_id;
        }

        public String getGameno() {
            return gameno;
        }

        public void setGameno(String gameno) {
            this.gameno = gameno;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }
    }
}
