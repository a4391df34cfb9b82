// Stand-in for the Gensee SDK (com.gensee.common.GenseeConfig), not the real library: global SDK
// settings as plain static fields.
package com.gensee.common;

public class GenseeConfig {

    /**
     * Whether joins use third-party certification; the app sets it to true at start-up.
     */
    public static boolean thirdCertificationAuth;
}
