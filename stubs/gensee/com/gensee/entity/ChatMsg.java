// Stand-in for the Gensee SDK (com.gensee.entity.ChatMsg), not the real library: a chat message of a recorded VOD. The app
// only receives it as a listener parameter and reads nothing from it.
package com.gensee.entity;

public class ChatMsg {
}
