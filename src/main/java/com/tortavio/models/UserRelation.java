/*
 * Holds a user id and the follow relation with that user, coded 0 to 3, plus static checks that
 * read a relation code.
 */
package com.tortavio.models;

import android.support.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserRelation implements Serializable {

    private static final long serialVersionUID = 5441801833475408868L;


    private int userid;
    private int relation;

    /**
     * SOURCE retention means the IntDef is only checked by lint at build time; any int still
     * passes at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNFOLLOW_EACH, BE_FOLLOWED, FOLLOWED, FOLLOW_EACH})
    public @interface Relation {
    }

    /**
     * The codes are ordered so that both states where the current user follows sit at 2 and above.
     */
    public static final int UNFOLLOW_EACH = 0; // 0=互不关注
    public static final int BE_FOLLOWED = 1;   // 1=被关注
    public static final int FOLLOWED = 2;      // 2=已关注
    public static final int FOLLOW_EACH = 3;     // 3=互相关注

    public UserRelation() {
    }

    /**
     * Stores the relation as given, with no check that it is one of the four codes.
     */
    public UserRelation(int userid, int relation) {
        this.userid = userid;
        this.relation = relation;
    }

    public int getUserid() {
        return this.userid;
    }

    @Relation
    public int getRelation() {
        return this.relation;
    }


    /**
     * True for any code of 2 or more, so FOLLOWED (2) and FOLLOW_EACH (3) give true, while 0 and 1
     * give false.
     */
    public static boolean isFollowed(@Relation int relation) {
        if (relation >= FOLLOWED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for 0 and 2, the two codes where the other user does not follow back; 1 and 3 give
     * false.
     */
    public static boolean isNotBeFollowed(@Relation int relation) {
        if (relation == UserRelation.UNFOLLOW_EACH || relation == UserRelation.FOLLOWED) {
            return true;
        } else {
            return false;
        }
    }

}
