package com.sollevia.zmcaplayer.event;

/** EventBus event: close every live. */
public class Placeholder {
}
