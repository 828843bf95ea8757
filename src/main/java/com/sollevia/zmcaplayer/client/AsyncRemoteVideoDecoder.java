package com.sollevia.zmcaplayer.client;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

/** Each complete frame is decoded as soon as it arrives. */
public class AsyncRemoteVideoDecoder extends RemoteVideoDecoder {
    public AsyncRemoteVideoDecoder(ZMCAPlayerController.PlayerSession session, int handle, int width, int height, String mime) {
        super(session, handle, width, height, mime);
    }

    @Override
    protected void onFrameQueued() {
        decode(1);
    }
}
