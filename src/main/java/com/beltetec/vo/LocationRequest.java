/*
 * Request subclass carrying a user id with coordinates; Lombok equals and hashCode also compare
 * the inherited Request fields.
 */
package com.beltetec.vo;

import com.beltetec.base.Request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 经纬度
 */
@Getter
@Setter
@Builder
@ToString
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
public class LocationRequest extends Request {

    /**
     * Boxed fields stay null when left unset.
     */
    private Integer userId;
    // 经度
    private Double longitude;
    // 纬度
    private Double latitude;

}
