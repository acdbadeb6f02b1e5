/*
 * Stand-in for Realm's React Native package: its module runs Realm inside the JS engine, which
 * does not exist here, so it creates nothing.
 */
package io.realm.react;

import com.facebook.react.ReactPackage;

public class RealmReactPackage implements ReactPackage {
}
