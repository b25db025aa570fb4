/*
 * Lombok data holder for one answer option, tied to its question by questionId.
 */
package com.beltetec.vo;

import lombok.Data;

@Data
public class QuestionOptionVo {

    private Integer id;
    /**
     * 题目id
     */
    private Integer questionId;
    /**
     * 选项标题
     */
    private String optionKey;
    /**
     * 选项值
     */
    private String optionValue;
}
