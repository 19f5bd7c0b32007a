/*
 * Recipe query parameters; one constructor sets only typeId, the other only page and size, so the
 * remaining fields stay null.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：食谱请求参数
 */

public class Food {

    private String page;
    private String size;
    private String typeId;

    public Food(String typeId) {
        this.typeId = typeId;
    }

    public Food(String page, String size) {
        this.page = page;
        this.size = size;
    }



}
