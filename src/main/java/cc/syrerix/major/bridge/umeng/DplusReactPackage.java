package cc.syrerix.major.bridge.umeng;

import com.facebook.react.ReactPackage;

/**
 * Umeng's React Native package. The app's code names none of its modules, so it adds none.
 */
public class DplusReactPackage implements ReactPackage {
}
