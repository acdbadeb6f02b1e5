/*
 * Stand-in for react-native-linear-gradient's package: its only part is a view manager for the
 * JavaScript views, which do not exist here, so it creates nothing.
 */
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
