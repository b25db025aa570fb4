package com.beltetec.vo;

import lombok.Data;

/**
 * 提现选项
 */
@Data
public class AccountConfigVo {
    private Integer id;
    private String name;
}
