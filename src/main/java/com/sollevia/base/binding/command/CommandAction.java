package com.sollevia.base.binding.command;

/** What a bound command does when it runs. */
public interface CommandAction {
    void call();
}
