/*
 * Holds an installed package's names and its install and update times.
 */
package com.renbelio.htsdk;

public class HD123PKInfo {
    public String pkname;  //包名
    public String appname; //软件名
    public long firstInstallTime;
    public long lastUpdateTime;
}
