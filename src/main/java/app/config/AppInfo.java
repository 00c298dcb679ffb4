/*
 * Plain holder for app and device descriptors: package name, channel, OS version, manufacturer,
 * version name, brand and model. It is the type ResultListener.onResult receives alongside an
 * AdConfig. All fields are public and start null, and the getters and setters read and write them
 * directly without checks.
 */
package app.config;

import app.strings.AltStringDecoder;
import app.strings.StringDecoder;

public class AppInfo {


    public String packageName;//包名
    public String channel;//渠道
    public String osVersion;//系统版本
    public String manufacturer;//制造商
    public String versionName;//版本名称
    /**
     * Both start null, so getBrand and getModel return null until their setters run.
     */
    public String brand, model;

    public String getManufacturer() {
        return manufacturer;
    }

    public String getChannel() {
        return channel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        // Each value is followed by a closing quote, so a null field prints as null' and is not
        // skipped; the text ends with a closing brace.
        return StringDecoder.decode(new byte[]{}, 175) + packageName + '\'' + AltStringDecoder.decode(new byte[]{}, 179) + channel + '\'' + StringDecoder.decode(new byte[]{}, 239) + osVersion + '\'' + AltStringDecoder.decode(new byte[]{}, 52) + manufacturer + '\'' + AltStringDecoder.decode(new byte[]{}, 0) + versionName + '\'' + StringDecoder.decode(new byte[]{}, 1) + brand + '\'' + AltStringDecoder.decode(new byte[]{}, 90) + model + '\'' + '}';
    }
}
