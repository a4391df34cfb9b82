// Stand-in for the Gensee SDK (com.gensee.entity.QAMsg), not the real library: a question and answer of a recorded VOD. The app
// only receives it as a listener parameter and reads nothing from it.
package com.gensee.entity;

public class QAMsg {
}
