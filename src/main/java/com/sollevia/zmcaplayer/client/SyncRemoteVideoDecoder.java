package com.sollevia.zmcaplayer.client;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

/** Frames wait until the remote asks for them to be decoded. */
public class SyncRemoteVideoDecoder extends RemoteVideoDecoder {
    public SyncRemoteVideoDecoder(ZMCAPlayerController.PlayerSession session, int handle, int width, int height, String mime) {
        super(session, handle, width, height, mime);
    }

    @Override
    protected void onFrameQueued() {
    }
}
