// Stand-in for ShareSDK (cn.sharesdk.wechat.friends.Wechat), not the real library: the name of the
// WeChat platform, for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
