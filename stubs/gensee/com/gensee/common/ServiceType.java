// Stand-in for the Gensee SDK (com.gensee.common.ServiceType), not the real library: the kind of
// Gensee service a room or VOD belongs to.
package com.gensee.common;

public enum ServiceType {
    // Old name of the training service, still used by the live room.
    ST_TRAINING,
    // Newer name of the training service, used by the VOD screen.
    TRAINING
}
