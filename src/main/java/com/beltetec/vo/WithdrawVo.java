/*
 * Holds one withdrawal record, keeping audit, transfer and overall state as separate integers.
 */
package com.beltetec.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class WithdrawVo {
    private Integer id;
    private Integer userId;
    private String flg;
    private String channel;
    private String tradeNo;
    private BigDecimal amount;
    private Integer auditState; // 审核状态
    private Integer transState; // 转账状态
    private Integer state;
    private String createDate;
    public String stateText;
}
