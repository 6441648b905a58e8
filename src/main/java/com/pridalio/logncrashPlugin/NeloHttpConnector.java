package com.pridalio.logncrashPlugin;

/**
 * A connection to the report server that sends one event at a time.
 */
public interface NeloHttpConnector {
    boolean isOpen();

    void dispose();

    void close();

    void sendMessage(NeloEvent event, boolean isHandle) throws Exception;
}
