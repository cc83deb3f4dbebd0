/*
 * Base class whose getters each forward to the shared ConfigHelper instance. ConfigHelper extends
 * this class and overrides every one of these getters, so calls made on it never reach these
 * bodies; only an instance of this class itself, or a subclass that keeps these methods, forwards
 * to the singleton, which then does the real lookup and caching.
 */
package com.elrilin.sdk.client;

/**
 * 手机状态的提供器
 *
 */
public class PhoneStateProvider {

  // 手机IMEI
  public String getImei() {
    return ConfigHelper.getInstance().getImei();
  }//getImei

  // 手机OAID
  public String getOaid() {
    return ConfigHelper.getInstance().getOaid();
  }//getOaid

  public String getCustomId() {
    return ConfigHelper.getInstance().getCustomId();
  }//getCustomId

  // 手机IMSI
  public String getImsi() {
    return ConfigHelper.getInstance().getImsi();
  }//getImsi

  // 手机Android ID
  public String getAndroidId() {
    return ConfigHelper.getInstance().getAndroidId();
  }//getAndroidId

  // 手机MAC
  public String getMacAddress() {
    return ConfigHelper.getInstance().getMacAddress();
  }//getMacAddress

  public boolean canReadLocation() {
    return ConfigHelper.getInstance().canReadLocation();
  }//canReadLocation

  public boolean canReadPhoneState() {
    return ConfigHelper.getInstance().canReadPhoneState();
  }//canReadPhoneState

  // 手机经度
  public double getLongitude() {
    return ConfigHelper.getInstance().getLongitude();
  }//getLongitude

  // 手机纬度
  public double getLatitude() {
    return ConfigHelper.getInstance().getLatitude();
  }//getLatitude

}
