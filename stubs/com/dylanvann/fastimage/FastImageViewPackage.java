/*
 * Stand-in for react-native-fast-image's package: its view manager and preloader serve the
 * JavaScript views, which do not exist here, so it creates nothing.
 */
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {
}
