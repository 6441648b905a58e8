/*
 * Passes engine-side migrate and reset requests to GamebaseHSPMigration. The constructor adds both
 * scheme strings as async delegates on the DelegateManager instance, so requests reach migrate or
 * reset only after this class has been constructed. Each request arrives as EngineMessage JSON.
 * Its scheme and handle are echoed in the reply sent through the given GamebaseListener, and the
 * reply carries either the callback's GamebaseException or an error built from a caught exception.
 */
package com.pridalio.android.gamebase.hsp;

import com.calrilia.android.hsp.migration.GamebaseHSPMigration;
import com.calrilia.android.hsp.migration.GamebaseHSPMigrationConfiguration;
import com.calrilia.android.hsp.migration.HSPDomain;
import com.calrilia.android.hsp.migration.HSPGameType;
import com.google.gson.Gson;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

public class GamebaseHSPMigrationPlugin {
    /**
     * Both values come from the simple class name: domain goes into error replies and prefix into
     * warning log text.
     */
    private String domain;
    private String prefix;

    public GamebaseHSPMigrationPlugin() {
        domain = GamebasePluginUtil.makeDomain(GamebaseHSPMigrationPlugin.class.getSimpleName());
        prefix = GamebasePluginUtil.makePrefix(GamebaseHSPMigrationPlugin.class.getSimpleName());

        // The scheme string is the key under which each listener is added, and every constructor
        // call adds both listeners again.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseHSPMigrationScheme.MIGRATION_API_MIGRATE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
                migrate(jsonData, gamebaseListener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseHSPMigrationScheme.MIGRATION_API_RESET, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
                reset(jsonData, gamebaseListener);
            }
        });
    }

    private void migrate(final String jsonData, final GamebaseListener gamebaseListener) {
        // The outer message supplies scheme and handle for the error replies below, and its
        // jsonData field holds the configuration as a nested JSON string.
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);

        final GamebaseHSPMigrationConfiguration.Builder builder;
        try {
            // A configuration that Gson cannot parse is answered with error code 4, and migration
            // stops here. When jsonData is absent, builder stays null, so the build() call below
            // throws and that case is answered with 12001.
            builder = engineMessage.jsonData == null ? null : getBuilder(engineMessage.jsonData);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(
                    jsonData,
                    GamebasePluginUtil.makeErrorMessage(
                            engineMessage.scheme, engineMessage.handle,
                            4, domain, e
                    )
            );
            return;
        }

        try {
            // On a normal call, the reply is sent only from the callback. The callback parses
            // jsonData again to recover scheme and handle, and it passes its exception through
            // unchanged.
            GamebaseHSPMigration.migrate(GamebaseEngine.getCurrentActivity(), builder.build(), new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException e) {
                    EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
                    gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, e, null, null));
                }
            });
        } catch (Exception e) {
            // An exception thrown synchronously, while building the configuration or starting the
            // migration, is answered with error code 12001.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(
                    jsonData,
                    GamebasePluginUtil.makeErrorMessage(
                            engineMessage.scheme, engineMessage.handle,
                            12001, domain, e
                    )
            );
        }
    }

    /**
     * Works like migrate but needs no configuration. Only scheme and handle are read from the
     * message, and a synchronous exception is answered with 12001.
     */
    private void reset(final String jsonData, final GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);

        try {
            GamebaseHSPMigration.reset(GamebaseEngine.getCurrentActivity(), new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException e) {
                    EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
                    gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, e, null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(
                    jsonData,
                    GamebasePluginUtil.makeErrorMessage(
                            engineMessage.scheme, engineMessage.handle,
                            12001, domain, e
                    )
            );
        }
    }

    /**
     * Migration API 스킴
     */
    private class GamebaseHSPMigrationScheme {
        public static final String MIGRATION_API_MIGRATE = "gamebase://migrate";
        public static final String MIGRATION_API_RESET = "gamebase://reset";
    }

    /**
     * Gson fills these fields by matching JSON keys to field names exactly. An absent string stays
     * null, and an absent boolean stays false.
     */
    private class Configuration {
        public String gamebaseAppId;
        public String hspGameId;
        public String domain;
        public String gameType;
        public boolean termsAgreedUser;
        public boolean gamebaseSandbox;
        public String hspLaunchingZone;
        public String gamebaseZoneType;
        public boolean keepHspData;
    }

    private GamebaseHSPMigrationConfiguration.Builder getBuilder(final String jsonData) {
        // hspGameId and gamebaseAppId are passed to newBuilder as parsed, so they are null when
        // their keys are absent; the remaining fields are applied only as the checks below allow.
        Configuration configuration = new Gson().fromJson(jsonData, Configuration.class);
        GamebaseHSPMigrationConfiguration.Builder builder =
                GamebaseHSPMigrationConfiguration.newBuilder(
                        configuration.hspGameId,
                        configuration.gamebaseAppId
                );

        if (configuration.domain != null) {
            // Matching is case-sensitive and limited to two values. "TOAST" sets HSPDomain.TOAST,
            // while "toast" or any other string leaves the builder's domain untouched.
            switch (configuration.domain) {
                case "TOAST":
                    builder.setDomain(HSPDomain.TOAST);
                    break;
                case "KAKAO":
                    builder.setDomain(HSPDomain.KAKAO);
                    break;
            }
        }

        if (configuration.gameType != null) {
            // The same rule as for domain applies here: only "ONEBUILD" and "WEBBOARD" set a game
            // type, and any other string is ignored.
            switch (configuration.gameType) {
                case "ONEBUILD":
                    builder.setGameType(HSPGameType.ONEBUILD);
                    break;
                case "WEBBOARD":
                    builder.setGameType(HSPGameType.WEBBOARD);
                    break;
            }
        }
        // The three boolean flags are always set, so a missing key passes false rather than
        // leaving the builder's own value.
        builder.setTermsAgreedUser(configuration.termsAgreedUser);
        builder.setGamebaseSandbox(configuration.gamebaseSandbox);

        // Zone strings are passed only when non-empty, so an empty or absent value leaves the
        // builder as it was.
        if (configuration.hspLaunchingZone != null && !configuration.hspLaunchingZone.isEmpty()) {
            builder.setHspLaunchingZone(configuration.hspLaunchingZone);
        }

        if (configuration.gamebaseZoneType != null && !configuration.gamebaseZoneType.isEmpty()) {
            builder.setGamebaseZoneType(configuration.gamebaseZoneType);
        }
        builder.setKeepHspData(configuration.keepHspData);

        return builder;
    }
}
