/*
 * Holds one user score entry tied to a rule and event; Lombok @Data generates accessors, equals
 * and hashCode.
 */
package com.beltetec.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class UserScoreVo {

    private Integer id;
    private Integer userId;
    private String sn;
    private Integer callId;
    private Integer ruleId; // 规则id
    private Integer eventId; // 事件id
    private BigDecimal score; // 分数
    private String message;
    private String remark;
}
