/*
 * Tree node holding a key, a value, an extra string, a parent link and a list of children. equals
 * compares key and value only, and ignores extra and the links. hashCode returns a constant, so
 * equal nodes always share a hash, and all nodes fall into one bucket of a hash-based collection.
 */
package com.cyvorio.word.student.base.bean;

import java.io.Serializable;
import java.util.List;

public class TreeNode implements Serializable {

    private String key;
    private String value;
    private String extra;

    private TreeNode parent;

    private List<TreeNode> children;

    /**
     * The default node has key "0" and empty value and extra. The two-argument constructor leaves
     * extra null.
     */
    public TreeNode() {
        key = "0";
        value = "";
        extra = "";
    }

    public TreeNode(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }


    public int hashCode() {
        return 0;
    }



    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            TreeNode other = (TreeNode) obj;
            // True only when both key and value are non-null here and equal to the other node's; a
            // null key or value never matches another instance.
            return this.key == null || !this.key.equals(other.key) || this.value == null || !this.value.equals(other.value) ? false : true;
        }
    }
}
