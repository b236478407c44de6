/*
 * Shares one lazily built instance whose promote_id is read once from FileUtil.getPromoteId. After
 * that, getInstance returns the same object, and only setPromote_id changes the value.
 */
package com.example.mutualproject.bean;

import com.example.mutualproject.utils.FileUtil;

public class PromoteInfoBean {

    private static PromoteInfoBean instance;

    private String promote_id;//渠道号

    public String getPromote_id() {
        return promote_id;
    }

    public void setPromote_id(String promote_id) {
        this.promote_id = promote_id;
    }

    /**
     * Public, so a caller can also build a separate object that reads the promote id again.
     */
    public PromoteInfoBean() {
        FileUtil fileUtil = new FileUtil();
        promote_id = fileUtil.getPromoteId();

    }

    /**
     * The first call pays for the file read; later calls reuse the stored instance.
     */
    public static PromoteInfoBean getInstance() {
        if (instance == null) {
            instance = new PromoteInfoBean();
        }
        return instance;
    }

}
