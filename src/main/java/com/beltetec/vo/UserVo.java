/*
 * Holds a user's profile and token; Lombok @Data supplies accessors, equals and hashCode.
 */
package com.beltetec.vo;

import java.util.Date;

import lombok.Data;

@Data
public class UserVo {
    private Integer id;
    private String nickname;
    private String sex;
    private String avatar;
    private String privilege;
    private String token;
    private Date createDate;
}
