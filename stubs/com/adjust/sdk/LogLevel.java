// Stand-in for the Adjust SDK's LogLevel (plain, no network).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
