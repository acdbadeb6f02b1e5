/*
 * Stand-in for React Native's com.facebook.react.uimanager.ViewManager: a native UI component.
 * No package here creates one.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
