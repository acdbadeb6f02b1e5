/*
 * Stand-in for lottie-react-native's package: its only part is a view manager for the
 * JavaScript views, which do not exist here, so it creates nothing.
 */
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

public class LottiePackage implements ReactPackage {
}
