/*
 * Lombok value object pairing a reward result with the user's score, built by builder or all-args
 * constructor.
 */
package com.beltetec.vo;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class EcpmResponse {

        private Integer channelId;
        private BigDecimal rewardAmount;
        private String createDate;
        private Integer showInterstitial;
        private UserScoreVo userScore;
}
