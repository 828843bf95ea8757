/*
 * Contract for a client router that opens routes, is initialized with one or more ConfigParams,
 * and can later have its configs updated or routes removed. ConfigParams is a Parcelable bundle of
 * settings, so it can travel in Intents or Bundles. Its parcel constructor must read the fields in
 * exactly the order writeToParcel writes them.
 */
package com.sollevia.cloudg.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public interface IClientRouter {

    /**
     * Fields are public and mutable. The defaults set here hold only for the no-arg constructor,
     * because the parcel constructor overwrites every field.
     */
    class ConfigParams implements Parcelable {
        public String host = "10.0.0.139";
        public int port;
        public String deviceId;
        public String appKey;
        public String appSecret;
        public String channel;
        public boolean debugMode;
        public String userAgent;
        public int logLevel;
        public boolean enableLog;
        public boolean enableCache = true;
        public boolean enableAnalytics;
        public boolean enableCrash;
        public boolean enableSsl = true;
        public boolean enableRetry = true;
        public boolean enableAutoLogin = true;
        public int timeout = -1;
        public int version;
        public String appName;
        public String iconUrl;

        public ConfigParams() {}

        /**
         * Reads in the same order writeToParcel writes. Adding or moving a field in one method but
         * not the other shifts every later value.
         */
        protected ConfigParams(Parcel in) {
            host = in.readString();
            port = in.readInt();
            deviceId = in.readString();
            appKey = in.readString();
            appSecret = in.readString();
            channel = in.readString();
            // Each boolean travels as one byte; any nonzero byte reads back as true.
            debugMode = in.readByte() != 0;
            userAgent = in.readString();
            logLevel = in.readInt();
            enableLog = in.readByte() != 0;
            enableCache = in.readByte() != 0;
            enableAnalytics = in.readByte() != 0;
            enableCrash = in.readByte() != 0;
            enableSsl = in.readByte() != 0;
            enableRetry = in.readByte() != 0;
            enableAutoLogin = in.readByte() != 0;
            timeout = in.readInt();
            version = in.readInt();
            appName = in.readString();
            iconUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString and readString carry null strings through unchanged.
            dest.writeString(host);
            dest.writeInt(port);
            dest.writeString(deviceId);
            dest.writeString(appKey);
            dest.writeString(appSecret);
            dest.writeString(channel);
            dest.writeByte((byte) (debugMode ? 1 : 0));
            dest.writeString(userAgent);
            dest.writeInt(logLevel);
            dest.writeByte((byte) (enableLog ? 1 : 0));
            dest.writeByte((byte) (enableCache ? 1 : 0));
            dest.writeByte((byte) (enableAnalytics ? 1 : 0));
            dest.writeByte((byte) (enableCrash ? 1 : 0));
            dest.writeByte((byte) (enableSsl ? 1 : 0));
            dest.writeByte((byte) (enableRetry ? 1 : 0));
            dest.writeByte((byte) (enableAutoLogin ? 1 : 0));
            dest.writeInt(timeout);
            dest.writeInt(version);
            dest.writeString(appName);
            dest.writeString(iconUrl);
        }

        @Override
        public int describeContents() {
            // Zero because no file descriptors are written.
            return 0;
        }

        /**
         * Android looks up this static field by the name CREATOR to rebuild instances from a
         * parcel.
         */
        public static final Creator<ConfigParams> CREATOR = new Creator<ConfigParams>() {
            @Override
            public ConfigParams createFromParcel(Parcel in) {
                return new ConfigParams(in);
            }

            @Override
            public ConfigParams[] newArray(int size) {
                return new ConfigParams[size];
            }
        };
    }

    void openRoute(Context context, String route);

    void initialize(Context context, ConfigParams configParams);

    void initialize();

    void initializeAll(Context context, ArrayList<ConfigParams> configParams);

    void updateConfigs(ArrayList<ConfigParams> configParams);

    /**
     * Routes here are identified by Integer, while openRoute takes a String.
     */
    void removeRoutes(ArrayList<Integer> routes);
}
