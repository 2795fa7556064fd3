package com.appsflyer;

/** Stand-in for AppsFlyer's event names (com.appsflyer:af-android-sdk): the one the app logs. */
public interface AFInAppEventType {
    String COMPLETE_REGISTRATION = "af_complete_registration";
}
