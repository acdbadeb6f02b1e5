/*
 * Stand-in for React Native's com.facebook.react.shell.MainReactPackage: the core package. Its
 * modules serve the JS engine and views, which do not exist here, so it creates none.
 */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
