package com.beltetec.vo;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;

/**
 * 登录参数
 */
@Data
@Builder
@ToString
@AllArgsConstructor
public class LoginVo {
    /**
     * code
     */
    private String code;
    /**
     * 设备信息
     */
    private JsonObject deviceVo;
    /**
     * 设备地址信息
     */
    private LocationRequest locationVo;
}
