package com.beltetec.vo;

import lombok.Data;

/**
 * An article or a column (agreement, privacy policy ...): its HTML body.
 */
@Data
public class ArticleTypeVo {
    private String body;
}
