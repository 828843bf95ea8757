package com.sollevia.base.binding.command;

/**
 * A command a layout binds to a view's click; the view model gives it the action to run.
 */
public class DelayedCommand<T> {

    private final CommandAction action;

    public DelayedCommand(CommandAction action) {
        this.action = action;
    }

    public void execute() {
        if (action != null) {
            action.call();
        }
    }
}
