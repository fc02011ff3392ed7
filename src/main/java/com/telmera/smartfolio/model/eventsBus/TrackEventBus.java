/*
 * Wraps one TrackModel reference, not a copy. setTrackModel replaces it in place and returns the
 * same event so calls can be chained.
 */
package com.telmera.smartfolio.model.eventsBus;

import com.telmera.smartfolio.model.player.TrackModel;

public class TrackEventBus {

    private TrackModel trackModel;

    public  TrackEventBus(TrackModel trackModel) {
        this.trackModel = trackModel;
    }

    public TrackModel getTrackModel() {
        return trackModel;
    }

    public TrackEventBus setTrackModel(TrackModel trackModel) {
        this.trackModel = trackModel;
        return this;
    }

}
