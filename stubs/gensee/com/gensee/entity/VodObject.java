// Stand-in for the Gensee SDK (com.gensee.entity.VodObject), not the real library: the details of a VOD. The app
// only receives it as a listener parameter and reads nothing from it.
package com.gensee.entity;

public class VodObject {
}
