// Stand-in for the Gensee SDK (com.gensee.entity.UserInfo), not the real library: a user in a live
// room.
package com.gensee.entity;

public class UserInfo {
    private final long id;
    private final String name;

    public UserInfo(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    /**
     * The nick name the user joined with.
     */
    public String getName() {
        return name;
    }
}
