// Stand-in for the Gensee SDK (com.gensee.entity.DocInfo), not the real library: a document shown with a VOD. The app
// only receives it as a listener parameter and reads nothing from it.
package com.gensee.entity;

public class DocInfo {
}
