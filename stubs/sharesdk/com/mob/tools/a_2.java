// Stand-in for the MobTools base class com.mob.tools.a_2 (obfuscated; the FakeActivity that
// ShareSDK classes extend), not the real library: only its onCreate hook.
package com.mob.tools;

public class a_2 {

    /**
     * Called when the owner starts; subclasses set themselves up here.
     */
    public void onCreate() {
    }
}
