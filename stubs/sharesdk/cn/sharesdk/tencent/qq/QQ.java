// Stand-in for ShareSDK (cn.sharesdk.tencent.qq.QQ), not the real library: the name of the QQ
// platform, for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
