/*
 * Plain holder for a comment checker: a nullable Integer id and a name. Both start as null.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class CommentCheckerVo {
    private Integer commentCheckerId;
    private String name;

    public Integer getCommentCheckerId() {
        return commentCheckerId;
    }

    public void setCommentCheckerId(Integer commentCheckerId) {
        this.commentCheckerId = commentCheckerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
