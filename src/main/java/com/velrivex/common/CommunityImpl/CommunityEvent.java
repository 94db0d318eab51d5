/*
 * Pairs an event name with positional arguments, which CommunityManager.dispatchEvent reads by
 * index after matching the name.
 */
package com.velrivex.common.CommunityImpl;

public class CommunityEvent {
    private String name;
    private Object[] args;

    public CommunityEvent(String name, Object... args) {
        this.name = name;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public String getName() {
        return name;
    }
}
