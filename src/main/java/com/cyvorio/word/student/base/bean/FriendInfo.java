/*
 * A plain serializable holder for a friend's name, coin count and level.
 */
package com.cyvorio.word.student.base.bean;

import java.io.Serializable;

public class FriendInfo implements Serializable {
    public String userName;
    public int coinNum;
    public int level;
}
