/*
 * Lombok data holder for one question, with its score, analysis text and a nested list of
 * QuestionOptionVo options.
 */
package com.beltetec.vo;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class QuestionVo {
    /**
     * Filled through Lombok setters; only the default constructor exists.
     */
    private Integer id;
    /**
     * 应用id
     */
    private Integer appId;
    /**
     * 题目类型id
     */
    private Integer typeId;
    /**
     * 标题
     */
    private String title;
    /**
     * 题目积分
     */
    private BigDecimal score;

    /**
     * 问题解析
     */
    private String analysis;

    /**
     * 选项
     */
    private List<QuestionOptionVo> options;
}
