package com.example.mutualproject.bean;

/**
 * One comment on a news article.
 */
public class InformationCommentListBean {

    /**
     * Sent back as cid when the comment is liked.
     */
    private String id;
    private String head_icon;
    private String nickname;
    private String create_time;
    private String content;
    /**
     * The like count, a numeric string.
     */
    private String support;
    /**
     * 0 while the token's user has not liked the comment.
     */
    private int support_status;

    public String getId() {
        return id;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public String getSupport() {
        return support;
    }

    public int getSupport_status() {
        return support_status;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setSupport_status(int support_status) {
        this.support_status = support_status;
    }
}
