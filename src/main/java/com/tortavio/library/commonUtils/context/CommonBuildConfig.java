/*
 * Build metadata held in public, non-final instance fields; each new instance starts from the same
 * fixed literal defaults.
 */
package com.tortavio.library.commonUtils.context;

public class CommonBuildConfig {
    public  boolean enabled = Boolean.parseBoolean("true");

    public  String packageName = "com.tortavio"; // 应用包名

    public  String buildType = "debug"; //构造类型

    public  String flavor = ""; //渠道

    public  int versionCode = 906; //版本号

    public  String versionName = "9.0.7.0"; //版本名字

}
