package com.velnenor.extras.liveware.extension.camera.liveware.niigata;

/**
 * This is the interface that the Niigata class should follow.
 */
public interface NiigataInterface {

    /**
     * Connect to Niigata.
     */
    void connect();

    /**
     * Disconnect from Niigata.
     */
    void disconnect();

    /**
     * Get the state of the connection.
     *
     * @return true if Niigata is connected.
     */
    boolean isConnected();

    /**
     * Move the Niigata.
     *
     * @param direction The direction to move in.
     */
    void move(int direction);
}
