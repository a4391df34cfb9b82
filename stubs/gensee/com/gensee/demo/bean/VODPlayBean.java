// Stand-in for the Gensee demo app's VODPlayBean (com.gensee.demo.bean), not the real code: one
// playable chapter of a VOD course, in public fields.
package com.gensee.demo.bean;

public class VODPlayBean {
    public String nodeId;
    public String title;
    public String image;
    // Index of the chapter's group.
    public int parentId;
    public String parentName;
    // The VOD number passed to VodSite.
    public String resId;
    public boolean mIsCanPlay;
    // 1 while this chapter is the one playing.
    public int playStatus;
}
