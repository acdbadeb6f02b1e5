/*
 * Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule: marks an interface
 * whose calls go to the JavaScript side.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
