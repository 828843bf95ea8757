package com.sollevia.jikelive.main.event;

/**
 * EventBus event posted when the account write-off has succeeded. It carries no data.
 */
public class WriteOffSuccessEvent {
}
