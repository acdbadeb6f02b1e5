/*
 * Plain holder pairing an application's display name with its package name, each read and set
 * through a getter and setter.
 */
package cc.syrerix.major.entity;

public class AppInfo {

    private String  AppName ;	//apk名称

    private String  PackageName;	//apk包名

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }


    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }



}
