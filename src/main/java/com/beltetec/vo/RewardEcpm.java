/*
 * Carries one rewarded-video eCPM collection record as a request; Lombok adds accessors, a builder
 * and an all-args constructor, and equality also compares the inherited Request fields.
 */
package com.beltetec.vo;

import com.beltetec.base.Request;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

// 激励视频ecpm数据收集
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@Builder
public class RewardEcpm extends Request implements Serializable {

    private Integer isVerify;
    private Long startTime;
    private Long endTime;
    private String adn;
    /**
     * Held as text, so no numeric parsing happens here.
     */
    private String preEcpm;
    private String requestId;
    private String ritId;
    private String sid;
    private Integer channelId;

}
