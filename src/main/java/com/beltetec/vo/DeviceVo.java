/*
 * Holds one device record as a mutable value object that also carries the fields inherited from
 * Request. Lombok generates the accessors, equals and hashCode, an all-arguments constructor and a
 * builder, while toString and canEqual are written out by hand. Instances come either from the
 * constructor, which takes every field in declared order, or from DeviceVo.builder().
 */
package com.beltetec.vo;

import com.beltetec.base.Request;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper = true, equals and hashCode also use Request's own equals and hashCode, so two
 * records with identical fields here still differ if their inherited state differs.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor

@Builder
public class DeviceVo extends Request {

    /**
     * Every field is a reference type (Integer, String or Date), so any of them can be null, and a
     * field the builder never sets stays null after build().
     */
    private Integer id;
    private Integer userId;
    private Integer channelId;
    private String packageName;
    private String channel;
    private String version;
    private String oaid;
    private String imei;
    private Integer width;
    private Integer height;
    private String manufacturer;
    private String product;
    private String brand;
    private String model;
    private String device;
    private String fingerprint;
    private String hardware;
    private String host;
    private String display;
    private String vid;
    private String user;
    private String serial;
    private String sdk;
    private String androidVersion;
    private String defaultLanguage;
    private String ip;
    private String mac;
    /**
     * These flags are stored as Integer rather than boolean, and nothing in this class limits
     * which values they may hold.
     */
    private Integer isSim;
    private Integer isEmulator;
    private Integer isRoot;
    private Integer isUsb;
    private Integer isDev;
    private Integer isAdb;
    private Integer createBy;
    private Date createDate;
    private Integer isDelete;
    private String pkgList;
    private String dirList;

    /**
     * The equals generated by Lombok calls this on the other object, so a comparison is true only
     * when that object is a DeviceVo as well.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof DeviceVo;
    }

    @Override
    public String toString() {
        return "DeviceVo(id=" + this.getId() + ", userId=" + this.getUserId() + ", channelId=" + this.getChannelId() + ", packageName=" + this.getPackageName() + ", channel=" + this.getChannel() + ", version=" + this.getVersion() + ", oaid=" + this.getOaid() + ", imei=" + this.getImei() + ", width=" + this.getWidth() + ", height=" + this.getHeight() + ", manufacturer=" + this.getManufacturer() + ", product=" + this.getProduct() + ", brand=" + this.getBrand() + ", model=" + this.getModel() + ", device=" + this.getDevice() + ", fingerprint=" + this.getFingerprint() + ", hardware=" + this.getHardware() + ", host=" + this.getHost() + ", display=" + this.getDisplay() + ", vid=" + this.getVid() + ", user=" + this.getUser() + ", serial=" + this.getSerial() + ", sdk=" + this.getSdk() + ", androidVersion=" + this.getAndroidVersion() + ", defaultLanguage=" + this.getDefaultLanguage() + ", ip=" + this.getIp() + ", mac=" + this.getMac() + ", isSim=" + this.getIsSim() + ", isEmulator=" + this.getIsEmulator() + ", isRoot=" + this.getIsRoot() + ", isUsb=" + this.getIsUsb() + ", isDev=" + this.getIsDev() + ", isAdb=" + this.getIsAdb() + ", createBy=" + this.getCreateBy() + ", createDate=" + this.getCreateDate() + ", isDelete=" + this.getIsDelete() + ", pkgList=" + this.getPkgList() + ", dirList=" + this.getDirList() + ")";
    }
    
    /**
     * Lombok adds the builder's fields and setter-style methods to this declared class and keeps
     * the hand-written toString below.
     */
    public static class DeviceVoBuilder {

        /**
         * Shows the values collected so far, before build() is called, and prints any unset field
         * as "null".
         */
        @Override
        public String toString() {
            return "DeviceVo.DeviceVoBuilder(id=" + this.id + ", userId=" + this.userId + ", channelId=" + this.channelId + ", packageName=" + this.packageName + ", channel=" + this.channel + ", version=" + this.version + ", oaid=" + this.oaid + ", imei=" + this.imei + ", width=" + this.width + ", height=" + this.height + ", manufacturer=" + this.manufacturer + ", product=" + this.product + ", brand=" + this.brand + ", model=" + this.model + ", device=" + this.device + ", fingerprint=" + this.fingerprint + ", hardware=" + this.hardware + ", host=" + this.host + ", display=" + this.display + ", vid=" + this.vid + ", user=" + this.user + ", serial=" + this.serial + ", sdk=" + this.sdk + ", androidVersion=" + this.androidVersion + ", defaultLanguage=" + this.defaultLanguage + ", ip=" + this.ip + ", mac=" + this.mac + ", isSim=" + this.isSim + ", isEmulator=" + this.isEmulator + ", isRoot=" + this.isRoot + ", isUsb=" + this.isUsb + ", isDev=" + this.isDev + ", isAdb=" + this.isAdb + ", createBy=" + this.createBy + ", createDate=" + this.createDate + ", isDelete=" + this.isDelete + ", pkgList=" + this.pkgList + ", dirList=" + this.dirList + ")";
        }
    }

}
