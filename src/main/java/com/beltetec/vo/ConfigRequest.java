package com.beltetec.vo;

import lombok.Builder;
import lombok.Data;

/**
 * 配置请求参数
 */
@Data
@Builder
public class ConfigRequest {
    private String channel;
    private String version;
    private String platform;
}
