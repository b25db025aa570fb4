/*
 * Lombok value object carrying a single token string.
 */
package com.beltetec.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class DevVo {
    private String token;
}
