package com.beltetec.vo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 用户账户：金币和体力
 */
@Data
public class AccountVo {
    private BigDecimal gold;
    private BigDecimal energy;
}
